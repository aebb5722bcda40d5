/*
 * Builds the query strings of analytics requests. A parameter object is filled through chained
 * setters, wrapped by build() into an AceRequest, and then toQueryString() turns every
 * @FieldName-annotated field of the parameter's class chain into a query parameter. AceParameter
 * holds the fields every request carries, PageParameter adds page-view, member, search and
 * product-detail fields, and ProductParameter adds order, payment and review fields. Static fields
 * shared by all instances track the current and previous page URL, the current and previous visit
 * times, a one-time init flag and a pending token. init(Context) has to run first for the first
 * page view to get the fingerprint token and for a request to report avn=1.
 */
package com.cyvirio.android.acetm.request;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.cyvirio.android.acetm.AceTracker;
import com.cyvirio.android.acetm.a.FieldName;
import com.cyvirio.android.acetm.b.Logger;
import com.cyvirio.android.acetm.manager.AceTmUtil;
import com.cyvirio.android.acetm.manager.EncryptedPreferences;
import com.cyvirio.android.acetm.policy.AcePolicy;

import java.io.File;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class AceRequest {
    /**
     * Referrer mode that the page-view and page-error modes write into rdm. init sets it to
     * "Direct", and build() replaces it with the package name when it builds the request that
     * carries avn=1.
     */
    private static String defaultReferrerMode;

    /**
     * Visit time of the latest page view, in seconds plus the policy interval. updateVisitTimes
     * also saves it through AceTmUtil.saveAet.
     */
    private static long currentTime;
    /**
     * Visit time of the page view before the latest one. 0 means no page view has happened in this
     * process yet, which makes updateVisitTimes read the saved value instead.
     */
    private static long previousTime;

    /**
     * Set by init and cleared by the next setModePV, so only that one page view gets the
     * fingerprint token and the "bookmark" referrer.
     */
    private static boolean needInit;
    /**
     * Copied into avn by every new AceParameter. init sets it to 1, and build() resets it to 0
     * when it builds a request whose avn is 1, so only parameters created between init and that
     * build report 1.
     */
    private static int initState;

    /**
     * "package/pageName" of the latest page view. Each new AceParameter copies it into url, and
     * the next setModePV moves it into referrerUrl.
     */
    private static String currentPageUrl;
    private static String referrerUrl;
    /**
     * Token set from outside this class. The next setModePV sends it in tk, overriding any
     * fingerprint, and then clears it so it is sent only once.
     */
    public static String tk;

    static String getContextName(Context context) {
        return buildContextName(context);
    }

    private AceParameter parameters;
    /**
     * Only build() and subclasses create requests. The parameter object is held by reference, so
     * setters called on it after build() still change what toQueryString returns.
     */
    protected AceRequest(@NonNull AceParameter parameters) {
        this.parameters = parameters;
    }

    /**
     * Builds the query through Uri.Builder, so names and values are percent-encoded. Starting at
     * the parameter's runtime class and moving to each superclass means PageParameter and
     * ProductParameter output includes the AceParameter fields. Field order follows
     * getDeclaredFields, which the JVM does not fix.
     */
    public String toQueryString() {
        Uri.Builder uriBuilder = Uri.parse("").buildUpon();

        try {
            Class<?> clazz = parameters.getClass();
            int depth = 0;
            // walk up the class hierarchy, collecting every annotated field
            do {
                depth++;
                for (Field field : clazz.getDeclaredFields()) {
                    // Needed because all annotated fields are private to their classes.
                    field.setAccessible(true);
                    FieldName annotation = field.getAnnotation(FieldName.class);
                    if (annotation != null) {
                        try {
                            Object value = field.get(parameters);
                            // Null values are skipped, so boxed fields such as pr, orp and ern
                            // appear only once they are set. Primitive fields such as age, rnd or
                            // ck are always sent, 0 included, and empty strings are sent as empty
                            // values.
                            if (value != null) {
                                // An annotation with an empty name falls back to the Java field
                                // name.
                                String paramName = annotation.name().equals("") ? field.getName() : annotation.name();
                                uriBuilder.appendQueryParameter(paramName, value.toString());
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A class chain deeper than ten levels throws here. The outer catch logs the
                // exception, and the builder keeps the parameters appended so far.
                if (depth > 10) {
                    throw new Exception("An infinite loop occurs in AceParameter.toQueryString()");
                }
                clazz = clazz.getSuperclass();
            } while (clazz != null);
        } catch (Exception e) {
            Logger.errorPrint(parameters.context, "###Can not make AceParameter 'toQueryString'! reason:" + e.getLocalizedMessage() + "###", e);
        }
        // After a failure this still returns whatever was appended before it, so a partial query
        // is returned rather than none.
        return uriBuilder.toString();
    }

    /**
     * Caps free text before it goes into eref, pd, inkw or prn. A 200-character string becomes its
     * first 124 characters plus "...", 127 characters in all. Strings of 128 characters or fewer,
     * and null, are returned unchanged.
     */
    private static String limitLength(String str) {
        final int LIMIT = 128;
        if (str != null) {
            if (str.length() > LIMIT) {
                str = str.substring(0, LIMIT - 4) + "...";
                Logger.infoPrint("The number of " + str + " is too long, so it reduced to " + LIMIT + " characters.");
            }
        }
        return str;
    }

    /**
     * Turns the context's class name into a slash path relative to the app package. For package
     * com.ex.app and class com.ex.app.ui.MainActivity the result is "ui/MainActivity". A class
     * outside the package keeps its full name, with slashes. Any exception gives an empty name.
     */
    private static String buildContextName(Context context) {
        String contextName = "";
        try {
            contextName = context.getClass().getName();
            contextName = contextName.replace(context.getPackageName() + ".", "");
            contextName = contextName.replaceAll("\\.", "/");
        } catch (Exception e) {
            Logger.errorPrint(context, "###Can not get 'Context Name'! reason:" + e.getLocalizedMessage() + "###", e);
            contextName = "";
        }
        return contextName;
    }

    @RequiresApi(api = 11)
    private static String buildFragmentName(Fragment fragment) {
        String fragmentName = "";
        try {
            fragmentName = fragment.getClass().getName();
            fragmentName = fragmentName.replace(fragment.getActivity().getPackageName() + ".", "");
            fragmentName = fragmentName.replaceAll("\\.", "/");
        } catch (Exception e) {
            Logger.errorPrint(fragment.getActivity(), "###Can not get 'Context Name'! reason:" + e.getLocalizedMessage() + "###", e);
            fragmentName = "";
        }
        return fragmentName;
    }

    public static void onCreate(Context context) {

    }

    /**
     * Resets the launch state: the next AceParameter reports avn=1, the next setModePV adds the
     * fingerprint token, and the referrer mode goes back to "Direct". It also refreshes the stored
     * app version code read later by loadAvc.
     */
    public static void init(Context context) {
        initState = 1;
        defaultReferrerMode = "Direct";
        AceTmUtil.updateAvc(context);
        needInit = true;
    }

    /**
     * Parameters for site page views. Each setMode* variant first runs setModePV, which advances
     * the shared page and time state, then adds its own fields.
     */
    public static class PageParameter extends AceParameter {
        /**
         * Only MT_LOGIN and MT_WITHDRAW change stored data in setModeMemberShipAction. Any other
         * value is just sent in mt.
         */
        public static int MT_DEFAULT = 0;
        public static int MT_LOGIN = 1;
        public static int MT_REGISTER = 2;
        public static int MT_WITHDRAW = 3;

        static String getDeviceName(Context context) {
            return getDeviceNormalizeName(context);
        }

        @FieldName(name = "pvn")
        private String pageViewName;
        @FieldName(name = "pvg")
        private String pageViewGroup;
        @FieldName(name = "inkw")
        private String inputKeyword;
        @FieldName(name = "mid")
        private String memberId;
        @FieldName(name = "age")
        private int memberAge;
        @FieldName(name = "gd")
        private String gender;
        @FieldName(name = "mv")
        private int memberValue;
        @FieldName(name = "mt")
        private int memberType;
        @FieldName(name = "ud1")
        private int userDefined1;
        @FieldName(name = "ud2")
        private int userDefined2;
        @FieldName(name = "ud3")
        private int userDefined3;
        @FieldName(name = "ud4")
        private int userDefined4;
        @FieldName(name = "ud5")
        private int userDefined5;
        @FieldName(name = "pno")
        private String productNo;
        @FieldName(name = "pd")
        private String productDetail;
        @FieldName(name = "ct")
        private String category;
        @FieldName(name = "piu")
        private String productImageUrl;
        @FieldName(name = "pr")
        private Double price;
        @FieldName(name = "rnd")
        private int random;

        @FieldName(name = "pcm")
        private int pageCountMode;
        @FieldName(name = "tk")
        private String token;

        /**
         * Each instance gets a random rnd in 0..99,999,999, mt=MT_DEFAULT and pcm=2. The
         * AceParameter constructor has already copied the shared state.
         */
        public PageParameter(Context context) {
            super(context);
            setRnd((int) (Math.random() * 100000000))
                    .setMt(MT_DEFAULT)
                    .setPcm(2);
        }

        /**
         * Uses the context's class path from buildContextName as the page name.
         */
        public PageParameter setModePV() {
            String contextName = AceRequest.getContextName(context);
            return setModePV(contextName);
        }

        @RequiresApi(api = 11)
        public PageParameter setModePV(Fragment fragment) {
            String contextName = AceRequest.buildFragmentName(fragment);
            return setModePV(contextName);
        }

        /**
         * Records a page view. It moves the visit times forward, shifts the current URL into the
         * referrer, and builds the new URL. On the first call after init it also adds the
         * fingerprint token and sets the referrer to "bookmark". Calling it twice on one instance
         * advances the shared state twice.
         */
        public PageParameter setModePV(String pageViewName) {
            updateVisitTimes();

            // The referrer has to be taken before currentPageUrl is overwritten. Swapping these
            // lines would make every page its own referrer.
            referrerUrl = currentPageUrl;
            currentPageUrl = context.getPackageName() + "/" + pageViewName;

            // Clearing the flag first keeps the fingerprint and "bookmark" referrer to exactly one
            // page view.
            if (needInit) {
                needInit = false;
                setModeInit();
                referrerUrl = "bookmark";
            }

            // Runs after setModeInit, so an outside token replaces the fingerprint on that first
            // page view.
            if (tk != null) {
                setTk(tk);
                tk = null;
            }
            // avt and aet are set again because the constructor copied the times before
            // updateVisitTimes moved them forward. loadUserInfo also overwrites mt and the member
            // fields with stored values.
            return (PageParameter) loadUserInfo().setAcm(ACM_SITE).setAem(AEM_PV)
                    .setRdm(defaultReferrerMode).setAvt(previousTime).setAet(currentTime)
                    .setEref(referrerUrl)
                    .setUrl(currentPageUrl);
        }

        /**
         * On the first page view in a process, previousTime comes from storage. After that it is
         * the prior currentTime. With the clock at 1000 s and a policy interval of 5, currentTime
         * becomes 1005, and the next call moves 1005 into previousTime.
         */
        private void updateVisitTimes() {
            if (previousTime == 0) {
                previousTime = AceTmUtil.loadAet(context);
            } else {
                previousTime = currentTime;
            }
            currentTime = System.currentTimeMillis() / 1000 + policy.getTimeInterval();
            AceTmUtil.saveAet(context, currentTime);
        }

        public PageParameter setModePageError(String pageViewName) {
            // With a null name the page name is taken from the context, and aem is still PGERR.
            if (pageViewName == null) {
                // The two branches differ only in which setModePV overload sets the page name.
                return (PageParameter) setModePV().setAem(AEM_PGERR).setRdm(defaultReferrerMode);
            }
            return (PageParameter) setModePV(pageViewName).setAem(AEM_PGERR).setRdm(defaultReferrerMode);
        }

        public PageParameter setModePageError() {
            return setModePageError(null);
        }

        @Deprecated
        public PageParameter setModePu() {
            return (PageParameter) setAcm(ACM_SITE).setAem(AEM_PU).setRdm(defaultReferrerMode);
        }

        public PageParameter setModeMemberShipAction(int memberType, String memberId, int memberAge, AceTracker.Gender gender,
                                                     int userDefined1, int userDefined2, int userDefined3, int userDefined4, int userDefined5){
            return setModeMemberShipAction(null, memberType, memberId, memberAge, gender, userDefined1, userDefined2, userDefined3, userDefined4, userDefined5);
        }

        public PageParameter setModeMemberShipAction(String pageViewName, int memberType, String memberId, int memberAge, AceTracker.Gender gender,
                                                     int userDefined1, int userDefined2, int userDefined3, int userDefined4, int userDefined5){
            if (memberType == MT_LOGIN) {
                AceTmUtil.saveUserInfo(context, memberAge, gender, userDefined1, userDefined2, userDefined3, userDefined4, userDefined5);
                AceTmUtil.saveUid(context, memberId);
            } else if (memberType == MT_WITHDRAW) {
                AceTmUtil.resetUserInfo(context);
            }
            PageParameter pageParameter;
            if (pageViewName == null) {
                pageParameter = setModePV();
            } else {
                pageParameter = setModePV(pageViewName);
            }
            // These explicit arguments override the stored values that loadUserInfo put into mt,
            // age, gd and ud1..ud5. uid is reloaded from storage and hashed again by setUid.
            return (PageParameter) pageParameter.setMt(memberType).setMid(memberId)
                    .setAge(memberAge).setGd(gender).setUd1(userDefined1).setUd2(userDefined2).setUd3(userDefined3).setUd4(userDefined4).setUd5(userDefined5)
                    .setUid(AceTmUtil.loadUid(context));
        }

        /**
         * Overloads without user-defined values send 0 for ud1..ud5.
         */
        public PageParameter setModeMemberShipAction(int memberType, String memberId, int memberAge, AceTracker.Gender gender) {
            return setModeMemberShipAction(memberType, memberId, memberAge, gender, 0, 0, 0, 0, 0);
        }

        public PageParameter setModeMemberShipAction(String pageViewName, int memberType, String memberId, int memberAge, AceTracker.Gender gender) {
            return setModeMemberShipAction(pageViewName, memberType, memberId, memberAge, gender, 0, 0, 0, 0, 0);
        }

        /**
         * Product detail page view. productDetail is cut by limitLength, and price always ends up
         * set, so pr is sent even when it is 0.
         */
        public PageParameter setModePageDetailView(String pageViewName, String productNo, String productDetail, double price, String category, String productImageUrl) {
            PageParameter pageParameter;
            if (pageViewName == null) {
                pageParameter = setModePV();
            } else {
                pageParameter = setModePV(pageViewName);
            }
            return pageParameter.setPr(price).setPno(productNo).setPd(AceRequest.limitLength(productDetail)).setCt(category).setPiu(productImageUrl);
        }

        public PageParameter setModePageDetailView(String productNo, String productDetail, double price, String category, String productImageUrl) {
            return setModePageDetailView(null, productNo, productDetail, price, category, productImageUrl);
        }

        /**
         * Page view for an in-app search. The keyword goes into inkw after limitLength.
         */
        public PageParameter setModeInnerSearch(String pageViewName, String inputKeyword) {
            PageParameter pageParameter;
            if (pageViewName == null) {
                pageParameter = setModePV();
            } else {
                pageParameter = setModePV(pageViewName);
            }
            return pageParameter.setInkw(AceRequest.limitLength(inputKeyword));
        }

        public PageParameter setModeInnerSearch(String inputKeyword) {
            return setModeInnerSearch(null, inputKeyword);
        }

        /**
         * Sets only the fingerprint token. setModePV calls it on the first page view after init,
         * and it does not touch times or URLs.
         */
        public PageParameter setModeInit() {
            return setTk(buildFingerprint(context));
        }

        /**
         * Joins the parts with dots after "FP:": device name, OS name, IP, install time and the
         * upper-cased language. Dots inside the IP become underscores, so the only dots left are
         * the separators, for example "FP:AcmeX2.Android81.<ip_with_underscores>.12345.EN".
         */
        private String buildFingerprint(Context context) {
            String device = getDeviceNormalizeName(context);
            String version = getOsName();
            String ipAddress = AceTmUtil.getIpAddress(context, policy);
            ipAddress = ipAddress.replaceAll("\\.", "_");
            String installTime = String.valueOf(getInstallTime(context));
            String language = AceTmUtil.getLanguage(context).toUpperCase();

            String fingerprint = "FP:"+device+"."+version+"."+ipAddress+ "." + installTime+"."+language;

            return fingerprint;
        }

        /**
         * "Android" followed by the trimmed release string with its dots removed, so a release
         * "x.y" gives "Androidxy". With a null release the result is just "Android".
         */
        private String getOsName() {
            String osName = "Android";
            try {
                String osVersion = Build.VERSION.RELEASE;
                if (osVersion != null) {
                    osName += osVersion.trim().replaceAll("\\.", "");
                }
            } catch (Exception e) {
                Logger.errorPrint(context, "###Can not 'getFingerPrintOsName'! reason:" + e.getLocalizedMessage() + "###", e);
            }
            return osName;
        }

        /**
         * Prefers PackageInfo.firstInstallTime. The -1 returned when that lookup fails selects the
         * APK file timestamp instead. An exception before either lookup leaves the result at 0.
         */
        private long getInstallTime(Context context) {
            long installTime = 0;
            try {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                String packageName = context.getPackageName();
                installTime = getFirstInstallTime(packageManager, packageName);
                if (installTime < 0) {
                    installTime = getApkUpdateTime(packageManager, packageName);
                }
            } catch (Exception e) {
                Logger.errorPrint(context, "###Can not 'getInstallUnixTimeStamp'! reason:" + e.getLocalizedMessage() + "###", e);
            }
            return installTime;
        }

        private long getApkUpdateTime(PackageManager packageManager, String packageName) {
            // Returns 1 when the APK file is missing or the lookup throws, so this fallback never
            // gives -1.
            long apkUpdateTime = 1;
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                File apkFile = new File(info.sourceDir);
                if (apkFile.exists()) {
                    apkUpdateTime = apkFile.lastModified();
                }
            } catch (Exception e) {
                Logger.errorPrint(context, "###Can not 'apkUpdateTime'! reason:" + e.getLocalizedMessage() + "###", e);
            }
            return apkUpdateTime;
        }

        /**
         * Returns the first install time in milliseconds, or -1 when the package lookup fails.
         */
        private long getFirstInstallTime(PackageManager packageManager, String packageName) {
            long installTime = -1;
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                installTime = packageInfo.firstInstallTime;
            } catch (Exception e) {
                // -1 makes the caller fall back to the APK timestamp
            }
            return installTime;
        }

        /**
         * Builds the dmn value and the fingerprint's device part. The prefix check is
         * case-sensitive. With manufacturer "acme" and model "acme phone", the model is used alone
         * and capitalized to "Acme Phone", spaces kept. With model "X 2+", the parts are joined
         * and spaces and '+' removed, giving "AcmeX2". Any exception gives an empty name.
         */
        private static String getDeviceNormalizeName(Context context) {
            String deviceName = "";
            try {
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;

                boolean modelStartWithMaker = model.startsWith(manufacturer);
                if (modelStartWithMaker) {
                    deviceName = capitalizeWords(context, model);
                } else {
                    manufacturer = capitalizeWords(context, manufacturer);
                    deviceName = manufacturer + model;
                    deviceName = deviceName.replace(" ", "");
                    deviceName = deviceName.replace("+", "");
                }
            } catch (Exception e) {
                Logger.errorPrint(context, "###Can not 'getDeviceNormalizeName'! reason:" + e.getLocalizedMessage() + "###", e);
                deviceName = "";
            }
            return deviceName;
        }

        /**
         * Upper-cases the first letter after the start or after whitespace. Non-letters before
         * that letter do not clear the flag, so "9abc def" becomes "9Abc Def". Null or empty input
         * is returned as is, and an exception gives "".
         */
        private static String capitalizeWords(Context context, String s){
            try {
                if (!TextUtils.isEmpty(s)) {
                    char[] chars = s.toCharArray();
                    boolean found = true;
                    s = "";
                    for (char c : chars) {
                        if (found && Character.isLetter(c)) {
                            c = Character.toUpperCase(c);
                            found = false;
                        } else if (Character.isWhitespace(c)) {
                            found = true;
                        }
                        s += c;
                    }
                }
            } catch (Exception e) {
                Logger.errorPrint(context, "###Can not 'capitalize'! reason:" + e.getLocalizedMessage() + "###", e);
                s = "";
            }
            return s;
        }

        public String getPvn() {
            return pageViewName;
        }

        public PageParameter setPvn(String pageViewName) {
            this.pageViewName = pageViewName;
            return this;
        }

        public String getPvg() {
            return pageViewGroup;
        }

        public PageParameter setPvg(String pageViewGroup) {
            this.pageViewGroup = pageViewGroup;
            return this;
        }

        public String getInkw() {
            return inputKeyword;
        }

        public PageParameter setInkw(String inputKeyword) {
            this.inputKeyword = inputKeyword;
            return this;
        }

        public String getMid() {
            return memberId;
        }

        public PageParameter setMid(String memberId) {
            this.memberId = memberId;
            return this;
        }

        public int getAge() {
            return memberAge;
        }

        public PageParameter setAge(int memberAge) {
            this.memberAge = memberAge;
            return this;
        }

        public String getGd() {
            return gender;
        }

        /**
         * A null gender is stored as "", which is still sent, rather than leaving gd out.
         */
        public PageParameter setGd(AceTracker.Gender gender) {
            this.gender = gender != null ? gender.toString() : "";
            return this;
        }

        public int getMv() {
            return memberValue;
        }

        public PageParameter setMv(int memberValue) {
            this.memberValue = memberValue;
            return this;
        }

        public int getMt() {
            return memberType;
        }

        public PageParameter setMt(int memberType) {
            this.memberType = memberType;
            return this;
        }

        public int getUd1() {
            return userDefined1;
        }

        public PageParameter setUd1(int userDefined1) {
            this.userDefined1 = userDefined1;
            return this;
        }

        public int getUd2() {
            return userDefined2;
        }

        public PageParameter setUd2(int userDefined2) {
            this.userDefined2 = userDefined2;
            return this;
        }

        public int getUd3() {
            return userDefined3;
        }

        public PageParameter setUd3(int userDefined3) {
            this.userDefined3 = userDefined3;
            return this;
        }

        public int getUd4() {
            return userDefined4;
        }

        public PageParameter setUd4(int userDefined4) {
            this.userDefined4 = userDefined4;
            return this;
        }

        public int getUd5() {
            return userDefined5;
        }

        public PageParameter setUd5(int userDefined5) {
            this.userDefined5 = userDefined5;
            return this;
        }

        public String getPno() {
            return productNo;
        }

        public PageParameter setPno(String productNo) {
            this.productNo = productNo;
            return this;
        }

        public String getPd() {
            return productDetail;
        }

        public PageParameter setPd(String productDetail) {
            this.productDetail = productDetail;
            return this;
        }

        public String getCt() {
            return category;
        }

        public PageParameter setCt(String category) {
            this.category = category;
            return this;
        }

        public String getPiu() {
            return productImageUrl;
        }

        public PageParameter setPiu(String productImageUrl) {
            this.productImageUrl = productImageUrl;
            return this;
        }

        /**
         * Returns 0 while price is unset. The field itself stays null, which keeps pr out of the
         * query.
         */
        public double getPr() {
            return price != null ? price : 0;
        }

        public PageParameter setPr(double price) {
            this.price = price;
            return this;
        }

        public int getRnd() {
            return random;
        }

        public PageParameter setRnd(int random) {
            this.random = random;
            return this;
        }

        public int getPcm() {
            return pageCountMode;
        }

        public PageParameter setPcm(int pageCountMode) {
            this.pageCountMode = pageCountMode;
            return this;
        }

        public String getTk() {
            return token;
        }

        public PageParameter setTk(String token) {
            this.token = token;
            return this;
        }

        /**
         * Copies the stored member data into this instance, with 0 for any missing key. The
         * setters change this object, so after an exception part way through, the fields read
         * before it stay set. Either way the same instance is returned.
         */
        private PageParameter loadUserInfo() {
            PageParameter pageParameter = this;
            try {
                SharedPreferences sharedPreferences = EncryptedPreferences.getInstance(context);

                final int defVal = 0;
                int genderValue = sharedPreferences.getInt("_AceTM.Gd", defVal);

                // stored gender codes: 5 = man, 6 = woman
                AceTracker.Gender gender;
                if (genderValue == 5) {
                    gender = AceTracker.Gender.MAN_CODE;
                } else if (genderValue == 6) {
                    gender = AceTracker.Gender.WOMAN_CODE;
                } else {
                    gender = AceTracker.Gender.UNKNOWN_CODE;
                }

                // mt, age and ud1..ud5 come straight from their stored ints. gd comes from the
                // code mapped above.
                pageParameter = setMt(sharedPreferences.getInt("_AceTM.Mt", defVal))
                        .setAge(sharedPreferences.getInt("_AceTM.Age", defVal))
                        .setGd(gender)
                        .setUd1(sharedPreferences.getInt("_AceTM.Ud1", defVal))
                        .setUd2(sharedPreferences.getInt("_AceTM.Ud2", defVal))
                        .setUd3(sharedPreferences.getInt("_AceTM.Ud3", defVal))
                        .setUd4(sharedPreferences.getInt("_AceTM.Ud4", defVal))
                        .setUd5(sharedPreferences.getInt("_AceTM.Ud5", defVal));
            } catch (Exception e) {
                Logger.errorPrint(context, "###Can not setUserInfo reason:" + e.getLocalizedMessage() + "###", e);
            }
            return pageParameter;
        }

    }

    /**
     * Parameters for commerce events. acm is PRODUCT by default, but setModeEventSns switches it
     * to EVENT.
     */
    public static class ProductParameter extends AceParameter {
        @FieldName(name = "orn")
        private String orderName;
        @FieldName(name = "orp")
        private Double orderPrice;
        @FieldName(name = "opa")
        private String orderProductId;
        @FieldName(name = "prn")
        private String productReviewText;
        @FieldName(name = "prt")
        private int productRating;
        @FieldName(name = "pyn")
        private String paymentName;
        @FieldName(name = "pno")
        private String productNo;

        public ProductParameter(Context context) {
            super(context);
            // Starts with opa, orp, pyn and pno as null, so they stay out of the query until a
            // mode sets them. orp is a boxed Double, so null is a valid value.
            setOpa(null).setOrp(null).setPyn(null).setPno(null).setAcm(ACM_PRODUCT);
        }

        public ProductParameter setModeCart(final String prmt) {
            // The argument goes into eref, not into prmt.
            return (ProductParameter) setAem(AEM_CART).setEref(prmt);
        }

        public ProductParameter setModeWish(String productName) {
            return (ProductParameter) setAem(AEM_WISH).setEref(productName);
        }

        public ProductParameter setModeNow(String productName) {
            return (ProductParameter) setAem(AEM_NOW).setEref(productName);
        }

        public ProductParameter setModeBuy(String orderProductId, String orderName, Double orderPrice, String eref) {
            // Also stores the order time through AceTmUtil.saveOvtNow and sends its result in ovt.
            // Later AceParameters pick that value up through loadOvt.
            return (ProductParameter) setOrn(orderName).setOpa(orderProductId).setOrp(orderPrice).setAem(AEM_BUY).setEref(eref).setOvt(AceTmUtil.saveOvtNow(context));
        }

        public ProductParameter setModePay(String paymentName, String eref) {
            return (ProductParameter) setPyn(paymentName).setAem(AEM_PAY).setEref(eref);
        }

        public ProductParameter setModeReview(String productNo, String productReviewText, int productRating) {
            // The review text is cut to the limitLength size, and the rating goes into prt
            // unchanged.
            productReviewText = AceRequest.limitLength(productReviewText);
            return (ProductParameter) setPno(productNo).setPrn(productReviewText).setPrt(productRating).setAem(AEM_REVIEW);
        }

        public ProductParameter setModeEventSns(String productNo, String eventReference) {
            eventReference = AceRequest.limitLength(eventReference);
            // The SNS share reference is shortened by limitLength and sent with acm=EVENT.
            return (ProductParameter) setPno(productNo).asEventMode().setAem(AEM_SNS).setEref(eventReference);
        }

        public String getOrn() {
            return orderName;
        }

        public ProductParameter setOrn(String orderName) {
            this.orderName = orderName;
            return this;
        }

        public double getOrp() {
            // Returns 0 while the order price is null. The null field still keeps orp out of the
            // query.
            return orderPrice != null ? orderPrice : 0;
        }

        public ProductParameter setOrp(Double orderPrice) {
            this.orderPrice = orderPrice;
            return this;
        }

        public String getOpa() {
            return orderProductId;
        }

        public ProductParameter setOpa(String orderProductId) {
            this.orderProductId = orderProductId;
            return this;
        }

        public String getPno() {
            return productNo;
        }

        public ProductParameter setPno(String productNo) {
            this.productNo = productNo;
            return this;
        }

        public String getPrn() {
            return productReviewText;
        }

        public ProductParameter setPrn(String productReviewText) {
            this.productReviewText = productReviewText;
            return this;
        }

        public int getPrt() {
            return productRating;
        }

        public ProductParameter setPrt(int productRating) {
            this.productRating = productRating;
            return this;
        }

        public String getPyn() {
            return paymentName;
        }

        public ProductParameter setPyn(String paymentName) {
            this.paymentName = paymentName;
            return this;
        }
    }

    /**
     * Fields common to every request, plus the event, error and app-list modes. The constructor
     * fills defaults from AceTmUtil, the policy and the shared static state, so a new instance
     * already reflects the latest page view and visit times.
     */
    public static class AceParameter {
        /**
         * Values for acm. They are public and not final, so assigning to them changes what every
         * later request sends.
         */
        public static String ACM_NONE = "";
        public static String ACM_SITE = "SITE";
        public static String ACM_EVENT = "EVENT";
        public static String ACM_PRODUCT = "PRODUCT";
        public static String ACM_APP = "APP";

        /**
         * Values for aem. AEM_NONE is the constructor default.
         */
        public static String AEM_NONE = "";
        public static String AEM_PV = "PV";
        public static String AEM_PU = "PU";
        public static String AEM_HREF = "HREF";
        public static String AEM_SNS = "SNS";
        public static String AEM_CLICK = "CLICK";
        public static String AEM_BC = "BC";
        public static String AEM_BV = "BV";
        public static String AEM_PGERR = "PGERR";
        public static String AEM_JSERR = "JSERR";

        public static String AEM_TEL = "TEL";
        public static String AEM_ACQ = "ACQ";
        public static String AEM_NOW = "NOW";
        public static String AEM_WISH = "WISH";
        public static String AEM_CART = "CART";
        public static String AEM_BUY = "BUY";
        public static String AEM_PAY = "PAY";
        public static String AEM_REVIEW = "REVIEW";
        public static String AEM_SDKERR = "SDKERR";
        public static String AEM_LIST = "LIST";

        @FieldName(name = "aci")
        private String appKey;
        @FieldName(name = "acm")
        private String actionCategory;
        @FieldName(name = "aem")
        private String actionEventType;
        @FieldName(name = "aet")
        private long accessTime;
        @FieldName(name = "avn")
        private int appVersionNumber;
        @FieldName(name = "avc")
        private int appVersionCode;
        @FieldName(name = "avt")
        private long visitTime;
        @FieldName(name = "cid")
        private String clientId;
        @FieldName(name = "did")
        private String deviceId;
        @FieldName(name = "ck")
        private int cookieEnabled;
        @FieldName(name = "rel")
        private int releaseFlag;
        @FieldName(name = "prmt")
        private String promotion;
        @FieldName(name = "rdm")
        private String referrerMode;
        @FieldName(name = "bz")
        private String appName;
        @FieldName(name = "os")
        private String osVersion;
        @FieldName(name = "dim")
        private String displayResolution;
        @FieldName(name = "ul")
        private String userLanguage;

        @FieldName(name = "url")
        private String pageUrl;
        @FieldName(name = "eref")
        private String eventReference;

        @FieldName(name = "uid")
        private String userId;
        @FieldName(name = "ern")
        private Integer errorNumber;
        @FieldName(name = "dmn")
        private String domainName;

        @FieldName(name = "dtc")
        private String deviceTelecom;
        @FieldName(name = "dav")
        private String deviceAppVersion;
        @FieldName(name = "dsc")
        private String deviceSecret;

        @FieldName(name = "sm")
        private int bannerSeq;

        @FieldName(name = "cpy")
        private String companyPrivate;
        @FieldName(name = "ovt")
        private long orderTime;

        protected Context context;
        protected AcePolicy policy;

        public AceParameter(Context context) {
            // Non-null defaults such as ck=0, rel=0 and empty prmt, rdm and eref are always sent.
            // ern starts as null and appears only after setModeError. avt, aet, url and avn are
            // copied from the static state as it is at construction time.
            this.context = context;
            policy = AcePolicy.getInstance(context);
            setAci(AceTmUtil.getAppKey(context))
                    .setAcm(ACM_NONE).setAem(AEM_NONE).setCid(AceTmUtil.loadCid(context, policy))
                    .setAvt(previousTime).setAet(currentTime).setAvn(initState).setAvc(AceTmUtil.loadAvc(context)).setDid(AceTmUtil.getDeviceId(context))
                    .setBz(AceTmUtil.getApplicationName(context))
                    .setCk(0).setRel(0).setPrmt("").setRdm("")
                    .setOs(AceTmUtil.getVersion()).setDim(AceTmUtil.getResolution(context)).setUl(AceTmUtil.getLanguage(context))
                    .setEref("").setUrl(currentPageUrl)
                    .setUid(AceTmUtil.loadUid(context))
                    .setErn(null)
                    .setDmn(PageParameter.getDeviceName(context))
                    .setDtc(AceTmUtil.getNetworkProvider(context)).setDav(AceTmUtil.getApplicationVersion(context))
                    .setDsc(AceTmUtil.loadDsc(context))
                    .setCpy(policy.getCpPrivate()).setOvt(AceTmUtil.loadOvt(context));
        }

        /**
         * Marks the request as an event. Each event mode calls it before setting aem and eref.
         */
        protected AceParameter asEventMode() {
            return setAcm(ACM_EVENT);
        }

        /**
         * The link text is cut by limitLength and sent in eref.
         */
        public AceParameter setModeEventHref(String href) {
            href = AceRequest.limitLength(href);
            return asEventMode().setAem(AEM_HREF).setEref(href);
        }

        /**
         * A null href, or one without a '.', only logs a warning. The value is still sent as a
         * HREF event.
         */
        public AceParameter setModeEventDownload(String href) {
            if(href == null || !href.contains(".")) {
                Logger.warningPrint(context, "###Must be href contain '.'###");
            }
            return setModeEventHref(href);
        }

        /**
         * A number that does not match the pattern, for example "+00 000-0000-0000" or
         * "000-0000-0000", is only logged. The value is still cut by limitLength and sent.
         */
        public AceParameter setModeTel(String telNumber) {
            if(!Pattern.matches("([+,0-9]{3} ?)?[0-9]{2,3}-[0-9]{3,4}-[0-9]{4}", telNumber)) {
                Logger.infoPrint(telNumber + " phone number is not valid number\n Please input phone number +00 000-0000-0000 or 000-0000-0000");
            }
            telNumber = AceRequest.limitLength(telNumber);
            return asEventMode().setAem(AEM_TEL).setEref(telNumber);
        }

        public AceParameter setModeClick(String buttonName) {
            buttonName = AceRequest.limitLength(buttonName);
            return asEventMode().setAem(AEM_CLICK).setEref(buttonName);
        }

        /**
         * Sends the banner id as text in eref and the sequence in sm. setModeViewBanner differs
         * only in using BV instead of BC.
         */
        public AceParameter setModeClickBanner(int bannerId, int seq) {
            return asEventMode().setAem(AEM_BC).setEref(Integer.toString(bannerId)).setSm(seq);
        }

        public AceParameter setModeViewBanner(int bannerId, int seq) {
            return asEventMode().setAem(AEM_BV).setEref(Integer.toString(bannerId)).setSm(seq);
        }

        /**
         * A null errorReference leaves eref at the constructor's "". The error number goes into
         * ern, which is sent only from this point on.
         */
        public AceParameter setModeError(int errorNumber, String errorReference) {
            if (errorReference != null) {
                setEref(AceRequest.limitLength(errorReference));
            }
            return asEventMode().setAem(AEM_JSERR).setErn(errorNumber);
        }

        /**
         * Sends the list unchanged, with no limitLength cut, under acm=APP.
         */
        public AceParameter setModeAppList(String list) {
            return setAcm(ACM_APP).setAem(AEM_LIST).setEref(list);
        }

        public long getAvt() {
            return visitTime;
        }

        public AceParameter setAvt(long visitTime) {
            this.visitTime = visitTime;
            return this;
        }

        public int getAvn() {
            return appVersionNumber;
        }

        public AceParameter setAvn(int appVersionNumber) {
            this.appVersionNumber = appVersionNumber;
            return this;
        }

        public String getAci() {
            return appKey;
        }

        public AceParameter setAci(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public String getAcm() {
            return actionCategory;
        }

        public AceParameter setAcm(String actionCategory) {
            this.actionCategory = actionCategory;
            return this;
        }

        public String getAem() {
            return actionEventType;
        }

        public AceParameter setAem(String actionEventType) {
            this.actionEventType = actionEventType;
            return this;
        }

        public int getAvc() {
            return appVersionCode;
        }

        public AceParameter setAvc(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public long getAet() {
            return accessTime;
        }

        public AceParameter setAet(long accessTime) {
            this.accessTime = accessTime;
            return this;
        }

        public String getCid() {
            return clientId;
        }

        public AceParameter setCid(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public String getUid() {
            return userId;
        }

        public AceParameter setUid(String userId) {
            // Stores the SHA-1 form from AceTmUtil.getSha1, not the raw id, so getUid returns the
            // hashed value.
            this.userId = AceTmUtil.getSha1(context, userId);
            return this;
        }

        public String getDid() {
            return deviceId;
        }

        public AceParameter setDid(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public int getCk() {
            return cookieEnabled;
        }

        public AceParameter setCk(int cookieEnabled) {
            this.cookieEnabled = cookieEnabled;
            return this;
        }

        public int getRel() {
            return releaseFlag;
        }

        public AceParameter setRel(int releaseFlag) {
            this.releaseFlag = releaseFlag;
            return this;
        }

        public String getUrl() {
            return pageUrl;
        }

        public AceParameter setUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public String getPrmt() {
            return promotion;
        }

        public AceParameter setPrmt(String promotion) {
            this.promotion = promotion;
            return this;
        }

        public String getEref() {
            return eventReference;
        }

        public AceParameter setEref(String eventReference) {
            this.eventReference = eventReference;
            return this;
        }

        public String getRdm() {
            return referrerMode;
        }

        public AceParameter setRdm(String referrerMode) {
            this.referrerMode = referrerMode;
            return this;
        }

        public String getBz() {
            return appName;
        }

        public AceParameter setBz(String appName) {
            this.appName = appName;
            return this;
        }

        public String getOs() {
            return osVersion;
        }

        public AceParameter setOs(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public String getDim() {
            return displayResolution;
        }

        public AceParameter setDim(String displayResolution) {
            this.displayResolution = displayResolution;
            return this;
        }

        public String getUl() {
            return userLanguage;
        }

        public AceParameter setUl(String userLanguage) {
            this.userLanguage = userLanguage;
            return this;
        }

        public int getErn() {
            // Returns 0 while errorNumber is null. The null field itself keeps ern out of the
            // query.
            return errorNumber != null ? errorNumber : 0;
        }

        public AceParameter setErn(Integer errorNumber) {
            this.errorNumber = errorNumber;
            return this;
        }

        public String getDmn() {
            return domainName;
        }

        public AceParameter setDmn(String domainName) {
            this.domainName = domainName;
            return this;
        }

        public String getDtc() {
            return deviceTelecom;
        }

        public AceParameter setDtc(String deviceTelecom) {
            this.deviceTelecom = deviceTelecom;
            return this;
        }

        public String getDav() {
            return deviceAppVersion;
        }

        public AceParameter setDav(String deviceAppVersion) {
            this.deviceAppVersion = deviceAppVersion;
            return this;
        }

        public String getDsc() {
            return deviceSecret;
        }

        public AceParameter setDsc(String deviceSecret) {
            this.deviceSecret = deviceSecret;
            return this;
        }

        public Integer getSm() {
            // Boxes the int field, so this never returns null.
            return bannerSeq;
        }

        public AceParameter setSm(int bannerSeq) {
            this.bannerSeq = bannerSeq;
            return this;
        }

        public String getCpy() {
            return companyPrivate;
        }

        public AceParameter setCpy(String companyPrivate) {
            this.companyPrivate = companyPrivate;
            return this;
        }

        public long getOvt() {
            return orderTime;
        }

        public AceParameter setOvt(long orderTime) {
            this.orderTime = orderTime;
            return this;
        }

        /**
         * Ends the setter chain. If this parameter was created while initState was 1, the shared
         * state is reset to 0 here, and the referrer mode becomes the package name for later page
         * views.
         */
        public AceRequest build() {
            if (appVersionNumber == 1) {
                // Launch
                initState = 0;
                defaultReferrerMode = context.getPackageName();
            }
            return new AceRequest(this);
        }
    }
}
