package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class KeyedStringProviderB {
    /**
     * Returns exactly 57 characters, one per array entry. Each entry fixes one position, so
     * reordering, adding or removing entries changes the result.
     */
    public String buildKeyedString() {
        // every character is masked with a key computed once at runtime
        int key = D.lij() ^ VV.I11;
        // Only the low 16 bits of each constant and of the key survive the char cast. For example,
        // 0x31f6a08b contributes 0xa08b XOR the key's low 16 bits. Because one key covers every
        // entry, equal constants always yield equal characters.
        return new String(new char[]{
            (char) (0x31f6a08b ^ key),
            (char) (0x31f6a080 ^ key),
            (char) (0x31f6a097 ^ key),
            (char) (0x31f6a080 ^ key),
            (char) (0x31f6a0ce ^ key),
            (char) (0x31f6a08d ^ key),
            (char) (0x31f6a080 ^ key),
            (char) (0x31f6a08f ^ key),
            (char) (0x31f6a086 ^ key),
            (char) (0x31f6a0ce ^ key),
            (char) (0x31f6a0b2 ^ key),
            (char) (0x31f6a095 ^ key),
            (char) (0x31f6a093 ^ key),
            (char) (0x31f6a088 ^ key),
            (char) (0x31f6a08f ^ key),
            (char) (0x31f6a086 ^ key),
            (char) (0x31f6a0a3 ^ key),
            (char) (0x31f6a094 ^ key),
            (char) (0x31f6a088 ^ key),
            (char) (0x31f6a08d ^ key),
            (char) (0x31f6a085 ^ key),
            (char) (0x31f6a084 ^ key),
            (char) (0x31f6a093 ^ key),
            (char) (0x31f6a09d ^ key),
            (char) (0x31f6a095 ^ key),
            (char) (0x31f6a08e ^ key),
            (char) (0x31f6a0b2 ^ key),
            (char) (0x31f6a095 ^ key),
            (char) (0x31f6a093 ^ key),
            (char) (0x31f6a088 ^ key),
            (char) (0x31f6a08f ^ key),
            (char) (0x31f6a086 ^ key),
            (char) (0x31f6a09d ^ key),
            (char) (0x31f6a0c9 ^ key),
            (char) (0x31f6a0c8 ^ key),
            (char) (0x31f6a0ad ^ key),
            (char) (0x31f6a08b ^ key),
            (char) (0x31f6a080 ^ key),
            (char) (0x31f6a097 ^ key),
            (char) (0x31f6a080 ^ key),
            (char) (0x31f6a0ce ^ key),
            (char) (0x31f6a08d ^ key),
            (char) (0x31f6a080 ^ key),
            (char) (0x31f6a08f ^ key),
            (char) (0x31f6a086 ^ key),
            (char) (0x31f6a0ce ^ key),
            (char) (0x31f6a0b2 ^ key),
            (char) (0x31f6a095 ^ key),
            (char) (0x31f6a093 ^ key),
            (char) (0x31f6a088 ^ key),
            (char) (0x31f6a08f ^ key),
            (char) (0x31f6a086 ^ key),
            (char) (0x31f6a0da ^ key),
            (char) (0x31f6a09d ^ key),
            (char) (0x31f6a0ad ^ key),
            (char) (0x31f6a09d ^ key),
            (char) (0x31f6a0b1 ^ key),
        });
    }
}
