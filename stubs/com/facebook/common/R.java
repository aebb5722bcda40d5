/* Stand-in for the Facebook common SDK's generated R class (the build generates only com.pridalio.comico.R): the ids
   FacebookButtonBase reads, pinned by the <public> entries in res/values to the Facebook resources defined there. */
package com.facebook.common;

public final class R {
    public static final class color {
        public static final int com_facebook_blue = 0x7f050e00;
    }

    public static final class style {
        public static final int com_facebook_button = 0x7f0f0e01;
    }
}
