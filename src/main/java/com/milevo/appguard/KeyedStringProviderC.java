package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class KeyedStringProviderC {
    /**
     * Returns exactly 67 characters, one per array entry, as a new string on every call. The key
     * is read again each time, so the output follows whatever the two key parts hold at that
     * moment.
     */
    public String buildKeyedString() {
        // every character is masked with a key computed once at runtime
        int key = D.jj1() ^ VV.jIl;
        // The char cast discards the upper 16 bits of each XOR. For example, 0x4c221a9 contributes
        // 0x21a9 XOR the key's low 16 bits. One key masks every position, so identical constants
        // anywhere in the array give identical characters.
        return new String(new char[]{
            (char) (0x4c221a9 ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221b5 ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221ec ^ key),
            (char) (0x4c221af ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221ad ^ key),
            (char) (0x4c221a4 ^ key),
            (char) (0x4c221ec ^ key),
            (char) (0x4c22190 ^ key),
            (char) (0x4c221b7 ^ key),
            (char) (0x4c221b1 ^ key),
            (char) (0x4c221aa ^ key),
            (char) (0x4c221ad ^ key),
            (char) (0x4c221a4 ^ key),
            (char) (0x4c221bf ^ key),
            (char) (0x4c221b0 ^ key),
            (char) (0x4c221b3 ^ key),
            (char) (0x4c221af ^ key),
            (char) (0x4c221aa ^ key),
            (char) (0x4c221b7 ^ key),
            (char) (0x4c221bf ^ key),
            (char) (0x4c221eb ^ key),
            (char) (0x4c2218f ^ key),
            (char) (0x4c221a9 ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221b5 ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221ec ^ key),
            (char) (0x4c221af ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221ad ^ key),
            (char) (0x4c221a4 ^ key),
            (char) (0x4c221ec ^ key),
            (char) (0x4c22190 ^ key),
            (char) (0x4c221b7 ^ key),
            (char) (0x4c221b1 ^ key),
            (char) (0x4c221aa ^ key),
            (char) (0x4c221ad ^ key),
            (char) (0x4c221a4 ^ key),
            (char) (0x4c221f8 ^ key),
            (char) (0x4c221ea ^ key),
            (char) (0x4c22198 ^ key),
            (char) (0x4c2218f ^ key),
            (char) (0x4c221a9 ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221b5 ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221ec ^ key),
            (char) (0x4c221af ^ key),
            (char) (0x4c221a2 ^ key),
            (char) (0x4c221ad ^ key),
            (char) (0x4c221a4 ^ key),
            (char) (0x4c221ec ^ key),
            (char) (0x4c22190 ^ key),
            (char) (0x4c221b7 ^ key),
            (char) (0x4c221b1 ^ key),
            (char) (0x4c221aa ^ key),
            (char) (0x4c221ad ^ key),
            (char) (0x4c221a4 ^ key),
            (char) (0x4c221f8 ^ key),
            (char) (0x4c221bf ^ key),
            (char) (0x4c2218f ^ key),
            (char) (0x4c2218f ^ key),
            (char) (0x4c221bf ^ key),
            (char) (0x4c22193 ^ key),
        });
    }
}
