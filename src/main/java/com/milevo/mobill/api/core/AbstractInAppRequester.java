/*
 * Builds and sends the JSON requests behind the purchase flows. Each method gathers parameters
 * from InAppConfigurationManager's app id and user session, and builds an AbstractRequest for a
 * URL made from InAppConfiguration's API host and an InAppApi template. It then runs the request
 * with JSONRequestRunner, whose reply reaches the caller's InAppCallback through
 * InAppResponseListener, so results arrive asynchronously. The string constants are the JSON field
 * names that AbstractInAppPurchase also uses when reading replies and payment logs. Subclasses
 * supply only requestVerification.
 */
package com.milevo.mobill.api.core;

import com.google.gson.JsonElement;
import com.milevo.mobill.api.exception.InAppRuntimeException;
import com.milevo.mobill.net.AbstractRequest;
import com.milevo.mobill.net.HttpMethod;
import com.milevo.mobill.net.JSONRequestRunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is abstract class to process how to requesting to verification data to API server.
 */
public abstract class AbstractInAppRequester {
    /**
     * The Enum VerifyType.
     */
    public enum VerifyType {
        PURCHASE, CONSUME
    }

    /** Response code if succeeded. */
    public static final int DEFAULT_SUCCESS_CODE = 0;

    /**
     * Response code if failed.
     */
    public static final int DEFAULT_FAILED_CODE = -1;

    /** The Constant PAYMENT_SEQ_KEY. */
    public static final String PAYMENT_SEQ_KEY = "paymentSeq";

    /** The Constant RECEIPT_KEY. */
    public static final String RECEIPT_KEY = "receipt";

    /** The Constant SIGNATURE_KEY. */
    public static final String SIGNATURE_KEY = "signature";

    public static final String VERIFY_TYPE_KEY = "verifyType";

    public static final String USER_CHANNEL_KEY = "userChannel";

    public static final String USER_KEY = "userKey";

    public static final String BILLING_ID_KEY = "billingUserId";

    public static final String CURRENCY_KEY = "currency";

    public static final String PRICE_KEY = "price";

    public static final String ITEM_SEQ_KEY = "itemSeq";

    public static final String APP_SEQ_KEY = "appSeq";

    public static final String LOCATION_KEY = "location";

    public static final String MARKET_ITEM_KEY = "marketItemId";

    public static final String MARKET_APP_KEY = "marketAppId";
    
    public static final String PURCHASE_TOKEN = "purchaseToken";

    public static final String RESPONSE_CODE_KEY = "code";

    public static final String RESPONSE_MESSAGE = "message";
    
    public static final String RESPONSE_RESULT_KEY = "result";

    /**
     * Get request url of reserve API.
     * 
     * @return the url string of reserve
     */
    protected String getReserveApiUri() {
        // The reserve template has a format slot filled with the configured market's id, so each
        // market gets its own reserve endpoint; verify and multiple verify follow the same
        // pattern.
        return InAppConfiguration.getAPIHost()
                + String.format(InAppApi.RESERVE.getUri(), InAppConfiguration.inAppMarket.getMarketId());
    }

    /**
     * Get request url of verify API.
     * 
     * @return the url string of verify
     */
    protected String getVerifyApiUri() {
        return InAppConfiguration.getAPIHost()
                + String.format(InAppApi.VERIFY.getUri(), InAppConfiguration.inAppMarket.getMarketId());
    }

    /**
     * Get request url of multiple verify API.
     * 
     * @return multiple verify url
     */
    protected String getMultipleVerifyApiUri() {
        return InAppConfiguration.getAPIHost()
                + String.format(InAppApi.MULTIPLE_VERIFY.getUri(), InAppConfiguration.inAppMarket.getMarketId());
    }

    /**
     * Unlike reserve and verify, this URI takes no market id.
     */
    protected String getQueryPurchasesApiUri() {
        return InAppConfiguration.getAPIHost() + InAppApi.QUERY_PURCHASES.getUri();
    }

    protected String getConsueApiUri() {
        return InAppConfiguration.getAPIHost() + InAppApi.CONSUME.getUri();
    }

    /**
     * The template is filled with the configured app id rather than a market id.
     */
    protected String getQueryItemsApiUri() {
        return InAppConfiguration.getAPIHost() + String.format(InAppApi.QUERY_ITEMS.getUri(),
                InAppConfiguration.appId);
    }

