/*
 * Base for models built from server JSON responses and for the pipe-separated storage form.
 * setJSON(String) looks for header.resultCode and hands the same text to setJSON(int, String).
 * That method calls the subclass parse with the whole response object only when the code is 0 and
 * a data key exists; otherwise it marks serverError. forceParse skips the header check and parses
 * directly. Here parse only logs, and toDataString returns an empty string.
 */
package com.pridalio.comico.data;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

public class JsonModel {
    private final String logTag = JsonModel.class.getSimpleName();

    public static final String DATA_SEPARATOR = "|";
    /**
     * Escaped because String.split treats its argument as a regex, where a bare | would match the
     * empty string.
     */
    public static final String DATA_SEPARATOR_REGEX = "\\|";

    // Error from Server.
    private boolean serverError = false;

    private int resultCode = 0;

    public boolean isServerError() {
        return serverError;
    }

    public void setJSON(String result) {
        setJSON(result, false);
    }

    public void setJSON(String result, boolean forceParse) {
        try {
            JSONObject json = new JSONObject(result);
            if (forceParse) {
                resultCode = 0;
                this.parse(json);
            } else {
                // Without a header or a resultCode nothing is parsed, and serverError stays
                // unchanged.
                if (json.has("header")) {
                    JSONObject jsonHead = json.getJSONObject("header");
                    if (jsonHead.has("resultCode")) {
                        setJSON(jsonHead.getInt("resultCode"), result);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Parses only when the result code is 0 and data is present; otherwise marks a server error.
    public void setJSON(int resCode, String result) {
        this.resultCode = resCode;

        try {
            JSONObject json = new JSONObject(result);
            // parse receives the full response rather than the data object, so subclasses reach
            // inner objects themselves, for example with loopJSONObject.
            if (resultCode == 0 && json.has("data")) {
                this.parse(json);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        serverError = true;
    }

    protected void parse(JSONObject json) {
        AppLog.v(logTag, "create override function!!!");
    }

    public String toDataString() {
        return "";
    }

    // return last inner JSONObject.
    public JSONObject loopJSONObject(JSONObject json, String... argKey) throws JSONException {
        // With no keys this returns json itself; a missing or non-object key throws JSONException.
        JSONObject tmpJSON = json;
        for (String _key : argKey) {
            tmpJSON = tmpJSON.getJSONObject(_key);
        }
        return tmpJSON;
    }

    /**
     * Returns the map's previous value for key. Booleans are stored as Y or N.
     * SimpleDateFormat.class serves only as a marker for a date string, stored as millis text, or
     * 0 when absent or null.
     */
    protected Object putValue2(Map<String, Object> map, JSONObject json, String key, Class<?> valueType) throws JSONException {
        if (valueType.equals(Integer.class)) {
            return map.put(key, json.optInt(key));
        } else if (valueType.equals(Long.class)) {
            return map.put(key, json.optLong(key));
        } else if (valueType.equals(String.class)) {
            return map.put(key, json.optString(key));
        } else if (valueType.equals(Boolean.class)) {
            return map.put(key, json.optBoolean(key) ? "Y" : "N");
        } else if (valueType.equals(SimpleDateFormat.class)) {
            if (!json.isNull(key)) {
                String sDate = json.optString(key);
                return map.put(key, Long.toString(UserSession.getDateValue(sDate)));
            } else {
                return map.put(key, Long.toString(0));
            }
        } else {
            return map.put(key, json.get(key));
        }
    }
}
