/*
 * Holds two app-specific permission name strings in a nested Permissions class.
 */
package com.pridalio.comico;

public final class PushPermissions {
    public static final class Permissions {
        public static final String C2D_MESSAGE = "com.pridalio.comico.permission.C2D_MESSAGE";
        public static final String NNI_MESSAGE = "com.pridalio.comico.permission.NNI_MESSAGE";
    }
}
