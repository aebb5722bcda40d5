package com.milevo.mobill.api.core;

import com.google.gson.JsonElement;
import com.milevo.mobill.net.AbstractRequest;
import com.milevo.mobill.net.HttpMethod;
import com.milevo.mobill.net.JSONRequestRunner;

import org.json.JSONObject;

/**
 * The requester of every market: verification posts the market's parameters as JSON to the
 * market's verify API.
 */
public class InAppRequester extends AbstractInAppRequester {

    @Override
    public void requestVerification(JSONObject joParams, InAppCallback<JsonElement> callback) {
        AbstractRequest.Builder builder = new AbstractRequest.Builder(getVerifyApiUri()).method(HttpMethod.POST)
                .enableJsonBody(true).params(joParams);

        new JSONRequestRunner(builder).call(new InAppResponseListener(callback));
    }
}
