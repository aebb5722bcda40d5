package com.pridalio.comico.codec;

import android.util.Base64;

/** Base64 of the text content (ContentVO.decodeTextContent). */
public class Base64Codec {
	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
