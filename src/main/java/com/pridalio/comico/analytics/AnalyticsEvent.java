/*
 * Holds constant event-name strings for analytics; code that logs an event passes the string
 * value, so editing a value renames the recorded event rather than just the constant.
 */
package com.pridalio.comico.analytics;

public class AnalyticsEvent {

    public static final String UPDATE = "update";// 업데이트
    public static final String PURCHASE = "puchase"; // 구매
    public static final String REGISTRATION = "registration"; // 등록
    public static final String OPEN = "open";
    public static final String BOOKMARK = "bookmark";

    public static final String FIRST_PURCHASE = "1st purchase";
    public static final String ADD_TO_FAVORITE = "add_to_favorite"; // 내 서재 등록
    public static final String CONTENT_VIEW = "content_view"; // 컨텐츠 열람
}
