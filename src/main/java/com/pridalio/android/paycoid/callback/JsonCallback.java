package com.pridalio.android.paycoid.callback;

import android.app.Activity;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pridalio.android.paycoid.ErrorCode;
import com.pridalio.android.paycoid.PaycoException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An android-query callback for a JSON API: it keeps the parameters and headers it is given (for the debug log),
 * and reports a JSON reply with HTTP 200 as onSuccess, anything else as onFailure (a network failure with
 * ErrorCode.ERROR_NETWORK, with the error body when it is JSON).
 */
public abstract class JsonCallback extends AjaxCallback<JSONObject> {

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Activity activity;

    public abstract void onSuccess(JsonResult result);

    public abstract void onFailure(JSONObject response, PaycoException exception);

    @Override
    public AjaxCallback<JSONObject> param(String name, Object value) {
        params.put(name, value);
        return super.param(name, value);
    }

    @Override
    public AjaxCallback<JSONObject> params(Map<String, ?> params) {
        this.params.putAll(params);
        return super.params(params);
    }

    @Override
    public AjaxCallback<JSONObject> header(String name, String value) {
        headers.put(name, value);
        return super.header(name, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        if (json != null && status.getCode() == 200) {
            onSuccess(new JsonResult(json));
            return;
        }
        PaycoException exception = new PaycoException(status.getCode() == AjaxStatus.NETWORK_ERROR
                ? ErrorCode.ERROR_NETWORK : ErrorCode.ERROR);
        JSONObject error = json;
        if (error == null && status.getError() != null) {
            try {
                error = new JSONObject(status.getError());
            } catch (JSONException e) {
                error = null;
            }
        }
        onFailure(error, exception);
    }
}
