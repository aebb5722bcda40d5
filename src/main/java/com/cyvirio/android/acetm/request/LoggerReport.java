/*
 * Builds an SDK error report request. LoggerReportBuilder sets the event fields on the inherited
 * AceParameter, and build wraps the builder in a LoggerReport. Because the constructor is private,
 * the builder is the only way to create one. One mode reports a throwable with the message in the
 * URL. The other puts the message in eref under a fixed info URL.
 */
package com.cyvirio.android.acetm.request;

import android.content.Context;
import android.support.annotation.NonNull;

public class LoggerReport extends AceRequest {
    private LoggerReport(@NonNull AceParameter parameter) {
        super(parameter);
    }

    public static class LoggerReportBuilder extends AceParameter {

        public LoggerReportBuilder(Context context) {
            super(context);
        }

        public LoggerReportBuilder setModeLogger(String logMessage, Throwable t) {
            // Both start as null. A missing throwable, or a stack with no matching frame,
            // therefore leaves "null" in the eref string.
            String errClass = null;
            String errMessage = null;

            if (t != null) {
                StackTraceElement[] stackTraceElements = t.getStackTrace();


                // Frames run from the throw site outward, so the last match is the outermost frame
                // whose class name contains "cyvirio".
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    String className = stackTraceElement.getClassName();
                    if (className.contains("cyvirio")) {
                        errClass = stackTraceElement.getClassName();
                    }
                }

                // getLocalizedMessage may return null. String concatenation then produces
                // "<class>:null" rather than throwing.
                errMessage = t.getLocalizedMessage();
            }

            // Example: message "init" with an exception thrown inside a cyvirio class gives the
            // URL "/AceTM_Error:init" and an eref of that class name, a colon, and the exception
            // text.
            return (LoggerReportBuilder) setAem(AEM_SDKERR).setAcm(ACM_APP).setUrl("/AceTM_Error:" + logMessage)
                    .setEref(errClass + ":" + errMessage);
        }

        public LoggerReportBuilder setModeLogger(String logMessage) {
            // The URL is fixed here, so the log text travels only in eref. The event and channel
            // codes are the same as in the error mode.
            return (LoggerReportBuilder) setAem(AEM_SDKERR).setAcm(ACM_APP).setUrl("/AceTM_Info").setEref(logMessage);
        }

        @Override
        public AceRequest build() {
            return new LoggerReport(this);
        }
    }
}
