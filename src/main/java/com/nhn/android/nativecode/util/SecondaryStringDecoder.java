package com.nhn.android.nativecode.util;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Holds one masked string and rebuilds it on each call; nothing is cached between calls.
 */
public class SecondaryStringDecoder {

	/**
	 * Each character is stored XOR-masked with a runtime key.
	 */
	public String decodeSecondaryString() {
		
		// Only the low 16 bits of this key matter, because each XOR result is cast to char. A
		// different key therefore changes every character at once.
		int key = D.jj1() ^ VV.Ijl;
		
		// Entries are in output order, one per character, so the result is always 50 characters
		// long.
		return new String(new char[] { (char)(0x42b170de ^ key), (char)(0x42b170d5 ^ key), (char)(0x42b170c2 ^ key), (char)(0x42b170d5 ^ key),
				(char)(0x42b1709b ^ key), (char)(0x42b170c1 ^ key), (char)(0x42b170c0 ^ key), (char)(0x42b170dd ^ key),
				(char)(0x42b170d8 ^ key), (char)(0x42b1709b ^ key), (char)(0x42b170f5 ^ key), (char)(0x42b170c6 ^ key),
				(char)(0x42b170c6 ^ key), (char)(0x42b170d5 ^ key), (char)(0x42b170cd ^ key), (char)(0x42b170f8 ^ key),
				(char)(0x42b170dd ^ key), (char)(0x42b170c7 ^ key), (char)(0x42b170c0 ^ key), (char)(0x42b170c8 ^ key),
				(char)(0x42b170d5 ^ key), (char)(0x42b170d0 ^ key), (char)(0x42b170d0 ^ key), (char)(0x42b170c8 ^ key),
				(char)(0x42b1709c ^ key), (char)(0x42b170f8 ^ key), (char)(0x42b170de ^ key), (char)(0x42b170d5 ^ key),
				(char)(0x42b170c2 ^ key), (char)(0x42b170d5 ^ key), (char)(0x42b1709b ^ key), (char)(0x42b170d8 ^ key),
				(char)(0x42b170d5 ^ key), (char)(0x42b170da ^ key), (char)(0x42b170d3 ^ key), (char)(0x42b1709b ^ key),
				(char)(0x42b170fb ^ key), (char)(0x42b170d6 ^ key), (char)(0x42b170de ^ key), (char)(0x42b170d1 ^ key),
				(char)(0x42b170d7 ^ key), (char)(0x42b170c0 ^ key), (char)(0x42b1708f ^ key), (char)(0x42b1709d ^ key),
				(char)(0x42b170ee ^ key), (char)(0x42b170c8 ^ key), (char)(0x42b170f8 ^ key), (char)(0x42b170f8 ^ key),
				(char)(0x42b170c8 ^ key), (char)(0x42b170e4 ^ key) });
	}

}
