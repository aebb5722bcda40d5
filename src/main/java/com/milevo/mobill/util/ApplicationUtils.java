/*
 * Gathers app-level helpers that read values from the package manager and system settings.
 * Manifest meta-data and the signing-key hash each come from one PackageManager lookup and fall
 * back to null or an empty string on failure. The device identifier joins ANDROID_ID with the
 * build serial number read by reflection, then passes that text through SHA-1 and the hex encoder,
 * so the private helpers run in that order.
 */
package com.milevo.mobill.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 어플리케이션에서 필요한 기능들을 모아 놓은 클래스.
 * Sample Code
 * 1)Manifest에서 meta data 상수 가져오기.
 * <code>
 *     Bundle bundle = ApplicationUtils.getAndroidManifestMetaData(context);
 *     String value = bundle.getString(key);
 * </code>
 * 2)디바이스의 고유 ID생성
 * <code>
 *     String deviceId = ApplicationUtils.getDeviceIdentifierId(context);
 * </code>
 * 3)키 해쉬 생성
 * <code>
 *     String hashKey = ApplicationUtils.getKeyHash(context);
 * </code>
 */
public class ApplicationUtils {

    /**
     * Prefix joined directly in front of the getKeyHash log format, with no separator between
     * them.
     */
    private static final String TAG="[ApplicationManager]";

    /** Android Manifest에서 MetaData를 읽어오는 메소드
     * @return 읽어 온 meta data
     */
    public static Bundle getAndroidManifestMetaData(Context context) {
        // Stays null when the package lookup fails, and is also null when the manifest declares no
        // meta-data, since ApplicationInfo.metaData is then null.
        Bundle result = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
            result = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e,"%s", e.getMessage());
        }
        return result;
    }

    private final static String HASH_ALGORITHM_SHA1 = "SHA-1";

    /**
     * 디바이스의 고유 ID를 생성하는 함수.
     */
    public static String getDeviceIdentifierId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Without ANDROID_ID no hash is made and callers receive null.
        if (deviceId == null) {
            return null;
        } else {
            // SHA-1 gives 20 bytes, so the joined ANDROID_ID and serial come back as a
            // 40-character lowercase hex string.
            String serialNumber = getDeviceSerialNumber();
            return sha1hash(deviceId + serialNumber);
        }
    }



    public static final String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed because the loop returns on its first pass; an
            // empty signature array falls through to the empty-string result.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, so the encoded text ends with a line break.
                return Base64.encodeToString(md.digest(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG+"getKeyHas Error:%s", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG+"getKeyHas Error:%s", e.getMessage());
        }
        return "";
    }



    private static String getDeviceSerialNumber(){
        String serialNumber = "";
        try {
            // Build.SERIAL is read through reflection; any failure is swallowed and leaves the
            // serial empty, so only ANDROID_ID feeds the hash.
            Field f = Build.class.getField("SERIAL");
            serialNumber = (String)f.get(null);
        } catch (Exception ignored) {
        }
        return serialNumber;

    }

    private static String sha1hash(String message) {
        return hashWithAlgorithm(HASH_ALGORITHM_SHA1, message);
    }

    private static String hashWithAlgorithm(String algorithm, String message) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Callers get null when the platform lacks the algorithm.
            return null;
        }
        // getBytes uses the platform default charset.
        md.update(message.getBytes());
        byte[] digest = md.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Each byte becomes two lowercase hex digits, high nibble first, and masking with 0xf
            // drops sign extension: byte 0xAB (-85) gives 'a' then 'b'.
            sb.append(Integer.toHexString((b >> 4) & 0xf));
            sb.append(Integer.toHexString((b >> 0) & 0xf));
        }
        return sb.toString();
    }


}
