/*
 * Stand-in for the TStore IAP plugin library (com.iap.plugin.IapPlugin), which talks to the TStore
 * app: commands (request_product_info, request_purchase_history, change_product_properties) and
 * payments. Products come from the billing stand-in's catalogue (price in KRW, 1200 per USD). It
 * answers unpaid: a payment is answered "9100" (user canceled) and no product is bought ("PH00")
 * until a test calls setPaid(productId). Replies are posted to the main thread.
 */
package com.iap.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class IapPlugin {
    private static final Set<String> paid = new HashSet<>();

    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String errorCode, String subErrorCode, String errorMessage);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    /** The test's own call: the TStore now holds a paid, unused purchase of the product. */
    public static synchronized void setPaid(String productId) {
        paid.add(productId);
    }

    public Object sendCommandRequest(String request, final RequestCallback callback) {
        try {
            JSONObject command = new JSONObject(request);
            String method = command.getString("method");
            JSONArray ids = command.getJSONObject("param").optJSONArray("product_id");
            JSONArray products = new JSONArray();
            for (Object[] item : standin.BillingServer.ITEMS) {
                String id = (String) item[2];
                if (ids != null && !ids.toString().contains("\"" + id + "\"")) {
                    continue;
                }
                boolean bought;
                synchronized (IapPlugin.class) {
                    bought = paid.contains(id);
                    if (bought && method.equals("change_product_properties")) {
                        paid.remove(id);
                    }
                }
                String status = method.equals("change_product_properties") ? (bought ? "SP00" : "SP01")
                        : bought ? "PH00" : "PH01";
                if (method.equals("request_purchase_history") && !bought) {
                    continue;
                }
                products.put(new JSONObject().put("id", id).put("name", item[1])
                        .put("price", priceKrw(id)).put("status", new JSONObject().put("code", status)));
            }
            reply(method, new JSONObject().put("code", "0000").put("message", "").put("count", products.length())
                    .put("product", products), callback);
        } catch (JSONException e) {
            post(callback, null, e.getMessage());
        }
        return request;
    }

    public Object sendPaymentRequest(String appId, String productId, String productName, String tid, String bpInfo,
            RequestCallback callback) {
        try {
            boolean bought;
            synchronized (IapPlugin.class) {
                bought = paid.contains(productId);
            }
            JSONObject result = new JSONObject().put("code", bought ? "0000" : "9100")
                    .put("message", bought ? "" : "payment not completed");
            if (bought) {
                result.put("txid", "TX" + tid).put("receipt", "stand-in-receipt-" + tid)
                        .put("product", new JSONArray().put(new JSONObject().put("id", productId).put("price", priceKrw(productId))));
            }
            reply("purchase", result, callback);
        } catch (JSONException e) {
            post(callback, null, e.getMessage());
        }
        return productId;
    }

    private static long priceKrw(String productId) {
        for (Object[] item : standin.BillingServer.ITEMS) {
            if (item[2].equals(productId)) {
                return Math.round((Double) item[3] * 1200);
            }
        }
        return 0;
    }

    public void exit() {
    }

    private void reply(String method, JSONObject result, RequestCallback callback) throws JSONException {
        post(callback, new IapResponse(new JSONObject().put("method", method).put("result", result).toString()), null);
    }

    private void post(final RequestCallback callback, final IapResponse response, final String error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    callback.onResponse(response);
                } else {
                    callback.onError("-1", "", error);
                }
            }
        });
    }
}
