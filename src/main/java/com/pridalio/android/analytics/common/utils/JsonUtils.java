package com.pridalio.android.analytics.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {

    /** A map, nested maps included, as a JSON object. */
    public static JSONObject mapToJson(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                json.put(String.valueOf(entry.getKey()), value instanceof Map ? mapToJson((Map<?, ?>) value) : value);
            }
        } catch (JSONException e) {
            Tracer.error("JsonUtils", e.getMessage());
        }
        return json;
    }

    /** The JSON text indented for the debug log; text that is not a JSON object comes back as it is. */
    public static String getPrettyJson(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (Exception e) {
            return json;
        }
    }
}
