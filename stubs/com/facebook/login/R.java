/* Stand-in for the Facebook login SDK's generated R class (the build generates only com.pridalio.comico.R): the ids
   LoginButton reads, pinned by the <public> entries in res/values to the Facebook resources defined there. */
package com.facebook.login;

public final class R {
    public static final class drawable {
        public static final int com_facebook_button_login_logo = 0x7f070e00;
    }

    public static final class string {
        public static final int com_facebook_loginview_log_in_button = 0x7f0e0e00;
        public static final int com_facebook_loginview_log_in_button_continue = 0x7f0e0e01;
        public static final int com_facebook_loginview_log_out_button = 0x7f0e0e02;
        public static final int com_facebook_tooltip_default = 0x7f0e0e03;
    }

    public static final class style {
        public static final int com_facebook_loginview_default_style = 0x7f0f0e00;
    }

    public static final class styleable {
        public static final int[] com_facebook_login_view = {0x7f030e00, 0x7f030e01, 0x7f030e02, 0x7f030e03};
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
    }
}
