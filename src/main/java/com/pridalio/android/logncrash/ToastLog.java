/*
 * Static facade over NeloLog for remote log and crash reporting. Each initialize overload appends
 * the v2 log path to the given collector address and normalizes the address and port through
 * regulateCollectorInfo. Only then does it call NeloLog.init, filling arguments the overload lacks
 * with empty strings or false. Logging, custom-field, logcat and send-mode methods forward to
 * NeloLog, and two switch helpers translate SendMode to and from NeloSendMode. The private
 * constructor keeps the class purely static.
 */
package com.pridalio.android.logncrash;

import android.app.Application;

import com.nhncorp.nelo2.android.Nelo2LogLevel;
import com.nhncorp.nelo2.android.NeloLog;
import com.nhncorp.nelo2.android.NeloSendMode;

import java.net.MalformedURLException;
import java.net.URL;

public class ToastLog {

    public static final int    DEFAULT_HTTP_COLLECTOR_PORT  = 80;
    public static final int    DEFAULT_HTTPS_COLLECTOR_PORT = 443;
    public static final String DEFAULT_URI                  = "/v2/log";
    public static final String DEFAULT_VERSION              = "1.0.0";

    public static final int    DEFAULT_CRASH_REPORT_TEXT    = 0;
    public static final int    DEFAULT_CRASH_REPORT_TITLE   = 0;
    public static final int    DEFAULT_CRASH_REPORT_ICON    = android.R.drawable.ic_dialog_alert;

    public static final String DEFAULT_HTTP_COLLECTOR_ADDR  = "http://api-logncrash.cloud.pridalio.com";
    public static final String DEFAULT_HTTPS_COLLECTOR_ADDR = "https://api-logncrash.cloud.pridalio.com";

    /**
     * Points at the plain-HTTP address; switching to the HTTPS constant would make a zero port
     * resolve to 443 instead of 80.
     */
    public static final String DEFAULT_COLLECTOR_ADDR       = DEFAULT_HTTP_COLLECTOR_ADDR;
    /**
     * Zero is the value regulateCollectorInfo treats as no explicit port, letting the URL or its
     * scheme decide.
     */
    public static final int    DEFAULT_COLLECTOR_PORT       = 0;

    public static final String DEFAULT_LOG_URI              = DEFAULT_URI;

    public static final String DEFAULT_LOG_SOURCE           = "logncrash-logSource";

    public static final String DEFAULT_LOG_TYPE             = "logncrash-logType";

    public static final String DEFAULT_APP_KEY              = "__app_key__";

    public static final String SDK_VERSION                  = "2.4.0";

    private static final String DEFAULT_URI_V1              = "/logncrash/v1/log";

    private static final String DEFAULT_URI_V2              = "/v2/log";

    private ToastLog() {}

    /**
     * Full form: every argument reaches NeloLog.init, with an empty string in the slot between
     * sendInitMessage and logSource. Returns false without initializing when the address plus path
     * is not a valid URL; for example, a null addr becomes "null/v2/log", which has no protocol.
     */
    public static boolean initialize(final Application application, final String addr, final int port, final String logSource, final String logType, final String projectName, final String projectVersion, final String projectKey, final boolean sendInitMessage) {
        CollectorInfo info = regulateCollectorInfo(addr + DEFAULT_URI_V2, port);
        if (info == null) {
            return false;
        }
        return NeloLog.init(application, info.addr, info.port, projectName, projectVersion, projectKey, sendInitMessage, "", logSource, logType);
    }

    /**
     * Same as the form above, with sendInitMessage fixed to false.
     */
    public static boolean initialize(final Application application, final String addr, final int port, final String logSource, final String logType, final String projectName, final String projectVersion, final String projectKey) {
        CollectorInfo info = regulateCollectorInfo(addr + DEFAULT_URI_V2, port);
        if (info == null) {
            return false;
        }
        return NeloLog.init(application, info.addr, info.port, projectName, projectVersion, projectKey, false, "", logSource, logType);
    }

    /**
     * Sends no projectKey or logType, both as empty strings; the parameter order differs here,
     * with projectName first and logSource last.
     */
    public static boolean initialize(final Application application, final String addr, final int port, final String projectName, final String projectVersion, final boolean sendInitMessage, final String logSource) {
        CollectorInfo info = regulateCollectorInfo(addr + DEFAULT_URI_V2, port);
        if (info ==null) {
            return false;
        }
        return NeloLog.init(application, info.addr, info.port, projectName, projectVersion, "", sendInitMessage, "", logSource, "");
    }

    /**
     * Minimal form: the key, log source and log type are all empty, and no init message is sent.
     */
    public static boolean initialize(final Application application, final String addr, final int port, final String projectName, final String projectVersion) {
        CollectorInfo info = regulateCollectorInfo(addr + DEFAULT_URI_V2, port);
        if (info == null) {
            return false;
        }
        return NeloLog.init(application, info.addr, info.port, projectName, projectVersion, "", false, "", "", "");
    }

