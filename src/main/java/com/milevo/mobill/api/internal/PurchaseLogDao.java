package com.milevo.mobill.api.internal;

import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.milevo.mobill.api.model.UserSession;

import java.util.List;

/**
 * @hide
 */
interface PurchaseLogDao {
    List<PurchaseLog> getAll(String marketItemId, UserSession userSession);

    List<PurchaseLog> getListBy(PurchaseStatus purchaseStatus, UserSession userSession);

    long insertOrUpdate(PurchaseLog purchaseLog);

    void insertOrUpdate(List<PurchaseLog> purchaseLogs);

    void delete(String paymentSeq);

    void update(String paymentSeq, PurchaseStatus purchaseStatus);

    boolean hasElement(String marketItemId, UserSession userSession);
}
