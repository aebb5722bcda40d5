/*
 * Custom-scheme prefixes that the web view matches navigated URLs against, plus the extra key its
 * results are returned under.
 */
package com.milevo.bill.iaplib;

public class PaycoEvents {
    public static final String PAYCO_EVENT = "nebilres:";
    public static final String PAYCO_PAGE_READY_EVENT = "nebilres://orderPageReady";
    public static final String PAYCO_ORDER_CANCELED_EVENT = "nebilres://orderCancel";
    public static final String PAYCO_RESULT_KEY = "iapResult";
}