    /**
     * Like the eight-argument form without projectKey, which is sent as empty, and with
     * sendInitMessage false.
     */
    public static boolean initialize(final Application application, final String addr, final int port, final String logSource, final String logType, final String projectName, final String projectVersion) {
        CollectorInfo info = regulateCollectorInfo(addr + DEFAULT_URI_V2, port);
        if (info == null) {
            return false;
        }
        return NeloLog.init(application, info.addr, info.port, projectName, projectVersion, "", false, "", logSource, logType);
    }

    public static void setUserID(String id) {
        NeloLog.setUserID(id);
    }

    /**
     * The deprecated typed forms forward to NeloLog's matching level methods with an explicit
     * type, title and content.
     */
    @Deprecated
    public static void fatal(String type, String logTitle, String logContent) {
        NeloLog.fatal(type, logTitle, logContent);
    }

    @Deprecated
    public static void error(String type, String logTitle, String logContent) {
        NeloLog.error(type, logTitle, logContent);
    }

    @Deprecated
    public static void warn(String type, String logTitle, String logContent) {
        NeloLog.warn(type, logTitle, logContent);
    }

    @Deprecated
    public static void info(String type, String logTitle, String logContent) {
        NeloLog.info(type, logTitle, logContent);
    }

    @Deprecated
    public static void debug(String type, String logTitle, String logContent) {
        NeloLog.debug(type, logTitle, logContent);
    }

    @Deprecated
    public static void fatal(String logTitle, String logContent) {
        NeloLog.fatal(logTitle, logContent);
    }

    @Deprecated
    public static void error(String logTitle, String logContent) {
        NeloLog.error(logTitle, logContent);
    }

    @Deprecated
    public static void warn(String logTitle, String logContent) {
        NeloLog.warn(logTitle, logContent);
    }

    @Deprecated
    public static void info(String logTitle, String logContent) {
        NeloLog.info(logTitle, logContent);
    }

    @Deprecated
    public static void debug(String logTitle, String logContent) {
        NeloLog.debug(logTitle, logContent);
    }

    @Deprecated
    public static void crash(Throwable thr, String type, String logTitle, String logContent) {
        NeloLog.crash(thr, type, logTitle, logContent);
    }

    @Deprecated
    public static void crash(Throwable thr, String logTitle, String logContent) {
        NeloLog.crash(thr, logTitle, logContent);
    }

    /**
     * These forms route every level through NeloLog.sendNormalOrHandledLog and differ only in the
     * Nelo2LogLevel passed; the one-argument overloads below pass a null thr.
     */
    public static void fatal(String message, Throwable thr) {
        NeloLog.sendNormalOrHandledLog(Nelo2LogLevel.FATAL, message, thr);
    }

    public static void error(String message, Throwable thr) {
        NeloLog.sendNormalOrHandledLog(Nelo2LogLevel.ERROR, message, thr);
    }

    public static void warn(String message, Throwable thr) {
        NeloLog.sendNormalOrHandledLog(Nelo2LogLevel.WARN, message, thr);
    }

    public static void info(String message, Throwable thr) {
        NeloLog.sendNormalOrHandledLog(Nelo2LogLevel.INFO, message, thr);
    }

    public static void debug(String message, Throwable thr) {
        NeloLog.sendNormalOrHandledLog(Nelo2LogLevel.DEBUG, message, thr);
    }

    /**
     * Goes through NeloLog.crash rather than the level path, with message as the title and null
     * type and content.
     */
    public static void crash(String message, Throwable thr) {
        NeloLog.crash(thr, null, message, null);
    }

    /**
     * The (Throwable) cast is required: a bare null would match both fatal(String, String) and
     * fatal(String, Throwable), and the call would not compile as ambiguous.
     */
    public static void fatal(String message) {
        fatal(message, (Throwable) null);
    }

    public static void error(String message) {
        error(message, (Throwable) null);
    }

    public static void warn(String message) {
        warn(message, (Throwable) null);
    }

    public static void info(String message) {
        info(message, (Throwable) null);
    }

    public static void debug(String message) {
        debug(message, (Throwable) null);
    }

    public static void addCustomField(String key, String value) {
        NeloLog.putCustomMessage(key, value);
    }

    public static void removeCustomField(String key) {
        NeloLog.removeCustomMessage(key);
    }

    public static void clearCustomFields() {
        NeloLog.clearCustomMessage();
    }

    /**
     * Returns NeloLog's project name, which is the projectName argument given to initialize.
     */
    public static String getAppKey() {
        return NeloLog.getProjectName();
    }

    public static String getVersion() {
        return NeloLog.getProjectVersion();
    }

    public static String getCollectorAddr() {
        return NeloLog.getCollectorAddr();
    }

    public static int getCollectorPort() {
        return NeloLog.getCollectorPort();
    }

