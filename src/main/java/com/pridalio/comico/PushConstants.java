/*
 * Holds the extra keys put on push notification intents, plus a service name that AppConfig
 * supplies when the class is first loaded.
 */
package com.pridalio.comico;

import com.pridalio.comico.util.AppConfig;

public class PushConstants {

    public static String NNI_SERVICE_NAME = AppConfig.getReferrer();
    public static final String NNI_PUSH = "nni_push";

    public static final String NNI_PUSH_NO = "NOTIFICATION_PUSH_NO";
    public static final String NNI_PUSH_NOTICE = "NOTIFICATION_NOTICE";
    public static final String NNI_PUSH_NOTICE_URL = "NOTIFICATION_NOTICE_URL";
    public static final String NNI_PUSH_BOOKMARK = "NOTIFICATION_BOOKMARK";
}
