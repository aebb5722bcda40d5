package com.nhncorp.nelo2.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log event, sent to the collector as a JSON object in a JSON array.
 */
public class NeloEvent {
    public String body;
    public String logLevel;
    public String logType;
    public String SessionID;
    public String errorCode;
    public String location;
    public String stackTrace;
    public long sendTime;
    public final Map<String, String> customMessage = new LinkedHashMap<String, String>();
    /** The JSON text of an event read back from the log file; sent as it is. */
    String savedJson;

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String NeloEventToJSONString(Transport.Handle handle) {
        return NeloEventToJSONString(handle, 0);
    }

    public String NeloEventToJSONString(Transport.Handle handle, int logIndex) {
        if (savedJson != null) {
            return savedJson;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("projectName", handle.projectName);
            json.put("projectVersion", handle.projectVersion);
            json.put("logVersion", "v2");
            json.put("body", body);
            json.put("logLevel", logLevel);
            json.put("logType", logType);
            json.put("logSource", handle.logSource);
            json.put("sessionID", SessionID != null ? SessionID : handle.sessionID);
            json.put("UserID", handle.userId);
            json.put("sendTime", sendTime);
            json.put("logIndex", logIndex);
            json.put("Platform", "Android " + android.os.Build.VERSION.RELEASE);
            json.put("DeviceModel", android.os.Build.MODEL);
            if (LogSendThread.isEnableHost) {
                json.put("host", handle.host);
            }
            json.put("errorCode", errorCode);
            json.put("location", location);
            json.put("stackTrace", stackTrace);
            for (Map.Entry<String, String> field : customMessage.entrySet()) {
                json.put(field.getKey(), field.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
