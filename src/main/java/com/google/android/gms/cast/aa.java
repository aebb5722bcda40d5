/*
 * Chainable builder for y: each setter stores a value and returns this, and zzl passes all four
 * values to the y constructor. zzb is overloaded, so an int argument sets a and a long argument
 * sets b. b starts at -1 when zzb(long) is never called, and the ints start at 0.
 */
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class aa {
    private int a;
    private int c;
    private JSONObject d;
    private long b = -1L;

    public final aa zzb(int value) {
        this.a = value;
        return this;
    }

    public final aa zzb(long value) {
        this.b = value;
        return this;
    }

    public final aa zzc(int value) {
        this.c = value;
        return this;
    }

    public final aa zzg(JSONObject customData) {
        this.d = customData;
        return this;
    }

    public final y zzl() {
        return new y(this.a, this.b, this.c, this.d);
    }
}
