package com.pridalio.comico.crypto;

/** Static front over the AES/CBC helper of the tracker SDK (com.cyvirio.android.acetm.manager.AesCipher). */
public class AesCipher {
	public static String encryptAes(String key, String text) throws Exception {
		return new com.cyvirio.android.acetm.manager.AesCipher(key).aesEncode(text);
	}

	public static String decryptAes(String key, String text) throws Exception {
		return new com.cyvirio.android.acetm.manager.AesCipher(key).aesDecode(text);
	}
}
