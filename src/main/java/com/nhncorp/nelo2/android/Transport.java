package com.nhncorp.nelo2.android;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds what every event carries (the handle: project, collector, session, user, custom fields) and makes events.
 */
public class Transport {

    public static class Handle {
        public Context context;
        public String host;
        public String projectName;
        public String projectVersion;
        public String projectKey;
        public String reportServer;
        public int reportPort;
        public String logSource;
        public String logType;
        public String userId;
        public String sessionID;
        public final Map<String, String> customMessage = new LinkedHashMap<String, String>();
    }

    private final Handle handle;

    public Transport(Handle handle) {
        this.handle = handle;
    }

    public Handle getHandle() {
        return handle;
    }

    /** A NORMAL event of the level; the throwable, when given, adds its stack trace. */
    public NeloEvent getNeloEvent(String body, String logLevel, String errorCode, String location, long sendTime, Throwable throwable) {
        NeloEvent event = new NeloEvent();
        event.body = body;
        event.logLevel = logLevel;
        event.logType = "NORMAL";
        event.errorCode = errorCode;
        event.location = location;
        event.sendTime = sendTime;
        if (throwable != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            event.stackTrace = trace.toString();
        }
        synchronized (handle.customMessage) {
            event.customMessage.putAll(handle.customMessage);
        }
        return event;
    }
}