    /**
     * Requests the verification of the purchase with receipt and signature.
     * 
     * @param joParams
     *            the verify params
     * @param callback
     *            receives the verification result
     */
    public abstract void requestVerification(final JSONObject joParams,
            InAppCallback<JsonElement> callback);

    public void requestMultipleVerification(final JSONArray itemArray,
            InAppCallback<JsonElement> callback) throws JSONException {
        // All payments go under the key verfiyPaymentList in one POST, so the whole array is
        // verified in a single round trip.
        JSONObject paramObj = new JSONObject();
        paramObj.put("verfiyPaymentList", itemArray);
        
        AbstractRequest.Builder builder = new AbstractRequest.Builder(getMultipleVerifyApiUri())
                .method(HttpMethod.POST)
                .enableJsonBody(true)
                .params(paramObj);

        // InAppResponseListener adapts the runner's response into a call on the given
        // InAppCallback.
        new JSONRequestRunner(builder).call(new InAppResponseListener(callback));
    }

    public final void requestReservation(INEItem item, InAppCallback<JsonElement> callback) {
        JSONObject jObjParams = new JSONObject();

        try {
            // The session user id is sent as both userKey and billingUserId.
            jObjParams.put(AbstractInAppRequester.APP_SEQ_KEY,
                    InAppConfigurationManager.getInstance().getAppId());
            jObjParams.put(AbstractInAppRequester.ITEM_SEQ_KEY, item.getItemId());
            jObjParams.put(AbstractInAppRequester.CURRENCY_KEY, item.getCurrency());
            jObjParams.put(AbstractInAppRequester.PRICE_KEY, item.getPrice());
            jObjParams.put(AbstractInAppRequester.USER_CHANNEL_KEY, InAppConfigurationManager.getInstance()
                    .getUserSession().getUserChannel());
            jObjParams.put(AbstractInAppRequester.USER_KEY, InAppConfigurationManager.getInstance()
                    .getUserSession().getUserId());
            jObjParams.put(AbstractInAppRequester.BILLING_ID_KEY, InAppConfigurationManager.getInstance()
                    .getUserSession().getUserId());
            jObjParams.put(AbstractInAppRequester.LOCATION_KEY, InAppConfigurationManager.getInstance().getLocale());
        } catch (JSONException e) {
            // A failure while building parameters becomes an unchecked exception thrown to the
            // caller, and the callback is never invoked.
            throw new InAppRuntimeException(e);
        }

        AbstractRequest.Builder builder = new AbstractRequest.Builder(getReserveApiUri()).method(HttpMethod.POST).enableJsonBody(true)
                .params(jObjParams);

        new JSONRequestRunner(builder).call(new InAppResponseListener(callback));
    }

    public final void queryIncompletedPurchases(InAppCallback<JsonElement> callback) {
        JSONObject jObjParams;
        try {
            jObjParams = new JSONObject();
            jObjParams.put(AbstractInAppRequester.APP_SEQ_KEY,
                    InAppConfigurationManager.getInstance().getAppId());
            jObjParams.put(AbstractInAppRequester.USER_CHANNEL_KEY, InAppConfigurationManager.getInstance()
                    .getUserSession().getUserChannel());
            jObjParams.put(AbstractInAppRequester.USER_KEY, InAppConfigurationManager.getInstance()
                    .getUserSession().getUserId());
        } catch (JSONException e) {
            throw new InAppRuntimeException(e);
        }

        AbstractRequest.Builder builder = new AbstractRequest.Builder(getQueryPurchasesApiUri()).method(HttpMethod.POST).enableJsonBody(true)
                .params(jObjParams);

        new JSONRequestRunner(builder).call(new InAppResponseListener(callback));
    }

    public final void queryItems(InAppCallback<JsonElement> callback) {
        // GET with no parameters; queryTCConsoleItems hits the same URI and only adds
        // isAllItem=true.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(getQueryItemsApiUri()).method(HttpMethod.GET).enableJsonBody(true);

        new JSONRequestRunner(builder).call(new InAppResponseListener(callback));
    }

    public final void queryTCConsoleItems(InAppCallback<JsonElement> callback) {
        AbstractRequest.Builder builder = new AbstractRequest.Builder(getQueryItemsApiUri()).method(HttpMethod.GET).enableJsonBody(true)
                .addParameter("isAllItem", true);

        new JSONRequestRunner(builder).call(new InAppResponseListener(callback));
    }

}
