package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class KeyedStringProviderE {
    /**
     * Returns exactly 81 characters, one per array entry, as a new string on every call. The key
     * is computed again each time from its two parts, so the output tracks their current values
     * rather than a stored copy.
     */
    public String buildKeyedString() {
        // every character is masked with a key computed once at runtime
        int key = D.j1I() ^ VV.ilI;
        // The char cast keeps the low 16 bits of each XOR. For example, 0x37c576fe contributes
        // 0x76fe XOR the key's low 16 bits, and the upper half 0x37c5 is discarded. One key masks
        // all 81 positions, so equal constants always yield equal characters.
        return new String(new char[]{
            (char) (0x37c576fe ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576e2 ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576bb ^ key),
            (char) (0x37c576f8 ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576fa ^ key),
            (char) (0x37c576f3 ^ key),
            (char) (0x37c576bb ^ key),
            (char) (0x37c576c7 ^ key),
            (char) (0x37c576e0 ^ key),
            (char) (0x37c576e6 ^ key),
            (char) (0x37c576fd ^ key),
            (char) (0x37c576fa ^ key),
            (char) (0x37c576f3 ^ key),
            (char) (0x37c576d6 ^ key),
            (char) (0x37c576e1 ^ key),
            (char) (0x37c576fd ^ key),
            (char) (0x37c576f8 ^ key),
            (char) (0x37c576f0 ^ key),
            (char) (0x37c576f1 ^ key),
            (char) (0x37c576e6 ^ key),
            (char) (0x37c576e8 ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576e4 ^ key),
            (char) (0x37c576e4 ^ key),
            (char) (0x37c576f1 ^ key),
            (char) (0x37c576fa ^ key),
            (char) (0x37c576f0 ^ key),
            (char) (0x37c576e8 ^ key),
            (char) (0x37c576bc ^ key),
            (char) (0x37c576d8 ^ key),
            (char) (0x37c576fe ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576e2 ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576bb ^ key),
            (char) (0x37c576f8 ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576fa ^ key),
            (char) (0x37c576f3 ^ key),
            (char) (0x37c576bb ^ key),
            (char) (0x37c576c7 ^ key),
            (char) (0x37c576e0 ^ key),
            (char) (0x37c576e6 ^ key),
            (char) (0x37c576fd ^ key),
            (char) (0x37c576fa ^ key),
            (char) (0x37c576f3 ^ key),
            (char) (0x37c576af ^ key),
            (char) (0x37c576bd ^ key),
            (char) (0x37c576d8 ^ key),
            (char) (0x37c576fe ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576e2 ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576bb ^ key),
            (char) (0x37c576f8 ^ key),
            (char) (0x37c576f5 ^ key),
            (char) (0x37c576fa ^ key),
            (char) (0x37c576f3 ^ key),
            (char) (0x37c576bb ^ key),
            (char) (0x37c576c7 ^ key),
            (char) (0x37c576e0 ^ key),
            (char) (0x37c576e6 ^ key),
            (char) (0x37c576fd ^ key),
            (char) (0x37c576fa ^ key),
            (char) (0x37c576f3 ^ key),
            (char) (0x37c576d6 ^ key),
            (char) (0x37c576e1 ^ key),
            (char) (0x37c576fd ^ key),
            (char) (0x37c576f8 ^ key),
            (char) (0x37c576f0 ^ key),
            (char) (0x37c576f1 ^ key),
            (char) (0x37c576e6 ^ key),
            (char) (0x37c576af ^ key),
            (char) (0x37c576e8 ^ key),
            (char) (0x37c576d8 ^ key),
            (char) (0x37c576d8 ^ key),
            (char) (0x37c576e8 ^ key),
            (char) (0x37c576c4 ^ key),
        });
    }
}
