/*
 * Binder-side handler whose two entry points first reject any caller whose UID is not Google Play
 * services. zzj opens a temporary client with a blocking connect. If an account is saved in b, it
 * revokes that account's access; otherwise it clears the default account and reconnects. zzk
 * clears both b's storage and the q singleton's copies.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class x extends s {
    private final Context a;

    public x(Context context) {
        this.a = context;
    }

    @Override
    public final void zzj() {
        a();
        b instance = b.getInstance(this.a);
        GoogleSignInAccount savedDefaultGoogleSignInAccount = instance.getSavedDefaultGoogleSignInAccount();
        // Saved options are read only when a saved account exists; otherwise the default sign-in
        // options configure the client.
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        if (savedDefaultGoogleSignInAccount != null) {
            googleSignInOptions = instance.getSavedDefaultGoogleSignInOptions();
        }
        com.google.android.gms.common.api.i apiClient = new com.google.android.gms.common.api.i.a_2(this.a)
                .addApi(com.google.android.gms.auth.api.a_2.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
        try {
            // blockingConnect holds the calling thread until the connection settles; if it fails,
            // neither revoke nor clear runs.
            if (apiClient.blockingConnect().isSuccess()) {
                if (savedDefaultGoogleSignInAccount != null) {
                    com.google.android.gms.auth.api.a_2.GoogleSignInApi.revokeAccess(apiClient);
                } else {
                    apiClient.clearDefaultAccountAndReconnect();
                }
            }
        } finally {
            // The temporary client is disconnected even when revokeAccess or
            // clearDefaultAccountAndReconnect throws.
            apiClient.disconnect();
        }
    }

    @Override
    public final void zzk() {
        a();
        q.zzd(this.a).clear();
    }

    // Throws unless the binder caller is Google Play services.
    private final void a() {
        if (!GooglePlayServicesUtil.isGooglePlayServicesUid(this.a, Binder.getCallingUid())) {
            // The UID is read again for the message; 52 is only the builder's initial capacity.
            int callingUid = Binder.getCallingUid();
            StringBuilder stringBuilder = new StringBuilder(52);
            stringBuilder.append("Calling UID ");
            stringBuilder.append(callingUid);
            stringBuilder.append(" is not Google Play services.");
            throw new SecurityException(stringBuilder.toString());
        }
    }
}
