package com.nhncorp.nelo2.android;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The log-and-crash front: init sets the project and collector, the log calls queue events for LogSendThread,
 * and an uncaught exception is sent as a CRASH event before the previous handler runs.
 */
public class NeloLog {
    private static final String TAG = "LOGNCRASH";

    static Transport transport = new Transport(new Transport.Handle());
    static LogQueue logQueue = new LogQueue();
    static LogSendThread sendThread;
    static boolean isInit = false;
    static boolean sendInitLog = false;
    static NeloSendMode neloSendMode = NeloSendMode.ALL;
    static boolean enableLogcatMain = false;
    static boolean enableLogcatRadio = false;
    static boolean enableLogcatEvents = false;

    /** The log source is logSource, or the legacy source when that is empty. Only the first call counts. */
    public static synchronized boolean init(Application application, String addr, int port, String projectName, String projectVersion,
                                            String projectKey, boolean sendInitMessage, String legacyLogSource, String logSource, String logType) {
        if (isInit) {
            return true;
        }
        Transport.Handle handle = transport.getHandle();
        handle.context = application;
        handle.host = Build.MODEL;
        handle.reportServer = addr;
        handle.reportPort = port;
        handle.projectName = projectName;
        handle.projectVersion = projectVersion;
        handle.projectKey = projectKey;
        handle.logSource = logSource == null || logSource.length() == 0 ? legacyLogSource : logSource;
        handle.logType = logType;
        handle.sessionID = UUID.randomUUID().toString().toUpperCase();
        sendInitLog = sendInitMessage;
        if (sendInitMessage) {
            logQueue.sysPut(transport.getNeloEvent("Nelo2 initialized", "INFO", null, null, System.currentTimeMillis(), null));
        }
        sendThread = new LogSendThread(logQueue, transport, addr);
        sendThread.setDaemon(true);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable e) {
                // The platform refuses network use on the main thread, where most crashes happen,
                // so the report goes out on a thread of its own, and the handler waits for it.
                Thread sender = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendCrashNow(e);
                    }
                });
                sender.start();
                try {
                    sender.join();
                } catch (InterruptedException ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        isInit = true;
        startSendThread();
        return true;
    }

    public static synchronized void startSendThread() {
        if (isInit && sendThread.getState() == Thread.State.NEW) {
            sendThread.start();
        }
    }

    public static boolean isInit() {
        return isInit;
    }

    public static void fatal(String errorCode, String message, String location) {
        put(event(Nelo2LogLevel.FATAL, errorCode, message, location, null));
    }

    public static void error(String errorCode, String message, String location) {
        put(event(Nelo2LogLevel.ERROR, errorCode, message, location, null));
    }

    public static void warn(String errorCode, String message, String location) {
        put(event(Nelo2LogLevel.WARN, errorCode, message, location, null));
    }

    public static void info(String errorCode, String message, String location) {
        put(event(Nelo2LogLevel.INFO, errorCode, message, location, null));
    }

    public static void debug(String errorCode, String message, String location) {
        put(event(Nelo2LogLevel.DEBUG, errorCode, message, location, null));
    }

    public static void fatal(String errorCode, String message) {
        fatal(errorCode, message, null);
    }

    public static void error(String errorCode, String message) {
        error(errorCode, message, null);
    }

    public static void warn(String errorCode, String message) {
        warn(errorCode, message, null);
    }

    public static void info(String errorCode, String message) {
        info(errorCode, message, null);
    }

    public static void debug(String errorCode, String message) {
        debug(errorCode, message, null);
    }

    /** A NORMAL event, or a HANDLED one with the throwable's stack trace. */
    public static void sendNormalOrHandledLog(Nelo2LogLevel level, String message, Throwable throwable) {
        NeloEvent event = event(level, null, message, null, throwable);
        if (throwable != null) {
            event.setLogType("HANDLED");
        }
        put(event);
    }

    public static void crash(Throwable throwable, String errorCode, String message, String location) {
        put(crashEvent(throwable, errorCode, message, location));
    }

    public static void crash(Throwable throwable, String message, String location) {
        crash(throwable, null, message, location);
    }

    /** A crash of a Unity game: the engine's logcat text and stack trace go with it. */
    public static boolean sendUnityMessage(String logcatMessage, String logTitle, String stackTrace, String systemVersion) {
        if (!isInit) {
            return false;
        }
        LogSendThread.isUnity = true;
        NeloEvent event = crashEvent(null, null, logTitle, null);
        event.stackTrace = stackTrace;
        event.customMessage.put("logcat", logcatMessage);
        event.customMessage.put("systemVersion", systemVersion);
        put(event);
        return true;
    }

    public static void setUserID(String id) {
        transport.getHandle().userId = id;
    }

    public static void putCustomMessage(String key, String value) {
        synchronized (transport.getHandle().customMessage) {
            transport.getHandle().customMessage.put(key, value);
        }
    }

    public static void removeCustomMessage(String key) {
        synchronized (transport.getHandle().customMessage) {
            transport.getHandle().customMessage.remove(key);
        }
    }

    public static void clearCustomMessage() {
        synchronized (transport.getHandle().customMessage) {
            transport.getHandle().customMessage.clear();
        }
    }

    public static String getProjectName() {
        return transport.getHandle().projectName;
    }

    public static String getProjectVersion() {
        return transport.getHandle().projectVersion;
    }

    public static String getCollectorAddr() {
        return transport.getHandle().reportServer;
    }

    public static int getCollectorPort() {
        return transport.getHandle().reportPort;
    }

    public static String getLogSource() {
        return transport.getHandle().logSource;
    }

    public static void setLogSource(String logSource) {
        transport.getHandle().logSource = logSource;
    }

    public static String getLogType() {
        return transport.getHandle().logType;
    }

    public static void setLogType(String logType) {
        transport.getHandle().logType = logType;
    }

    /** Whether events carry the device's host name. */
    public static void enableHost(boolean enable) {
        LogSendThread.isEnableHost = enable;
    }

    public static boolean getSendInitLog() {
        return sendInitLog;
    }

    public static void setDeduplicate(boolean enable) {
        if (sendThread != null) {
            sendThread.setDuplicate(enable);
        }
    }

    public static NeloSendMode getNeloSendMode() {
        return neloSendMode;
    }

    public static void setNeloSendMode(NeloSendMode mode) {
        neloSendMode = mode;
    }

    /** Which logcat buffers a crash event carries. */
    public static boolean getEnableLogcatMain() {
        return enableLogcatMain;
    }

    public static void setEnableLogcatMain(boolean enable) {
        enableLogcatMain = enable;
    }

    public static boolean getEnableLogcatRadio() {
        return enableLogcatRadio;
    }

    public static void setEnableLogcatRadio(boolean enable) {
        enableLogcatRadio = enable;
    }

    public static boolean getEnableLogcatEvents() {
        return enableLogcatEvents;
    }

    public static void setEnableLogcatEvents(boolean enable) {
        enableLogcatEvents = enable;
    }

    public static void clearLogcat() {
        readProcess("logcat", "-c");
    }

    private static NeloEvent event(Nelo2LogLevel level, String errorCode, String message, String location, Throwable throwable) {
        return transport.getNeloEvent(message, level.name(), errorCode, location, System.currentTimeMillis(), throwable);
    }

    private static NeloEvent crashEvent(Throwable throwable, String errorCode, String message, String location) {
        NeloEvent event = event(Nelo2LogLevel.FATAL, errorCode, message != null ? message : String.valueOf(throwable), location, throwable);
        event.setLogType("CRASH");
        String[] buffers = {"main", "radio", "events"};
        boolean[] enabled = {enableLogcatMain, enableLogcatRadio, enableLogcatEvents};
        for (int i = 0; i < buffers.length; i++) {
            if (enabled[i]) {
                event.customMessage.put("logcat_" + buffers[i], readProcess("logcat", "-d", "-t", "200", "-b", buffers[i]));
            }
        }
        return event;
    }

    /** Queues the event; off Wi-Fi in a Wi-Fi-only mode it is kept in the log file or dropped. */
    private static void put(NeloEvent event) {
        if (!isInit) {
            return;
        }
        if (neloSendMode != NeloSendMode.ALL && !onWifi()) {
            if (neloSendMode == NeloSendMode.ONLY_WIFI_WITH_FILE_SAVE) {
                Transport.Handle handle = transport.getHandle();
                try {
                    new FileHandler(handle.context, logQueue, handle.host, handle.projectName).save(event, handle);
                } catch (Exception e) {
                    Log.e(TAG, "[File] save error occur : " + e.getMessage());
                }
            }
            return;
        }
        logQueue.put(event);
    }

    private static boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) transport.getHandle().context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The process is about to die, so the crash goes out at once, not through the send queue. */
    private static void sendCrashNow(Throwable e) {
        if (!LogSendThread.crashStatus) {
            return;
        }
        Transport.Handle handle = transport.getHandle();
        Nelo2Connector connector = new Nelo2ConnectorFactory(handle.reportServer, handle.reportPort, Charset.forName("UTF-8"), 10000, "thrift").getConnector();
        try {
            connector.sendMessage("[" + crashEvent(e, null, null, null).NeloEventToJSONString(handle) + "]");
        } catch (Exception sendError) {
            Log.e(TAG, "[Crash] send error occur : " + sendError);
        } finally {
            connector.close();
        }
    }

    private static String readProcess(String... command) {
        try {
            InputStream in = new ProcessBuilder(command).redirectErrorStream(true).start().getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
