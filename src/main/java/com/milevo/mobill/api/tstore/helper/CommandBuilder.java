package com.milevo.mobill.api.tstore.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON commands of the TStore IAP plugin: {"method": ..., "param": {"appid": ..., ...}}.
 */
public class CommandBuilder {

    public String requestProductInfo(String appId) {
        return build("request_product_info", appId, null);
    }

    public String requestPurchaseHistory(String appId, String... productIds) {
        return build("request_purchase_history", appId, null, productIds);
    }

    public String changeProductProperties(String appId, String action, String... productIds) {
        return build("change_product_properties", appId, action, productIds);
    }

    private String build(String method, String appId, String action, String... productIds) {
        try {
            JSONObject param = new JSONObject();
            param.put("appid", appId);
            if (action != null) {
                param.put("action", action);
            }
            if (productIds != null) {
                JSONArray ids = new JSONArray();
                for (String id : productIds) {
                    ids.put(id);
                }
                param.put("product_id", ids);
            }
            return new JSONObject().put("method", method).put("param", param).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
