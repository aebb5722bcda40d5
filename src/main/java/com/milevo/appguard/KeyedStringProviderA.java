package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class KeyedStringProviderA {
    /**
     * Builds a new 12-character string on each call. The key is recomputed every time rather than
     * cached.
     */
    public String buildKeyedString() {
        // every character is masked with a key computed once at runtime
        int key = D.IIj() ^ VV.ijj;
        // The char cast keeps only the low 16 bits. So the first entry is 0x908c XOR the key's low
        // 16 bits, and the constant's upper half drops out.
        return new String(new char[]{
            (char) (0x173a908c ^ key),
            (char) (0x173a909b ^ key),
            (char) (0x173a9098 ^ key),
            (char) (0x173a9088 ^ key),
            (char) (0x173a908b ^ key),
            (char) (0x173a909b ^ key),
            (char) (0x173a9088 ^ key),
            (char) (0x173a908b ^ key),
            (char) (0x173a909a ^ key),
            (char) (0x173a90ae ^ key),
            (char) (0x173a909c ^ key),
            (char) (0x173a908d ^ key),
        });
    }
}
