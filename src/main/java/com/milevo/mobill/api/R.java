package com.milevo.mobill.api;

/**
 * This class had same role with original R class. 
 *
 */
public final class R {

    public static final class id {
        public static final int com_pridalio_iap_main_progress_bar = 0x7f0801ab;
    }

    public static final class layout {
        public static final int com_pridalio_iap_main = 0x7f0b0055;
    }

    public static final class string {
        public static final int com_pridalio_iap_btn_cancel = 0x7f0e00d0;
        public static final int com_pridalio_iap_btn_confirm = 0x7f0e00d1;
        public static final int com_pridalio_iap_btn_no = 0x7f0e00d2;
        public static final int com_pridalio_iap_btn_yes = 0x7f0e00d3;
        public static final int com_pridalio_iap_confirm_purchase = 0x7f0e00d4;
        public static final int com_pridalio_iap_error_authorization = 0x7f0e00d5;
        public static final int com_pridalio_iap_error_inapp_failed = 0x7f0e00d6;
        public static final int com_pridalio_iap_error_inapp_initilized_error = 0x7f0e00d7;
        public static final int com_pridalio_iap_error_network_timeout = 0x7f0e00d8;
        public static final int com_pridalio_iap_error_server_failed = 0x7f0e00d9;
        public static final int com_pridalio_iap_error_server_unknown = 0x7f0e00da;
        public static final int com_pridalio_iap_error_unsupported_device = 0x7f0e00db;
        public static final int com_pridalio_iap_error_unsupported_market = 0x7f0e00dc;
        public static final int com_pridalio_iap_error_user_cancel = 0x7f0e00dd;
        public static final int com_pridalio_iap_notify_purchase_complete = 0x7f0e00de;
        public static final int com_pridalio_iap_title_dialog_purchase = 0x7f0e00df;
    }
}
