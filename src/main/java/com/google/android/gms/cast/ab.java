/*
 * Immutable value holding a position, an int state, a boolean and custom JSON, read through four
 * getters. Outside this class it can only be made through the package-level constructor, which
 * discards its flag argument, so zzn is false for every instance.
 */
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class ab {
    private final long a;
    private final int b;
    private final boolean c;
    private final JSONObject d;

    public final long getPosition() {
        return this.a;
    }

    public final int zzm() {
        return this.b;
    }

    public final boolean zzn() {
        return this.c;
    }

    public final JSONObject getCustomData() {
        return this.d;
    }

    private ab(long position, int resumeState, boolean flag, JSONObject customData) {
        this.a = position;
        this.b = resumeState;
        this.c = flag;
        this.d = customData;
    }

    // Entry point for ad; the boolean flag is always stored as false.
    ab(long position, int resumeState, boolean flag, JSONObject customData, ac marker) {
        // The ac marker is never read, which is why ad can pass null for it.
        this(position, resumeState, false, customData);
    }
}
