/*
 * Stand-in for Google Play's in-app billing service (what IabHelper binds to with
 * "com.android.vending.billing.InAppBillingService.BIND"): billing is supported, SKU details come
 * from BillingServer's catalogue, and nothing is ever bought here: getBuyIntent answers
 * "user canceled" (1) and nothing is owned, until a test calls setPaid(sku, developerPayload).
 */
package standin;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Owned (paid, not consumed) purchases: purchase token to purchase JSON. */
    private static final Map<String, String> owned = new LinkedHashMap<>();

    /** The test's own call: the store now holds a paid purchase of sku carrying developerPayload. */
    public static synchronized String setPaid(String sku, String developerPayload) throws JSONException {
        String token = "gp-token-" + (owned.size() + 1) + "-" + sku;
        owned.put(token, new JSONObject().put("orderId", "GPA." + token).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", developerPayload).put("purchaseToken", token).toString());
        return token;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                for (Object[] item : BillingServer.ITEMS) {
                    if (item[2].equals(sku)) {
                        double price = (Double) item[3];
                        details.add(new JSONObject().put("productId", sku).put("type", "inapp")
                                .put("price", String.format(Locale.US, "$%.2f", price))
                                .put("price_amount_micros", Math.round(price * 1000000))
                                .put("price_currency_code", "USD").put("title", item[1]).toString());
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String json : owned.values()) {
            try {
                skus.add(new JSONObject(json).getString("productId"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            data.add(json);
            signatures.add("stand-in-signature");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
