package com.nhn.android.nativecode.secuity;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Holds one masked string and rebuilds it on each call; nothing is cached between calls.
 */
public class SecurityStringDecoder {
	
	// Each character is stored XOR-masked with a runtime key.
	public String decodeSecurityString() {
		
		// Only the low 16 bits of this key affect the result, because every XOR result is cast to
		// char.
		int key = D.lij() ^ VV.iji;
		
		// Entries are in output order, so the result is always 19 characters long.
		return new String(new char[] { (char)(0x36d7c29b ^ key), (char)(0x36d7c2bf ^ key), (char)(0x36d7c298 ^ key), (char)(0x36d7c29f ^ key),
				(char)(0x36d7c282 ^ key), (char)(0x36d7c29f ^ key), (char)(0x36d7c297 ^ key), (char)(0x36d7c29a ^ key),
				(char)(0x36d7c2b7 ^ key), (char)(0x36d7c286 ^ key), (char)(0x36d7c286 ^ key), (char)(0x36d7c29a ^ key),
				(char)(0x36d7c29f ^ key), (char)(0x36d7c295 ^ key), (char)(0x36d7c297 ^ key), (char)(0x36d7c282 ^ key),
				(char)(0x36d7c29f ^ key), (char)(0x36d7c299 ^ key), (char)(0x36d7c298 ^ key) });
	}
}
