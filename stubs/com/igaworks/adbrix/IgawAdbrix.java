/* Stand-in for IGAWorks' com.igaworks.adbrix.IgawAdbrix (adbrix analytics); retention events are sent nowhere. */
package com.igaworks.adbrix;

public class IgawAdbrix {
    public static void retention(String activityName) {
    }
}
