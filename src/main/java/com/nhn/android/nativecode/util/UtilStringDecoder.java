package com.nhn.android.nativecode.util;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

/**
 * Holds one masked string and rebuilds it on each call; nothing is cached between calls.
 */
public class UtilStringDecoder {

	/*
	 * Each character is stored XOR-masked with a runtime key.
	 */
	public String decodeUtilString() {
		
		// The key is formed by XOR of two values, and every character of the result depends on it.
		// Only its low 16 bits count, since each XOR result is cast to char and the higher bits
		// are dropped.
		int key = D.IIj() ^ VV.jl1;
		
		// Entries are in output order, one array element per character, so the result is always 73
		// characters long. Reordering, adding or removing an entry changes the string directly.
		return new String(new char[] { (char)(0x2c418dee ^ key), (char)(0x2c418de5 ^ key), (char)(0x2c418df2 ^ key), (char)(0x2c418de5 ^ key),
				(char)(0x2c418dab ^ key), (char)(0x2c418df1 ^ key), (char)(0x2c418df0 ^ key), (char)(0x2c418ded ^ key),
				(char)(0x2c418de8 ^ key), (char)(0x2c418dab ^ key), (char)(0x2c418dc5 ^ key), (char)(0x2c418df6 ^ key),
				(char)(0x2c418df6 ^ key), (char)(0x2c418de5 ^ key), (char)(0x2c418dfd ^ key), (char)(0x2c418dc8 ^ key),
				(char)(0x2c418ded ^ key), (char)(0x2c418df7 ^ key), (char)(0x2c418df0 ^ key), (char)(0x2c418df8 ^ key),
				(char)(0x2c418df0 ^ key), (char)(0x2c418deb ^ key), (char)(0x2c418dc5 ^ key), (char)(0x2c418df6 ^ key),
				(char)(0x2c418df6 ^ key), (char)(0x2c418de5 ^ key), (char)(0x2c418dfd ^ key), (char)(0x2c418df8 ^ key),
				(char)(0x2c418dac ^ key), (char)(0x2c418ddf ^ key), (char)(0x2c418dc8 ^ key), (char)(0x2c418dee ^ key),
				(char)(0x2c418de5 ^ key), (char)(0x2c418df2 ^ key), (char)(0x2c418de5 ^ key), (char)(0x2c418dab ^ key),
				(char)(0x2c418de8 ^ key), (char)(0x2c418de5 ^ key), (char)(0x2c418dea ^ key), (char)(0x2c418de3 ^ key),
				(char)(0x2c418dab ^ key), (char)(0x2c418dcb ^ key), (char)(0x2c418de6 ^ key), (char)(0x2c418dee ^ key),
				(char)(0x2c418de1 ^ key), (char)(0x2c418de7 ^ key), (char)(0x2c418df0 ^ key), (char)(0x2c418dbf ^ key),
				(char)(0x2c418dad ^ key), (char)(0x2c418ddf ^ key), (char)(0x2c418dc8 ^ key), (char)(0x2c418dee ^ key),
				(char)(0x2c418de5 ^ key), (char)(0x2c418df2 ^ key), (char)(0x2c418de5 ^ key), (char)(0x2c418dab ^ key),
				(char)(0x2c418de8 ^ key), (char)(0x2c418de5 ^ key), (char)(0x2c418dea ^ key), (char)(0x2c418de3 ^ key),
				(char)(0x2c418dab ^ key), (char)(0x2c418dcb ^ key), (char)(0x2c418de6 ^ key), (char)(0x2c418dee ^ key),
				(char)(0x2c418de1 ^ key), (char)(0x2c418de7 ^ key), (char)(0x2c418df0 ^ key), (char)(0x2c418dbf ^ key),
				(char)(0x2c418df8 ^ key), (char)(0x2c418dc8 ^ key), (char)(0x2c418dc8 ^ key), (char)(0x2c418df8 ^ key),
				(char)(0x2c418dd4 ^ key) });
	}
}
