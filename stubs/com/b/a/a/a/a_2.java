/*
 * Stand-in for the URL MAC (HMAC) library's initializer, under its obfuscated name com.b.a.a.a.a_2,
 * as ComicoApplication calls it: initialize() only records the call.
 */
package com.b.a.a.a;

public class a_2 {
    private static boolean initialized;

    public static synchronized void initialize() {
        initialized = true;
    }
}
