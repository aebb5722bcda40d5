package com.milevo.mobill.api.internal;

/**
 * @hide
 * The shared PurchaseLogDaoHelper, backed by the SQLite purchase log.
 */
public class PurchaseLogDaoHelperFactory {
    private static final PurchaseLogDao DAO = new PurchaseLogDaoImpl();

    public static PurchaseLogDaoHelper createInstance() {
        PurchaseLogDaoHelper helper = PurchaseLogDaoHelper.getInstance();
        helper.setPurchaseLogDao(DAO);
        return helper;
    }
}
