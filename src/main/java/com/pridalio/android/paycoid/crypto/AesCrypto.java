/*
 * Password-based AES encryption of text. generateKey derives a 128-bit key with PBKDF2-HMAC-SHA1
 * over 1000 iterations. encryptText and decryptText use AES/CBC/PKCS5Padding with a fresh random
 * IV and 8-byte salt per message, and carry both alongside the ciphertext in a ']'-separated
 * string. encrypt and decrypt wrap these with the passphrase from SignatureKeys.getKey, catch any
 * exception and return null on failure; both are synchronized on the class.
 */
package com.pridalio.android.paycoid.crypto;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static final String tag = AesCrypto.class.getSimpleName();

    /**
     * Returns null for a null or empty passphrase or salt, and when derivation throws, after
     * printing the stack trace.
     */
    public static SecretKey generateKey(char[] passphraseOrPin, byte[] salt){
        SecretKey result = null;

        if(passphraseOrPin == null || passphraseOrPin.length == 0
                || salt == null || salt.length == 0){
            return result;
        }

        try {
            int nrOfIterations = 1000;

            SecretKeyFactory factory;
            // The And8bit name keeps using only the low 8 bits of each passphrase char, as
            // PBKDF2WithHmacSHA1 did before API 19, so the same passphrase yields the same key
            // across releases.
            if (Build.VERSION.SDK_INT >= 19) {
                factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
            }else{
                factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            }

            // 128 is the key length in bits, giving a 16-byte AES-128 key.
            KeySpec spec = new PBEKeySpec(passphraseOrPin, salt, nrOfIterations, 128);
            try {
                byte[] encodedKey = factory.generateSecret(spec).getEncoded();
                result = new SecretKeySpec(encodedKey, "AES");
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch(NullPointerException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encrypts with a PBKDF2 key derived from a random salt and a random IV.
     * The result is "ciphertext]iv]salt", each part in Base64.
     */
    @SuppressLint("TrulyRandom")
    public static String encryptText(char[] passphraseOrPin, String clearText) throws Exception{

        String result = null;
        if(passphraseOrPin == null || passphraseOrPin.length == 0
                || clearText == null || clearText.length() == 0){
            return result;
        }

        SecureRandom random = new SecureRandom();

        // Because both salt and IV are random, encrypting the same text twice gives different
        // outputs.
        byte[] salt = new byte[8];
        random.nextBytes(salt);

        SecretKey key = generateKey(passphraseOrPin, salt);

        Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // The AES block size is 16, so the IV is 16 bytes.
        byte[] iv = new byte[encryptor.getBlockSize()];
        random.nextBytes(iv);

        encryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

        byte[] encryptedMsg = encryptor.doFinal(clearText.getBytes("UTF-8"));

        StringBuilder sb = new StringBuilder();
        // Example: a 5-byte text pads to one 16-byte block, which encodes as 22 chars without
        // padding; the 16-byte IV is also 22 chars and the 8-byte salt 11, giving 22+1+22+1+11 =
        // 57 chars.
        sb.append(Base64.encodeToString(encryptedMsg, Base64.NO_WRAP | Base64.NO_PADDING));
        sb.append("]");
        sb.append(Base64.encodeToString(iv, Base64.NO_WRAP | Base64.NO_PADDING));
        sb.append("]");
        sb.append(Base64.encodeToString(salt, Base64.NO_WRAP | Base64.NO_PADDING));

        result = sb.toString();
        return result;
    }

    public static String decryptText(char[] passphraseOrPin,  String base64EncodedEncrypedStr) throws Exception{

        String result = null;
        if(passphraseOrPin == null || passphraseOrPin.length == 0
                || base64EncodedEncrypedStr == null || base64EncodedEncrypedStr.length() == 0){
            return result;
        }

        // ']' never appears in Base64, so the split yields the parts in the order encryptText
        // wrote them; any parts past the third are ignored.
        String[] arr = base64EncodedEncrypedStr.split("]");
        if(arr == null || arr.length < 3){
            return result;
        }
        // DEFAULT decoding also accepts the unpadded, unwrapped form written by encryptText.
        byte[] encryptedMsg = Base64.decode(arr[0], Base64.DEFAULT);
        byte[] ivr = Base64.decode(arr[1], Base64.DEFAULT);
        byte[] saltr = Base64.decode(arr[2], Base64.DEFAULT);

        Cipher decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParams = new IvParameterSpec(ivr);

        // The key is re-derived from the same passphrase and the stored salt; a wrong passphrase
        // usually surfaces as BadPaddingException from doFinal.
        SecretKey keyy = generateKey(passphraseOrPin, saltr);
        decryptor.init(Cipher.DECRYPT_MODE, keyy, ivParams);
        result = new String(decryptor.doFinal(encryptedMsg), "UTF-8");

        return result;
    }

    /**
     * Returns null instead of throwing on any failure, including null or empty text.
     */
    public synchronized static String encrypt(String text)
    {
        String result = null;
        try {
            String key = SignatureKeys.getKey();

            result = encryptText(key.toCharArray(), text);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized static String decrypt(String cipher)
    {
        String result = null;
        try {
            String key = SignatureKeys.getKey();

            result = decryptText(key.toCharArray(), cipher);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
