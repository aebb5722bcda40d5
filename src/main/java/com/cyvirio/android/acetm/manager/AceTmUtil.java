package com.cyvirio.android.acetm.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.WorkerThread;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cyvirio.android.acetm.AceTracker.Gender;
import com.cyvirio.android.acetm.b.Logger;
import com.cyvirio.android.acetm.policy.AcePolicy;
import com.cyvirio.android.acetm.policy.NotFoundGoogleServiceException;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class AceTmUtil {
    /**
     * The first two keys name AndroidManifest meta-data entries read through PackageManager; the
     * _AceTM keys below are preference names inside EncryptedPreferences and are shared by the
     * matching save and load methods.
     */
    public static final String FLAG_CYVIRIO_ENCRYPT_KEY = "CYVIRIO_ENCRYPT_KEY";
    public static final String FLAG_KEY_APP= "CYVIRIO_SID";
    public static final String FLAG_KEY_GD = "_AceTM.Gd";
    public static final String FLAG_KEY_AGE = "_AceTM.Age";
    public static final String FLAG_KEY_MT = "_AceTM.Mt";
    public static final String FLAG_KEY_DSC = "_AceTM.DSC";
    public static final String FLAG_KEY_UD1 = "_AceTM.Ud1";
    public static final String FLAG_KEY_UD2 = "_AceTM.Ud2";
    public static final String FLAG_KEY_UD3 = "_AceTM.Ud3";
    public static final String FLAG_KEY_UD4 = "_AceTM.Ud4";
    public static final String FLAG_KEY_UD5 = "_AceTM.Ud5";
    public static final String FLAG_KEY_UID = "_AceTM.Uid";
    public static final String FLAG_KEY_CID = "_AceTM.Cid";
    public static final String FLAG_KEY_DID = "_AceTM.DID";
    public static final String FLAG_KEY_OVT = "_AceTM.Ovt";
    public static final String FLAG_KEY_AVC = "_AceTM.Avc";
    public static final String FLAG_KEY_AET = "_AceTM.Aet";
    public static final String FLAG_KEY_ADID = "_AceTM.ADID";

    /**
     * Increments the stored counter, treating a missing value as 0, so the first call stores 1;
     * loadAvc reads it back.
     */
    public static void updateAvc(Context context) {
        try {
            SharedPreferences prefs = EncryptedPreferences.getInstance(context);
            int prevAvc = prefs.getInt(FLAG_KEY_AVC, 0);
            prefs.edit().putInt(FLAG_KEY_AVC, prevAvc + 1).apply();
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not 'updateAvc'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }
    }

    /**
     * Returns the stored client ID, creating and storing one on first use; on any exception it
     * returns "" and stores nothing, so the next call tries again.
     */
    public static String loadCid(Context context, AcePolicy acePolicy) {
        String cID = "";
        try {
            SharedPreferences prefs = EncryptedPreferences.getInstance(context);
            cID = prefs.getString(FLAG_KEY_CID, null);
            if (cID == null) {
                // A client ID supplied by the policy takes precedence and is stored as-is.
                if (acePolicy.getCpCid() != null) {
                    cID = acePolicy.getCpCid();
                    prefs.edit().putString(FLAG_KEY_CID, cID).apply();
                } else {
                    String time = Long.toString(System.currentTimeMillis() / 1000);
                    // Uses the third and fourth octets of the IPv4 address; a value without at
                    // least four dot-separated numbers throws and ends in the catch below.
                    String[] ips = AceTmUtil.getIpAddress(context, acePolicy).split("\\.");
                    int c = Integer.parseInt(ips[2]);
                    int d = Integer.parseInt(ips[3]);
                    String numIdentify = Integer.toString((c + d));
                    int hex = Integer.parseInt(numIdentify, 16);
                    // Each random part is 0 to 99999999 without zero padding, so the string's
                    // length varies.
                    String randVal = Integer.toString((int) (Math.random() * 100000000)) + Integer.toString((int) (Math.random() * 100000000));
                    cID = time + hex + randVal;
                    // The seconds timestamp, the hex number and the random digits are joined, then
                    // cut to at most 19 characters.
                    if (cID.length() > 19) cID = cID.substring(0, 19);
                    prefs.edit().putString(FLAG_KEY_CID, cID).apply();
                }
            }
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not get 'loadCid'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
            cID = "";
        }

        return cID;
    }

    public static String getIpAddress(Context context, AcePolicy acePolicy) {
        if (acePolicy.getCpSourceIp() != null) {
            return acePolicy.getCpSourceIp();
        }

        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String sAddr = inetAddress.getHostAddress();
                        // skip IPv6 addresses
                        if (sAddr.indexOf(':') < 0) return sAddr;
                    }
                }
            }
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not get 'getIpAddress'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return "0.0.0.0";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String deviceId = null;

        try {
            SharedPreferences prefs = EncryptedPreferences.getInstance(context);
            // prefer the stored advertising id, then a previously generated device id
            deviceId = prefs.getString(FLAG_KEY_ADID, null);
            if (deviceId != null) return deviceId;

            deviceId = prefs.getString(FLAG_KEY_DID, null);
            if (deviceId != null) return deviceId;

            final String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUuid = null;
            // When ANDROID_ID equals this fixed value the telephony device ID is used instead, and
            // a random UUID when that is null as well.
            if (!"9774d56d682e549c".equals(ANDROID_ID)) {
                deviceUuid = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes("utf8"));
            } else {
                final String manaId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                deviceUuid = (manaId != null) ? UUID.nameUUIDFromBytes(manaId.getBytes("utf8")) : UUID.randomUUID();
            }
            // The name-based or random UUID is hashed to 40 lowercase hex characters, so stored
            // IDs share that format.
            deviceId = AceTmUtil.getSha1(context, deviceUuid.toString());
            prefs.edit().putString(FLAG_KEY_DID, deviceId).apply();
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not get 'getDeviceId'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
            deviceId = "";
        }

        // Guards against a null result reaching callers, who get "" instead.
        return (deviceId == null) ? "" : deviceId;
    }

    /**
     * Reads the app key as an integer manifest meta-data value; an absent, zero or non-integer
     * entry leaves "" and logs a warning naming the key.
     */
    public static String getAppKey(Context context) {
        String appKey = "";

        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                int _appKey = bundle.getInt(FLAG_KEY_APP, 0);
                if (_appKey != 0) {
                    appKey = Integer.toString(_appKey);
                }
            }

            if(appKey.equals("")) {
                Logger.warningPrint(
                        context,
                        "###AndroidManifest.xml에 "+FLAG_KEY_APP+" 를 설정해 주세요.###"
                );
            }
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not get '"+FLAG_KEY_APP+"'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return appKey;
    }

    /**
     * Returns the manifest's encryption key as a string, or null if absent; a value the manifest
     * stores as a number throws EncryptKeyException, which is unchecked because the method
     * declares no throws clause.
     */
    public static String getEncryptKey(Context context) {
        String encryptKey = null;
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                Object encryptKeyNumber = bundle.get(FLAG_CYVIRIO_ENCRYPT_KEY);
                if (encryptKeyNumber != null) {
                    if(encryptKeyNumber instanceof Number) {
                        throw new EncryptKeyException(encryptKeyNumber.toString());
                    } else {
                        encryptKey = encryptKeyNumber.toString();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return encryptKey;
    }

    /**
     * Returns the counter maintained by updateAvc, or 0 if never set or unreadable.
     */
    public static int loadAvc(Context context) {
        int avc = 0;
        try {
            SharedPreferences prefs = EncryptedPreferences.getInstance(context);
            avc = prefs.getInt(FLAG_KEY_AVC, 0);
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not get 'loadAvc'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return avc;
    }

    /**
     * A labelRes of 0 means the label is a literal string rather than a resource, so
     * nonLocalizedLabel is used.
     */
    public static String getApplicationName(Context context) {
        String name = "";
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            int stringId = ai.labelRes;
            name = (stringId == 0) ? ai.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not get 'ApplicationName'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return name;
    }

    /**
     * Keeps at most the major and minor parts of the release string, e.g. "8.1.0" gives "Android
     * 8.1" and "10" gives "Android 10".
     */
    public static String getVersion() {
        String[] versions = Build.VERSION.RELEASE.split("\\.");
        String result = versions[0];
        if(versions.length > 1) {
            result = versions[0] + "." + versions[1];
        }

        return "Android " + result;

    }

    /**
     * Converts pixels to density-independent units, e.g. 1080 px at density 2.625 gives 411; "0*0"
     * is returned on failure.
     */
    public static String getResolution(Context context) {
        String resolution = "0*0";
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            resolution = ((int) (dm.widthPixels / dm.density)) + "*" + ((int) (dm.heightPixels / dm.density));
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not get 'Resolution'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return resolution;
    }

    /**
     * Returns the SIM operator code from TelephonyManager, which can be empty when no SIM is
     * present, or "" on failure.
     */
    public static String getNetworkProvider(Context context) {
        String networkProvider = "";
        try {
            networkProvider = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            Logger.warningPrint(
                    context,
                    "통신사 정보를 가져올 수 없습니다.",
                    e
            );
        }

        return networkProvider;
    }

    /**
     * Returns the manifest versionName, which can be null if the manifest sets none.
     */
    public static String getApplicationVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Logger.warningPrint(
                    context,
                    "앱 버젼을 가져올 수 없습니다.",
                    e
            );
        }

        return versionName;
    }

    public static String getLanguage(Context context) {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not 'getLanguage'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return language;
    }

    /**
     * Returns "" for null or empty input or when SHA-1 is unavailable.
     */
    public static String getSha1(Context context, String msg) {
        String sha1 = "";
        try {
            if ((msg != null) && !msg.equals("")) {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(msg.getBytes());
                byte messageDigest[] = digest.digest();
                final StringBuilder sha1Builder = new StringBuilder();
                for (byte aMessageDigest : messageDigest)
                    sha1Builder.append(Integer.toString((aMessageDigest & 0xff) + 0x100, 16).substring(1));
                sha1 = sha1Builder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.errorPrint(
                    context,
                    "###Can not get 'sha1'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return sha1;
    }

    public static void saveUid(Context context, String uid) {
        try {
            EncryptedPreferences.getInstance(context).edit().putString(FLAG_KEY_UID, uid).apply();
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not 'saveUid'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }
    }

    /**
     * Returns null when no UID was saved, since null is the default passed to getString; "" is
     * returned only when reading fails.
     */
    public static String loadUid(Context context) {
        String uid = "";
        try {
            SharedPreferences prefs = EncryptedPreferences.getInstance(context);
            uid = prefs.getString(FLAG_KEY_UID, null);
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not 'loadUid'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return uid;
    }

    /**
     * The lint suppression is needed because commit's boolean result is ignored; commit writes
     * synchronously, unlike the apply calls elsewhere.
     */
    @SuppressLint("CommitPrefEdits")
    public static void saveDsc(Context context, String dsc) {
        try {
            EncryptedPreferences.getInstance(context).edit().putString(FLAG_KEY_DSC, dsc).commit();
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not 'saveDsc'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }
    }

    /**
     * Returns "" both when nothing was saved and when reading fails.
     */
    public static String loadDsc(Context context) {
        String dsc = "";
        try {
            dsc = EncryptedPreferences.getInstance(context).getString(FLAG_KEY_DSC, "");
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not 'loadDsc'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return dsc;
    }

    /**
     * Stores the current time in seconds and returns the same value; exceptions are not caught
     * here.
     */
    public static long saveOvtNow(Context context) {
        long firstBuyTime = System.currentTimeMillis() / 1000;
        EncryptedPreferences.getInstance(context).edit().putLong(FLAG_KEY_OVT, firstBuyTime).apply();

        return firstBuyTime;
    }

    /**
     * Returns the seconds value stored by saveOvtNow, or 0 when none is stored.
     */
    public static long loadOvt(Context context) {
        long firstBuyTime = 0L;

        try {
            SharedPreferences prefs = EncryptedPreferences.getInstance(context);
            firstBuyTime = prefs.getLong(FLAG_KEY_OVT, 0L);
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not 'getFirstBuyTime'! reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }

        return firstBuyTime;
    }

    /**
     * Stores user attributes as encoded integers: the MT flag is always 4, age is stored plus 4
     * (30 becomes 34), and gender becomes 5 for MAN, 6 for WOMAN and 0 otherwise.
     */
    public static void saveUserInfo(Context context, int age, Gender gender, int ud1, int ud2, int ud3, int ud4, int ud5) {
        int gd = 0;
        if(gender.toString().equals(Gender.MAN.toString())) gd = 5;
        else if(gender.toString().equals(Gender.WOMAN.toString())) gd = 6 ;

        EncryptedPreferences.getInstance(context).edit()
                .putInt(FLAG_KEY_MT, 4)
                .putInt(FLAG_KEY_AGE, age + 4)
                .putInt(FLAG_KEY_GD, gd)
                .putInt(FLAG_KEY_UD1, ud1).putInt(FLAG_KEY_UD2, ud2)
                .putInt(FLAG_KEY_UD3, ud3).putInt(FLAG_KEY_UD4, ud4)
                .putInt(FLAG_KEY_UD5, ud5)
                .apply();
    }

    /**
     * Removes exactly the keys written by saveUserInfo in one edit.
     */
    public static void resetUserInfo(Context context) {
        try {
            EncryptedPreferences.getInstance(context).edit()
                    .remove(FLAG_KEY_MT)
                    .remove(FLAG_KEY_AGE)
                    .remove(FLAG_KEY_GD)
                    .remove(FLAG_KEY_UD1)
                    .remove(FLAG_KEY_UD2)
                    .remove(FLAG_KEY_UD3)
                    .remove(FLAG_KEY_UD4)
                    .remove(FLAG_KEY_UD5).apply();
        } catch (Exception e) {
            Logger.errorPrint(
                    context,
                    "###Can not resetUserInfo reason:"+e.getLocalizedMessage()+"###",
                    e
            );
        }
    }

    /**
     * Unlike most methods here, saveAet and loadAet do not catch exceptions; loadAet returns 0
     * when nothing is stored.
     */
    public static void saveAet(Context context, long aet) {
        EncryptedPreferences.getInstance(context).edit().putLong(FLAG_KEY_AET, aet).apply();
    }

    public static long loadAet(Context context) {
        return EncryptedPreferences.getInstance(context).getLong(FLAG_KEY_AET, 0);
    }

    /**
     * Blocking lookup, so it is annotated to run on a worker thread; reflection lets this class
     * load without the Google Play services ads library, whose absence surfaces as
     * ClassNotFoundException.
     */
    @WorkerThread
    public static void getAdid(Context context) {
        try {
            Class<?> adIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method method = adIdClientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            Object adInfoClass = method.invoke(null, context);
            Class<?> adInfoC = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
            Method methodAd = adInfoC.getDeclaredMethod("getId");
            String adid = (String) methodAd.invoke(adInfoClass);

            // Throwing here sends a null or empty ID into the catch, so nothing is stored and the
            // failure is only logged.
            if (adid == null || adid.equals("")) {
                throw new NullPointerException("adid가 null입니다.");
            }

            EncryptedPreferences.getInstance(context).edit().putString(FLAG_KEY_ADID, adid).apply();
            Logger.infoPrint(
                    context,
                    "###Google Adid 가져오기 성공###"
            );
        } catch (Exception e) {
            // A missing library is logged and then rethrown as NotFoundGoogleServiceException;
            // every other failure is logged and swallowed.
            if(e instanceof ClassNotFoundException) {
                Logger.warningPrint(
                        context,
                        "###Gradle에 google play service 를 import 해주세요.###",
                        e
                );

                throw new NotFoundGoogleServiceException();
            }

            Logger.warningPrint(
                    context,
                    "###Google Adid 가져오기 실패###",
                    e
            );
        }
    }

    /**
     * Strings longer than 128 characters are cut to their first 124 characters plus "...", giving
     * 127; null and shorter strings are returned unchanged.
     */
    public static String reduceTextCount(String string) {
        if(string != null && string.length() > 128) {
            string = string.substring(0, 124) + "...";
            Logger.infoPrint("The number of "+string+" is too long, so it reduced to 128 characters.");
        }

        return string;
    }
}