    public static String getLogSource() {
        return NeloLog.getLogSource();
    }

    public static void setLogSource(String logSource) {
        NeloLog.setLogSource(logSource);
    }

    public static String getLogType() {
        return NeloLog.getLogType();
    }

    public static void setLogType(String logType) {
        NeloLog.setLogType(logType);
    }

    public static boolean isInitialized() {
        return NeloLog.isInit();
    }

    public static void enableHost(boolean enable) {
        NeloLog.enableHost(enable);
    }

    public static boolean getSendInitLog() {
        return NeloLog.getSendInitLog();
    }

    @Deprecated
    public static void setSendInitLog(boolean enable) { }

    public static void setDeduplicate(boolean enable) {
        NeloLog.setDeduplicate(enable);
    }

    public static void startSendThread() {
        NeloLog.startSendThread();
    }

    public static boolean getEnableLogcatMain() {
        return NeloLog.getEnableLogcatMain();
    }

    public static void setEnableLogcatMain(boolean enableMain) {
        NeloLog.setEnableLogcatMain(enableMain);
    }

    public static boolean getEnableLogcatRadio() {
        return NeloLog.getEnableLogcatRadio();
    }

    public static boolean sendUnityMessage(String logcatMessage, String logTitle, String stackTrace, String systemVersion) {
        return NeloLog.sendUnityMessage(logcatMessage, logTitle, stackTrace, systemVersion);
    }

    public static void setEnableLogcatRadio(boolean enableRadio) {
        NeloLog.setEnableLogcatRadio(enableRadio);
    }

    public static boolean getEnableLogcatEvents() {
        return NeloLog.getEnableLogcatEvents();
    }

    public static void setEnableLogcatEvents(boolean enableEvents) {
        NeloLog.setEnableLogcatEvents(enableEvents);
    }

    public static void clearLogcat() {
        NeloLog.clearLogcat();
    }

    /**
     * Translates NeloLog's mode into this API's SendMode; values other than the two Wi-Fi modes
     * come back as ALL.
     */
    public static SendMode getSendMode() {
        return toSendMode(NeloLog.getNeloSendMode());
    }

    /**
     * A null mode throws NullPointerException at the switch in toNeloSendMode, before NeloLog is
     * touched.
     */
    public static void setSendMode(SendMode mode) {
        NeloLog.setNeloSendMode(toNeloSendMode(mode));
    }

    /**
     * Returns the final collector address and port, or null when addr is not a parseable URL. A
     * nonzero port wins and is written into the address; otherwise a port already in the URL is
     * kept; otherwise the scheme's default is used.
     */
    private static CollectorInfo regulateCollectorInfo(final String addr, final int port) {
        CollectorInfo info = new CollectorInfo();
        try {
            URL url = new URL(addr);
            if (port != 0) {
                info.addr = new URL(url.getProtocol(), url.getHost(), port, url.getFile()).toExternalForm();
                info.port = port;
            } else if (url.getPort() > 0) {
                info.addr = url.toExternalForm();
                info.port = url.getPort();
            } else {
                info.addr = url.toExternalForm();
                info.port = url.getDefaultPort();
            }
        } catch (MalformedURLException e) {
            // A malformed address becomes null, which each initialize overload reports as false.
            info = null;
        }
        return info;
    }

    /**
     * ALL shares the default branch, so any SendMode constant other than the two Wi-Fi modes maps
     * to ALL.
     */
    private static NeloSendMode toNeloSendMode(SendMode mode) {
        NeloSendMode sendMode;
        switch (mode) {
            case ONLY_WIFI_WITH_FILE_SAVE :
                sendMode = NeloSendMode.ONLY_WIFI_WITH_FILE_SAVE;
                break;
            case ONLY_WIFI_WITHOUT_FILE_SAVE :
                sendMode = NeloSendMode.ONLY_WIFI_WITHOUT_FILE_SAVE;
                break;
            case ALL :
            default :
                sendMode = NeloSendMode.ALL;
                break;
        }
        return sendMode;
    }

    /**
     * Mirror of toNeloSendMode; because both default to ALL, a round trip keeps each of the three
     * named modes.
     */
    private static SendMode toSendMode(NeloSendMode neloSendMode) {
        SendMode sendMode;
        switch (neloSendMode) {
            case ONLY_WIFI_WITH_FILE_SAVE :
                sendMode = SendMode.ONLY_WIFI_WITH_FILE_SAVE;
                break;
            case ONLY_WIFI_WITHOUT_FILE_SAVE :
                sendMode = SendMode.ONLY_WIFI_WITHOUT_FILE_SAVE;
                break;
            case ALL :
            default :
                sendMode = SendMode.ALL;
                break;
        }
        return sendMode;
    }

    /**
     * Mutable holder so regulateCollectorInfo can return the address and port together, with null
     * standing for an invalid URL.
     */
    private static class CollectorInfo {

        public String addr;

        public int port;
    }
}
