/*
 * Callback built by j for the service's reply. A non-null account is first saved with j's options
 * into the q singleton for j's context; then j's result is set to an e holding the account
 * (possibly null) and the status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

final class k extends d {
    private final j a;

    k(j operation) {
        this.a = operation;
    }

    @Override
    public final void zzc(GoogleSignInAccount googleSignInAccount, Status status) throws RemoteException {
        // The cache is written before setResult, so it is already updated when the result is
        // delivered; a null account leaves the cache untouched.
        if (googleSignInAccount != null) {
            q.zzd(this.a.a).zzc(this.a.b, googleSignInAccount);
        }
        this.a.setResult(new com.google.android.gms.auth.api.signin.e(googleSignInAccount, status));
    }
}
