package com.pridalio.android.paycoid.callback;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/** An android-query callback for a plain-text reply: HTTP 200 goes to onSuccess, anything else to onFailure. */
public abstract class StringCallback extends AjaxCallback<String> {

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public abstract void onSuccess(String response);

    public abstract void onFailure(String response);

    @Override
    public AjaxCallback<String> param(String name, Object value) {
        params.put(name, value);
        return super.param(name, value);
    }

    @Override
    public AjaxCallback<String> params(Map<String, ?> params) {
        this.params.putAll(params);
        return super.params(params);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public void callback(String url, String response, AjaxStatus status) {
        if (response != null && status.getCode() == 200) {
            onSuccess(response);
        } else {
            onFailure(response != null ? response : status.getError());
        }
    }
}
