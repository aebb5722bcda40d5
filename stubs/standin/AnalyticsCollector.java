/*
 * Stand-in for the analytics SDK's servers, which are not to be had: the log server (POST /am, the URL-encoded JSON
 * of one log), the campaign servers (POST /promotion/..., JSON {appId, userId[, adspace]}) and the heartbeat server
 * (POST /analytics/v1/presence/heartbeat/{0-9}, JSON {appKey, did, countryCode, operatingSystem}), on
 * 127.0.0.1:18083. It takes logs and heartbeats of the known apps only (APPS: app id -> company id) and keeps each
 * log it took; campaigns come from CAMPAIGNS (adspace -> campaign id), and execute_promotion, asked without an adspace,
 * answers the asking app's promotion campaign from PROMOTIONS (app id -> campaign id). It serves the pages those answers
 * name (GET /promotion/page/{campaign id}, a plain HTML page naming the campaign) and the promotion button image
 * (GET /promotion/button.png, a small solid-colour PNG drawn here).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class AnalyticsCollector {
    public static final int PORT = 18083;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static final Map<String, String> APPS = new LinkedHashMap<>();
    public static final Map<String, String> CAMPAIGNS = new LinkedHashMap<>();
    public static final Map<String, String> PROMOTIONS = new LinkedHashMap<>();
    public static final StandInServer SERVER = new StandInServer("analytics");

    private static final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<JsonObject>());

    static {
        APPS.put("comico", "comico");
        CAMPAIGNS.put("main_banner", "cp-1001");
        PROMOTIONS.put("comico", "cp-2001");
        SERVER.route("POST", "/am", AnalyticsCollector::log);
        SERVER.route("POST", "/promotion/v2/client/get_promotion_list", r -> campaign(r, "list"));
        SERVER.route("POST", "/promotion/v1/client/get_basic_promo_list", r -> campaign(r, "info"));
        SERVER.route("POST", "/promotion/v3/client/execute_promotion", r -> campaign(r, "exec"));
        SERVER.route("POST", "/analytics/v1/presence/heartbeat/(\\d)", AnalyticsCollector::heartbeat);
        SERVER.route("GET", "/promotion/page/([\\w-]+)", AnalyticsCollector::page);
        SERVER.route("GET", "/promotion/button.png", r -> Response.of(200, "image/png", button()));
    }

    public static synchronized void start() throws IOException {
        SERVER.start(PORT);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("analytics stand-in on " + BASE);
        Thread.currentThread().join();
    }

    /** The logs taken so far, oldest first (each with its type "t"). */
    public static List<JsonObject> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    private static Response log(Request r) throws Exception {
        JsonObject log = JsonParser.parseString(URLDecoder.decode(r.bodyText(), "UTF-8")).getAsJsonObject();
        if (!known(log, "aid") || !APPS.get(log.get("aid").getAsString()).equals(text(log, "cid"))) {
            return Response.of(400, "text/plain", "unknown app or company".getBytes(StandardCharsets.UTF_8));
        }
        logs.add(log);
        return Response.json("{\"result\":\"ok\"}");
    }

    private static Response campaign(Request r, String kind) {
        JsonObject ask = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        if (!known(ask, "appId")) {
            return Response.of(404, "text/plain", new byte[0]);
        }
        if (kind.equals("info")) {
            return Response.json("{\"buttonImage\":\"" + BASE + "/promotion/button.png\"}");
        }
        String campaignId = kind.equals("exec") ? PROMOTIONS.get(text(ask, "appId")) : CAMPAIGNS.get(text(ask, "adspace"));
        if (campaignId == null) {
            return Response.of(404, "text/plain", new byte[0]);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("campaignId", campaignId);
        answer.addProperty("pageUrl", BASE + "/promotion/page/" + campaignId);
        return Response.json(answer.toString());
    }

    /** A campaign's page (a campaign of CAMPAIGNS or PROMOTIONS): a plain HTML page that names it. */
    private static Response page(Request r) {
        String campaignId = r.group(1);
        if (!CAMPAIGNS.containsValue(campaignId) && !PROMOTIONS.containsValue(campaignId)) {
            return Response.of(404, "text/plain", new byte[0]);
        }
        return Response.of(200, "text/html; charset=utf-8", ("<html><head><title>Campaign " + campaignId
                + "</title></head><body><h1>Campaign " + campaignId + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The promotion button: a plain 48x24 orange PNG. */
    private static byte[] button() throws IOException {
        BufferedImage image = new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0xFF8A00));
        g.fillRect(0, 0, 48, 24);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Response heartbeat(Request r) {
        JsonObject beat = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        if (!known(beat, "appKey")) {
            return Response.of(400, "text/plain", new byte[0]);
        }
        return Response.json("{\"ItvSec\":60}");
    }

    private static boolean known(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() && APPS.containsKey(json.get(key).getAsString());
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
