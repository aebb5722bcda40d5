/*
 * Turns a server JSON response into an InAppResult for an InAppCallback. Code 0 is a success and
 * passes on the "result" element, while any other code records the code and message and is routed
 * through onException. errorCode stays -1 for exceptions that come straight from the transport.
 * That lets onException tell unknown errors apart from failures the server reported. Every error
 * is also sent to NeloService.
 */
package com.milevo.mobill.api.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.exception.InAppRuntimeException;
import com.milevo.mobill.net.ResponseListener;
import com.milevo.mobill.service.NeloService;
import com.milevo.mobill.util.Logger;

import org.json.JSONObject;

public final class InAppResponseListener implements ResponseListener<JSONObject> {

    private InAppCallback<JsonElement> callback;
    /**
     * Stays -1 until onComplete sees a nonzero code; the value then persists for later calls on
     * the same listener.
     */
    private int errorCode = -1;
    private String errorMessage;

    public InAppResponseListener(InAppCallback<JsonElement> callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(JSONObject response) {

        // Converts the org.json response into a Gson tree; a response without "code" throws here,
        // out of onComplete.
        JsonObject jsonObject = new JsonParser().parse(response.toString()).getAsJsonObject();
        int code = jsonObject.get("code").getAsInt();

        if(code == 0) {
            JsonElement resultElement = jsonObject.get("result");
            if(resultElement == null){
                Logger.d("%s", "response code is success(0), but \"result\" is empty.");
            }else{

                // Both branches only narrow the type of the same element; a primitive "result"
                // would make getAsJsonObject throw.
                if(resultElement.isJsonArray()){
                    resultElement = resultElement.getAsJsonArray();
                }else{
                    resultElement = resultElement.getAsJsonObject();
                }

            }

            // The success result carries the whole raw response, and the element passed alongside
            // may be null.
            InAppResult inAppResult = new InAppResult(true, InAppResult.SUCCESS_CODE, response.toString());
            if(callback != null) {
                callback.onCallback(inAppResult, resultElement);
            }

            Logger.d("InAppResponseListener.onComplete() -> result = %s", jsonObject.toString());

        } else {
            // Recording the code before onException makes it take the server-failure branch; for
            // code 1001, sourceErrorCode becomes 1001.
            this.errorCode = code;
            this.errorMessage = jsonObject.get("message").getAsString();
            InAppRuntimeException e = new InAppRuntimeException(InAppExceptionType.MOBILL_RESPONSE_ON_FAILED, errorMessage);
            onException(e);
        }
    }

    @Override
    public void onException(Exception e) {

        Logger.d("InAppResponseListener.onException(), errorCode = %d, message = %s", errorCode, e.getMessage());

        // Only unexpected exceptions are logged with a stack trace; failures the server reported
        // are not.
        if(errorCode == -1) {
            Logger.e(e);
        }

        InAppResult result = new InAppResult(errorCode == -1 ? InAppExceptionType.MOBILL_SERVER_UNKNOWN_ERROR.getErrorCode() :
                InAppExceptionType.MOBILL_RESPONSE_ON_FAILED.getErrorCode(),
                errorCode == -1 ? InAppExceptionType.MOBILL_SERVER_UNKNOWN_ERROR.getMessage() : e.getMessage());
        // This is -1 for unknown errors, otherwise the server's code.
        result.setSourceErrorCode(errorCode);

        if(callback != null) {

            callback.onCallback(result, null);

        }

        NeloService.debug(errorCode, e.getMessage());
    }
}
