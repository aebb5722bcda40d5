package com.pridalio.android.paycoid.callback;

import org.json.JSONObject;

/** A JSON reply that arrived with HTTP 200. */
public class JsonResult {

    private final JSONObject jsonObject;

    public JsonResult(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
