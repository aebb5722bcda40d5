/*
 * Sign-in operation that, when run, calls the sign-in service's zzc with a k callback and the
 * stored options. If it cannot run, its result is an e carrying no account and the failure status.
 * The context and options stay in package fields so k can save a returned account.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

final class j extends p {
    final Context a;
    final GoogleSignInOptions b;

    j(com.google.android.gms.common.api.i client, Context context, GoogleSignInOptions options) {
        super(client);
        this.a = context;
        this.b = options;
    }

    @Override
    protected final void doExecute(com.google.android.gms.common.api.a_2.b client) throws RemoteException {
        ((v) ((h) client).getService()).zzc(new k(this), this.b);
    }

    @Override
    protected final com.google.android.gms.common.api.p createFailedResult(Status status) {
        return new com.google.android.gms.auth.api.signin.e(null, status);
    }
}
