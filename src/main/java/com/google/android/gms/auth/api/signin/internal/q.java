/*
 * Singleton that keeps in-memory copies of the default account and options stored by b. The
 * constructor loads both from b once. zzc writes through to b before replacing the copies, and
 * clear wipes b and nulls both. zzh and zzi only return the copies, so they do not reread b.
 * Instance methods lock the instance, and creation locks the class.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.support.annotation.ae;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.util.ad;

// Process-wide cache of the saved default sign-in account and options.
public final class q {
    private static q a = null;
    @ad
    private b b_3;
    @ad
    private GoogleSignInAccount c;
    @ad
    private GoogleSignInOptions d;

    private q(Context context) {
        this.b_3 = b.getInstance(context);
        this.c = this.b_3.getSavedDefaultGoogleSignInAccount();
        this.d = this.b_3.getSavedDefaultGoogleSignInOptions();
    }

    public static synchronized q zzd(@ae Context context) {
        // The application context is what reaches b.getInstance, not a short-lived component
        // context.
        return a(context.getApplicationContext());
    }

    private static synchronized q a(Context context) {
        // Only the first call builds the instance; the contexts passed in later calls are ignored.
        if (a == null) {
            a = new q(context);
        }
        return a;
    }

    public final synchronized void clear() {
        this.b_3.clear();
        this.c = null;
        this.d = null;
    }

    public final synchronized void zzc(GoogleSignInOptions options, GoogleSignInAccount account) {
        this.b_3.saveDefaultGoogleSignInAccount(account, options);
        this.c = account;
        this.d = options;
    }

    /**
     * Returns null when nothing was saved at construction, or after clear until zzc runs again.
     */
    public final synchronized GoogleSignInAccount zzh() {
        return this.c;
    }

    public final synchronized GoogleSignInOptions zzi() {
        return this.d;
    }
}
