/*
 * Wraps AES in CBC mode with PKCS5 padding around one 16-byte key, whose characters also serve as
 * the IV. The two string methods turn UTF-8 text into Base64 ciphertext and back, and each builds
 * a fresh Cipher per call. The two getters hand out Cipher objects that are already initialized,
 * for wrapping in cipher streams. Key and IV are fixed when the object is built.
 */
package com.cyvirio.android.acetm.manager;

import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC helper built from a 16-byte key, which also serves as the IV.
 */
public class AesCipher {
    private Key key;
    private String iv;

    public AesCipher(@NonNull String encryptKey) throws UnsupportedEncodingException {
        byte[] keyBytes = encryptKey.getBytes("UTF-8");
        // The length check counts UTF-8 bytes, so a key of 16 ASCII characters passes and gives
        // AES-128. Any other byte count throws EncryptKeyException before any field is set.
        if(keyBytes.length != 16) {
            throw new EncryptKeyException(encryptKey);
        }

        // The IV is the first 16 characters of the same key string, turned into bytes each time a
        // cipher is initialized.
        iv = encryptKey.substring(0, 16);
        key = new SecretKeySpec(keyBytes, "AES");
    }

    public String aesEncode(String str) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {  //대칭키 암호화
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv.getBytes()));

        // Base64.DEFAULT output ends with a newline and, depending on length, '=' padding;
        // aesDecode reads that same format back.
        return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.DEFAULT);
    }

    public String aesDecode(String str) throws BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException, IllegalArgumentException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {  //대칭키 복호화
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv.getBytes("UTF-8")));
        // Malformed Base64 raises IllegalArgumentException, and wrong or damaged ciphertext
        // typically raises BadPaddingException. EncryptedPreferences.getString catches these to
        // spot values that were never encrypted.
        byte[] bytes = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
        if(bytes != null) {
            return new String(bytes, "UTF-8");
        } else {
            throw new BadPaddingException("암호화 결과가 null입니다.");
        }
    }

    /**
     * Each call creates a new Cipher, so separate streams never share cipher state.
     */
    public Cipher getEncryptCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv.getBytes()));
        return cipher;
    }


    /**
     * This is the counterpart of getEncryptCipher, for wrapping in a CipherInputStream that reads
     * data written through it.
     */
    public Cipher getDecryptCipher() throws NoSuchPaddingException, NoSuchAlgorithmException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
