/*
 * Chainable builder for ab: zzc, zzd and zzh set the position, resume state and custom JSON, and
 * zzo builds the ab with a false flag and a null marker. The resume state defaults to 0 and the
 * position to 0.
 */
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class ad {
    private long a;
    private JSONObject c;
    private int b = 0;

    public final ad zzc(long position) {
        this.a = position;
        return this;
    }

    public final ad zzd(int resumeState) {
        this.b = resumeState;
        return this;
    }

    public final ad zzh(JSONObject customData) {
        this.c = customData;
        return this;
    }

    public final ab zzo() {
        return new ab(this.a, this.b, false, this.c, null);
    }
}
