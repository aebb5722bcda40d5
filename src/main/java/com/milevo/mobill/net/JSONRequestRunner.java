package com.milevo.mobill.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a request like {@link AsyncRequestRunner} and parses the reply as a JSON object; a reply
 * that is not one goes to onException.
 */
public class JSONRequestRunner {
    private final AsyncRequestRunner runner;

    public JSONRequestRunner(AbstractRequest.Builder builder) {
        runner = new AsyncRequestRunner(builder);
    }

    public void call(final ResponseListener<JSONObject> listener) {
        runner.call(new ResponseListener<String>() {
            @Override
            public void onComplete(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    listener.onException(e);
                    return;
                }
                listener.onComplete(json);
            }

            @Override
            public void onException(Exception e) {
                listener.onException(e);
            }
        });
    }
}
