/*
 * Produces a passphrase tied to the app's signing certificate. deriveSecretKey hashes the first
 * signature reported by PackageManager into an AES key. getKey encrypts that key's bytes under the
 * same key and Base64-encodes the result. The lookup goes through the application context held by
 * the AuthManager singleton, which must be set before any call. AesCrypto uses the returned string
 * as its PBKDF2 passphrase.
 */
package com.pridalio.android.paycoid.crypto;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.pridalio.android.paycoid.auth.AuthManager;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SignatureKeys {
    private static final String tag = SignatureKeys.class.getSimpleName();

    /**
     * If deriveSecretKey yields null, getEncoded throws and the initial value is returned; if
     * encryptBytes fails, null is returned.
     */
    public static String getKey()
    {
        String result = "FALLBACK_KEY_PLACEHOLDER";
        try
        {
            byte[] data = deriveSecretKey().getEncoded();
            result = encryptBytes(data);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds an AES key from the SHA-256 digest of the app's first signing certificate.
     */
    private static SecretKey deriveSecretKey()
    {
        SecretKeySpec secretKeySpec = null;
        try
        {
            PackageManager pm = AuthManager.getInstance().getAppContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(AuthManager.getInstance().getAppContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            Signature sig;
            // Only index 0 is ever read: the if runs once and does not loop over the signatures.
            int i = 0;
            if (i < signatures.length)
            {
                sig = signatures[i];
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(sig.toByteArray());
                // SHA-256 yields 32 bytes, so the SecretKeySpec holds a 256-bit AES key.
                final byte[] sha256 = md.digest();
                secretKeySpec = new SecretKeySpec(sha256, "AES");
            } else
            {
                secretKeySpec = null;
            }
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return secretKeySpec;
    }

    private static String encryptBytes(byte[] data)
    {
        String result = null;
        try
        {
            Cipher cipher = Cipher.getInstance("AES");
            // The key is derived again here, so the data is encrypted under the same
            // signature-based key it was taken from.
            cipher.init(Cipher.ENCRYPT_MODE, deriveSecretKey());
            byte[] encrypted = cipher.doFinal(data);
            // DEFAULT encoding ends the output with a newline, and that newline becomes part of
            // the passphrase returned by getKey.
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (InvalidKeyException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        } catch (BadPaddingException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
