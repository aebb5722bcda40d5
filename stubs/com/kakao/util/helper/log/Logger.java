/* Stand-in for the Kakao SDK's com.kakao.util.helper.log.Logger: writes to the Android log. */
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {
    public static int e(Throwable t) {
        return Log.e("KakaoSDK", String.valueOf(t.getMessage()), t);
    }
}
