/*
 * Stand-in for the in-app purchase server (billing, port 18082) that the purchase SDK (NEIAP) calls:
 * reserve, items, verify (one and multiple), purchases, consume. Payments are never paid here: a
 * reservation stays unpaid, and verification answers 2110 (not paid), until a test calls
 * setPaid(paymentSeq). It also serves the order sheets of the content stand-in's coin and auto-bill orders
 * (/order/N, /autobill/N): a page whose link is the app's return link, orderCancel until a test calls setPaid(N),
 * which has the content stand-in deliver the order once, then orderSuccess. Data: one app (1001) with a small item catalogue.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BillingServer {
    public static final int PORT = 18082;
    public static final long APP_SEQ = 1001;
    public static final String MARKET_APP_ID = "com.pridalio.comico";
    public static final int NOT_PAID = 2110;

    /** itemSeq, itemName, marketItemId, price (USD), usingStatus. */
    public static final Object[][] ITEMS = {
            {101L, "10 coins", "coin_10", 0.99, "USE"},
            {102L, "55 coins", "coin_55", 4.99, "USE"},
            {103L, "120 coins", "coin_120", 9.99, "UNUSED"},
    };

    public static final StandInServer SERVER = new StandInServer("billing");

    private static final Map<String, JSONObject> payments = new LinkedHashMap<>();
    private static final AtomicLong nextSeq = new AtomicLong(900001);
    /** The content stand-in's order numbers whose sheets were handed out -> paid. */
    private static final Map<String, Boolean> orders = new ConcurrentHashMap<>();

    static {
        SERVER.route("GET", "/inapp/v3/apps/(\\d+)/items", r -> items(Long.parseLong(r.group(1)),
                "true".equals(r.query.get("isAllItem"))));
        SERVER.route("POST", "/inapp/v3/markets/(\\w+)/reserve", r -> reserve(r.group(1), new JSONObject(r.bodyText())));
        SERVER.route("POST", "/inapp/v3/markets/(\\w+)/verify", r -> {
            JSONObject answer = verify(new JSONObject(r.bodyText()));
            int code = answer.getInt("code");
            return code == 0 ? ok(answer) : fail(code, answer.getString("message"));
        });
        SERVER.route("POST", "/inapp/v3/markets/(\\w+)/verify/multiple", r -> {
            JSONArray list = new JSONObject(r.bodyText()).getJSONArray("verfiyPaymentList");
            JSONArray answers = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                answers.put(verify(list.getJSONObject(i)));
            }
            return ok(answers);
        });
        SERVER.route("POST", "/inapp/v3/purchases", r -> purchases(new JSONObject(r.bodyText())));
        SERVER.route("POST", "/inapp/v3/consume/(\\d+)/items/(\\d+)", r -> consume(Long.parseLong(r.group(1)),
                Long.parseLong(r.group(2)), new JSONObject(r.bodyText()).optString("purchaseToken")));
        SERVER.route("GET", "/(order|autobill)/(\\d+)", r -> sheet(r.group(1), r.group(2)));
    }

    public static synchronized void start() throws java.io.IOException {
        SERVER.start(PORT);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("billing stand-in on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** The test's own call: the payment, or the content stand-in's order of that number, is now paid (as if the store had charged the user). */
    public static void setPaid(String paymentSeq) throws JSONException {
        if (orders.containsKey(paymentSeq)) {
            if (orders.replace(paymentSeq, false, true)) {
                ContentServer.orderPaid(Integer.parseInt(paymentSeq)); // an order sheet: the content stand-in delivers it, once
            }
            return;
        }
        synchronized (BillingServer.class) {
            JSONObject p = payments.get(paymentSeq);
            p.put("paid", true).put("purchaseToken", "token-" + paymentSeq);
        }
    }

    /** The sheet of a content stand-in order ("order" for coins, "autobill" for an auto-payment), unpaid so far: its URL. */
    public static String orderSheet(String kind, int orderNo) {
        orders.put(String.valueOf(orderNo), false);
        return "http://127.0.0.1:" + PORT + "/" + kind + "/" + orderNo;
    }

    /** The market item of the payment when it is paid and carries this purchase token, else null (the content stand-in's order completion asks). */
    public static synchronized String paidItem(String paymentSeq, String purchaseToken) throws JSONException {
        JSONObject p = payments.get(paymentSeq);
        return p != null && p.getBoolean("paid") && purchaseToken.equals(p.optString("purchaseToken")) ? p.getString("marketItemId") : null;
    }

    /** The payments reserved so far, oldest first. */
    public static synchronized List<JSONObject> payments() {
        return new ArrayList<>(payments.values());
    }

    static Object[] item(long itemSeq) {
        for (Object[] item : ITEMS) {
            if ((Long) item[0] == itemSeq) {
                return item;
            }
        }
        return null;
    }

    private static StandInServer.Response items(long appSeq, boolean all) throws JSONException {
        if (appSeq != APP_SEQ) {
            return fail(2001, "unknown app " + appSeq);
        }
        JSONArray list = new JSONArray();
        for (Object[] item : ITEMS) {
            if (all || "USE".equals(item[4])) {
                JSONObject o = new JSONObject().put("itemSeq", item[0]).put("itemName", item[1]).put("marketItemId", item[2]);
                if (all) {
                    o.put("usingStatus", item[4]).put("appName", "comico").put("marketId", "GG").put("regYmdt", "20190101000000");
                }
                list.put(o);
            }
        }
        return ok(new JSONObject().put("itemList", list).put("marketAppId", MARKET_APP_ID));
    }

    private static synchronized StandInServer.Response reserve(String market, JSONObject body) throws JSONException {
        Object[] item = item(body.optLong("itemSeq"));
        if (body.optLong("appSeq") != APP_SEQ || item == null) {
            return fail(2002, "unknown item " + body.optLong("itemSeq"));
        }
        if (body.optString("userKey").isEmpty()) {
            return fail(2003, "userKey is required");
        }
        String paymentSeq = String.valueOf(nextSeq.getAndIncrement());
        payments.put(paymentSeq, new JSONObject().put("paymentSeq", paymentSeq).put("market", market)
                .put("appSeq", APP_SEQ).put("itemSeq", item[0]).put("marketItemId", item[2]).put("price", item[3])
                .put("currency", "USD").put("userKey", body.getString("userKey")).put("paid", false)
                .put("consumed", false));
        return ok(new JSONObject().put("paymentSeq", paymentSeq).put("marketItemId", item[2]).put("marketAppId", MARKET_APP_ID));
    }

    /** One verification: code 0 with the payment's data when paid, else 2110; CONSUME marks it delivered. */
    private static synchronized JSONObject verify(JSONObject body) throws JSONException {
        JSONObject p = payments.get(body.optString("paymentSeq"));
        JSONObject answer = new JSONObject().put("paymentSeq", body.optString("paymentSeq"));
        if (p == null || !p.getString("userKey").equals(body.optString("userKey"))) {
            return answer.put("code", 2100).put("message", "unknown payment");
        }
        answer.put("itemSeq", p.get("itemSeq")).put("marketItemId", p.get("marketItemId"));
        if (!p.getBoolean("paid")) {
            return answer.put("code", NOT_PAID).put("message", "payment is not paid");
        }
        boolean purchaseStep = "PURCHASE".equals(body.optString("verifyType"));
        if (!purchaseStep) {
            p.put("verified", true);
        }
        return answer.put("code", 0).put("message", "success").put("purchaseToken", p.get("purchaseToken"))
                .put("consumeNecessity", purchaseStep);
    }

    /** Paid payments of the app and user that are not consumed yet. */
    private static synchronized StandInServer.Response purchases(JSONObject body) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : payments.values()) {
            if (p.getLong("appSeq") == body.optLong("appSeq") && p.getString("userKey").equals(body.optString("userKey"))
                    && p.getBoolean("paid") && !p.getBoolean("consumed")) {
                list.put(new JSONObject().put("itemSeq", p.get("itemSeq")).put("paymentSeq", p.get("paymentSeq"))
                        .put("purchaseToken", p.get("purchaseToken")).put("price", p.get("price"))
                        .put("currency", p.get("currency")));
            }
        }
        return ok(list);
    }

    private static synchronized StandInServer.Response consume(long appSeq, long itemSeq, String token) throws JSONException {
        for (JSONObject p : payments.values()) {
            if (p.getLong("appSeq") == appSeq && p.getLong("itemSeq") == itemSeq && token.equals(p.optString("purchaseToken"))) {
                if (p.getBoolean("consumed")) {
                    return fail(2121, "already consumed");
                }
                p.put("consumed", true);
                return ok(new JSONObject().put("paymentSeq", p.get("paymentSeq")));
            }
        }
        return fail(2120, "no paid purchase with this token");
    }

    /** The order sheet: its link is the return link the app reads (NEIapActivity's nebilres:, AutoPaymentActivity's autopayment:). */
    private static StandInServer.Response sheet(String kind, String orderNo) {
        Boolean paid = orders.get(orderNo);
        if (paid == null) {
            return StandInServer.Response.of(404, "text/plain", ("billing: no order " + orderNo).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        String link = ("order".equals(kind) ? "nebilres" : "autopayment") + "://order" + (paid ? "Success?code=0" : "Cancel");
        String html = "<html><head><title>Order " + orderNo + "</title></head><body><p>Order " + orderNo + (paid ? ": paid" : ": not paid")
                + "</p><a id=\"result\" href=\"" + link + "\">" + (paid ? "Done" : "Close") + "</a></body></html>";
        return StandInServer.Response.of(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static StandInServer.Response ok(Object result) throws JSONException {
        return StandInServer.Response.json(new JSONObject().put("code", 0).put("message", "success").put("result", result).toString());
    }

    private static StandInServer.Response fail(int code, String message) throws JSONException {
        return StandInServer.Response.json(new JSONObject().put("code", code).put("message", message).toString());
    }
}
