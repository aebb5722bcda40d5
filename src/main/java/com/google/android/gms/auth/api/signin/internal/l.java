/*
 * Operation that casts the client to h and calls the service's zzd with an m callback and the
 * client's zzg value; if it cannot run, the failure Status itself is returned as the result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class l extends p {
    l(com.google.android.gms.common.api.i client) {
        super(client);
    }

    @Override
    protected final void doExecute(com.google.android.gms.common.api.a_2.b client) throws RemoteException {
        h clientImpl = (h) client;
        ((v) clientImpl.getService()).zzd(new m(this), clientImpl.zzg());
    }

    @Override
    protected final com.google.android.gms.common.api.p createFailedResult(Status status) {
        return status;
    }
}
