// Stand-in for the URL MAC library com.security.mac.url.MACManager (not served). It appends the
// gateway query parameters msgpad (time in ms) and md (MD5 hex of the URL and msgpad), which
// com.pridalio.comico.util.UserSession.getStringWithoutGWParams strips again.
package com.security.mac.url;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MACManager {
    public static String getEncryptUrl(String url) throws Exception {
        String msgpad = Long.toString(System.currentTimeMillis());
        byte[] d = MessageDigest.getInstance("MD5").digest((url + msgpad).getBytes("UTF-8"));
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "msgpad=" + msgpad + "&md=" + String.format("%032x", new BigInteger(1, d));
    }
}
