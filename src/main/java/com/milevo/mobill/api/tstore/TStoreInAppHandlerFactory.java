package com.milevo.mobill.api.tstore;

import com.milevo.mobill.api.core.AbstractInAppHandlerFactory;
import com.milevo.mobill.api.core.AbstractInAppPurchase;
import com.milevo.mobill.api.core.InAppRequester;

/**
 * Factory of the TStore market (TS), loaded by name through InAppMarket.
 */
public class TStoreInAppHandlerFactory extends AbstractInAppHandlerFactory {
    private static final TStoreInAppHandlerFactory INSTANCE = new TStoreInAppHandlerFactory();

    public static TStoreInAppHandlerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AbstractInAppPurchase createInstance() {
        return new TStoreInAppPurchase(new InAppRequester());
    }
}
