/*
 * Lists the supported markets, each with its id, the factory class that InAppFactoryManager loads
 * by name, and an inventory-support flag.
 */
package com.milevo.mobill.api.core;

import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.exception.InAppRuntimeException;

public enum InAppMarket {
    /**
     * The TEST market uses the local handler factory and is the only shown market without
     * inventory support.
     */
    TEST("TEST", "com.milevo.mobill.api.local.LocalInAppHandlerFactory", false),
    GG("GG", "com.milevo.mobill.api.google.GoogleInAppHandlerFactory", true),
    TS("TS", "com.milevo.mobill.api.tstore.TStoreInAppHandlerFactory", true),
    ONGATE("ONGATE", "com.milevo.mobill.api.ongate.OnGateInAppHandlerFactory", true);

    private String marketId;
    private String className;
    /**
     * InternalInAppPurchase replays locally stored PURCHASED logs only for markets where this flag
     * is false.
     */
    private boolean isSupportedInventory;

    private InAppMarket(String id, String className, boolean isSupportedInventory) {
        this.marketId = id;
        this.className = className;
        this.isSupportedInventory = isSupportedInventory;
    }

    public String getMarketId() {
        return marketId;
    }

    String getClassName() {
        return className;
    }

    public boolean isSupportedInventory(){
        return isSupportedInventory;
    }

    /**
     * Looks up by marketId rather than by constant name; an unknown id throws UNSUPPORTED_MARKET,
     * and a null value throws NullPointerException.
     */
    static InAppMarket getValue(String value) {
        for (InAppMarket market : InAppMarket.values()) {
            if (value.equals(market.getMarketId())) {
                return market;
            }
        }
        throw new InAppRuntimeException(InAppExceptionType.UNSUPPORTED_MARKET, value);
    }
}
