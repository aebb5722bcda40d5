/*
 * Exposes the SDK build version as a compile-time string constant.
 */
package com.pridalio.android.paycoid;

public final class BuildInfo {

    public static final String BUILD = "1.4.3";
}
