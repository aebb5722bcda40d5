package com.milevo.mobill.api.local;

import com.milevo.mobill.api.core.AbstractInAppHandlerFactory;
import com.milevo.mobill.api.core.AbstractInAppPurchase;
import com.milevo.mobill.api.core.InAppRequester;

/**
 * Factory of the TEST market (local purchase, no store), loaded by name through InAppMarket.
 */
public class LocalInAppHandlerFactory extends AbstractInAppHandlerFactory {
    private static final LocalInAppHandlerFactory INSTANCE = new LocalInAppHandlerFactory();

    public static LocalInAppHandlerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AbstractInAppPurchase createInstance() {
        return new LocalInAppPurchase(new InAppRequester());
    }
}
