package com.milevo.mobill.api.internal;

import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.milevo.mobill.api.model.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
public class PurchaseLogDaoHelper
{
    /**
     * Set through setPurchaseLogDao. Every method below dereferences it, so it must be set before
     * first use.
     */
    private PurchaseLogDao purchaseLogDao;

    /**
     * Holder idiom: the instance is built on the first call, and JVM class initialization makes
     * that creation happen once across threads.
     */
    public static PurchaseLogDaoHelper getInstance()
    {
        return PurchaseLogDaoHelperHolder.instance;
    }

    private static final class PurchaseLogDaoHelperHolder
    {
        public static final PurchaseLogDaoHelper instance = new PurchaseLogDaoHelper();
    }

    void setPurchaseLogDao(PurchaseLogDao dao)
    {
        purchaseLogDao = dao;
    }

    /**
     * query existence of userSession and marketItemId
     * @param marketItemId : 인앱 상품 코드.
     * @param userSession : NEIAP로 부터 등록된 유저 정보.
     * @return marketItemId 값과 {@code userSession}의 유저 정보가 모두 같은 로그가 없으면 false를 반환한다.
     */
    public boolean hasElements(String marketItemId, UserSession userSession)
    {
        // The DAO also returns false when the query throws, so false does not prove that no log
        // exists.
        return purchaseLogDao.hasElement(marketItemId, userSession);
    }

    /**
     * 인앱 상품 코드와 유저 정보가 모두 일치하는 결제 로그를 조회한다.
     */
    public List<PurchaseLog> getAll(String marketItemId, UserSession userSession)
    {
        // Unlike getListBy, null is passed through; the DAO returns null when the query throws.
        return purchaseLogDao.getAll(marketItemId, userSession);
    }

    /**
     * NEIAP로 부터 등록된 유저 정보 와 상태({@code PurchaseStatus})값이 모두 일치하는 결제 로그를 조회한다.
     */
    public List<PurchaseLog> getListBy(PurchaseStatus purchaseStatus, UserSession userSession)
    {
        List<PurchaseLog> items = purchaseLogDao.getListBy(purchaseStatus, userSession);
        // Callers always receive a list, empty when nothing matched.
        if(items == null) items = new ArrayList<PurchaseLog>();
        return items;
    }

    /**
     * local db에 있는 결제 로그를 업데이트 하거나 없는 경우 신규로 추가하는 처리를 한다.
     * @param purchaseLog 결제 정보로부터 생성된 로그 객체
     * @return update 한 경우 행의 수가 반환되고, insert한 경우 삽입된 행의 id가 반환된다.
     */
    public long insertOrUpdate(PurchaseLog purchaseLog)
    {
        return purchaseLogDao.insertOrUpdate(purchaseLog);
    }

    /**
     * 각 로그 객체를 업데이트 하거나 등록된 로그 객체가 없으면 추가한다.
     * @param purchaseLogs 결제 로그 목록
     */
    public void insertOrUpdate(List<PurchaseLog> purchaseLogs)
    {
        purchaseLogDao.insertOrUpdate(purchaseLogs);
    }

    /**
     * local db에 있는 로그의 상태 값을 업데이트 한다.
     * @param paymentSeq 결제 정보의 unique값
     * @param purchaseStatus 마켓 결제 관련 정보 전송 상태값
     */
    public void update(String paymentSeq, PurchaseStatus purchaseStatus)
    {
        purchaseLogDao.update(paymentSeq, purchaseStatus);
    }

    /**
     * 결제 로그 삭제
     * @param paymentSeq 결제 정보의 unique값
     */
    public void delete(String paymentSeq)
    {
        purchaseLogDao.delete(paymentSeq);
    }
}
