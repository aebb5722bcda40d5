package com.milevo.mobill.api.core;

/**
 * Base of the market factories that InAppFactoryManager loads by class name; each has a public
 * static getInstance().
 */
public abstract class AbstractInAppHandlerFactory {
    public abstract AbstractInAppPurchase createInstance();
}
