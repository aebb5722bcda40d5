/*
 * Base for the j, l and n operations, binding each to GOOGLE_SIGN_IN_API and the given client,
 * with h as the client type.
 */
package com.google.android.gms.auth.api.signin.internal;

abstract class p<R extends com.google.android.gms.common.api.p>
        extends com.google.android.gms.common.api.internal.d.a_2<R, h> {
    public p(com.google.android.gms.common.api.i client) {
        super(com.google.android.gms.auth.api.a_2.GOOGLE_SIGN_IN_API, client);
    }
}
