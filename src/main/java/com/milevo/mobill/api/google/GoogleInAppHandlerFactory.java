package com.milevo.mobill.api.google;

import com.milevo.mobill.api.core.AbstractInAppHandlerFactory;
import com.milevo.mobill.api.core.AbstractInAppPurchase;
import com.milevo.mobill.api.core.InAppRequester;

/**
 * Factory of the Google Play market (GG), loaded by name through InAppMarket.
 */
public class GoogleInAppHandlerFactory extends AbstractInAppHandlerFactory {
    private static final GoogleInAppHandlerFactory INSTANCE = new GoogleInAppHandlerFactory();

    public static GoogleInAppHandlerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AbstractInAppPurchase createInstance() {
        return new GoogleInAppPurchase(new InAppRequester());
    }
}
