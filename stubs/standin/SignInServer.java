/*
 * Stand-in: the PAYCO ID sign-in servers the login SDK (paycoid, paycologin, paycoapplogin) talks to, on this
 * machine only: the auth server (/oauth2.0/authorize, /token, /logout and its *.nhn pages) and the member API
 * (/payco/member/...). The SDK reaches it through the string resource com_pridalio_android_paycoid_server_url.
 * Small data set: the clients below and three users, one of them signed in on the sign-in page; codes, tokens and one-time codes are issued and checked
 * for real (a code is good once, for its client; a revoked token is refused).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer {

    public static final int PORT = 18081;

    /** client id -> secret: the app's client, the SDK's simple-login client and a partner app. */
    public static final Map<String, String> CLIENTS = new LinkedHashMap<>();
    /** client id -> third-party agreement (getThirdPartyYn). */
    public static final Map<String, String> THIRD_PARTY = new LinkedHashMap<>();
    /** The user the authorize page signs in (the browser session of the stand-in) unless signInAs names another. */
    public static final String USER_ID = "reader01@example.com";
    /** The stand-in's users: reader01 and reader02 have comico accounts in the content stand-in's data, reader03 none. */
    public static final java.util.List<String> USERS = java.util.Arrays.asList(USER_ID, "reader02@example.com", "reader03@example.com");
    private static volatile String signedIn = USER_ID;

    static {
        CLIENTS.put("comico_android", "comico_android_secret");
        CLIENTS.put("paycoid_simple_login", "paycoid_simple_login_secret");
        CLIENTS.put("partner_app", "partner_app_secret");
        THIRD_PARTY.put("comico_android", "N");
        THIRD_PARTY.put("partner_app", "Y");
    }

    public static final StandInServer SERVER = new StandInServer("sign-in");

    /** code -> client|user; token -> client|user; one-time code -> client|user. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> onetimeCodes = new ConcurrentHashMap<>();

    static {
        SERVER.route("GET", "/oauth2\\.0/authorize", SignInServer::authorize)
                .route("POST", "/oauth2\\.0/token", SignInServer::token)
                .route("POST", "/oauth2\\.0/logout", SignInServer::logout)
                .route(null, "/login\\.nhn", SignInServer::login)
                .route("GET", "/[a-zA-Z]+\\.nhn", r -> page(r.path))
                .route("POST", "/payco/member/getThirdPartyYn\\.json", SignInServer::thirdPartyYn)
                .route("POST", "/payco/member/getTokenByOtherToken\\.json", SignInServer::tokenByOtherToken)
                .route("POST", "/payco/member/removeTokenByTokenList\\.json", SignInServer::removeTokens)
                .route("POST", "/payco/member/getOnetimeCodeByToken\\.json", SignInServer::getOnetimeCode)
                .route("POST", "/payco/member/setOnetimeCodeByToken\\.json", SignInServer::setOnetimeCode)
                .route("GET", "/payco/member/exid", r -> StandInServer.Response.of(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8)));
    }

    public static synchronized void start() throws IOException {
        SERVER.start(PORT);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("sign-in stand-in on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** What a reader typing another known ID into the sign-in page does: the next authorize signs that user in. */
    public static void signInAs(String user) {
        if (!USERS.contains(user)) throw new IllegalArgumentException("no such user");
        signedIn = user;
    }

    /** The user of a token the server issued to the client and has not revoked, or null (the content server's check). */
    public static String userOfToken(String client, String token) {
        return ownerOf(client, token);
    }

    /** Whether the token is one the server issued and has not revoked. */
    public static boolean isValidToken(String token) {
        return token != null && tokens.containsKey(token);
    }

    /** The sign-in page: a known client gets a code for the signed-in user, others are refused (error=access_denied). */
    private static StandInServer.Response authorize(StandInServer.Request r) throws Exception {
        String redirect = r.query.get("redirect_uri");
        if (redirect == null || redirect.isEmpty() || !"code".equals(r.query.get("response_type"))) {
            return page("authorize: bad request");
        }
        String client = r.query.get("client_id");
        String location;
        if (CLIENTS.containsKey(client)) {
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.put(code, client + "|" + signedIn);
            location = redirect + "?code=" + code;
        } else {
            location = redirect + "?error=access_denied";
        }
        StandInServer.Response response = StandInServer.Response.of(302, "text/html", new byte[0]);
        response.headers.put("Location", location);
        return response;
    }

    private static StandInServer.Response token(StandInServer.Request r) throws Exception {
        Map<String, String> form = StandInServer.parseQuery(r.bodyText());
        String client = form.get("client_id");
        String grant = codes.remove(String.valueOf(form.get("code")));
        if (!"authorization_code".equals(form.get("grant_type")) || client == null
                || !CLIENTS.getOrDefault(client, "\0").equals(form.get("client_secret"))
                || grant == null || !grant.startsWith(client + "|")) {
            StandInServer.Response response = StandInServer.Response.json("{\"error\":\"invalid_grant\"}");
            response.status = 400;
            return response;
        }
        String user = grant.substring(client.length() + 1);
        String[] issued = issue(client, user);
        JSONObject json = new JSONObject().put("access_token", issued[0]).put("refresh_token", issued[1])
                .put("token_type", "bearer").put("expires_in", 3600);
        if ("Y".equals(form.get("id_yn"))) {
            json.put("id", user);
        }
        return StandInServer.Response.json(json.toString());
    }

    private static StandInServer.Response logout(StandInServer.Request r) throws Exception {
        Map<String, String> form = StandInServer.parseQuery(r.bodyText());
        String client = form.get("client_id");
        String owner = tokens.get(String.valueOf(form.get("token")));
        boolean ok = client != null && CLIENTS.getOrDefault(client, "\0").equals(form.get("client_secret"))
                && owner != null && owner.startsWith(client + "|");
        if (ok) {
            tokens.remove(form.get("token"));
        }
        return StandInServer.Response.json(new JSONObject().put("rtn_cd", ok ? "0" : "-1")
                .put("rtn_msg", ok ? "success" : "invalid token")
                .put("rtn_data", new JSONObject().put("loginStatus", ok ? "0" : "1")).toString());
    }

    private static StandInServer.Response thirdPartyYn(StandInServer.Request r) throws Exception {
        JSONObject in = new JSONObject(r.bodyText());
        String yn = THIRD_PARTY.get(in.optString("serviceClientId"));
        return yn == null ? gatewayError("unknown client") : StandInServer.Response.json(
                new JSONObject().put("returnCode", "0").put("thirdPartyYn", yn).toString());
    }

    /** Exchanges a valid token of client_id for a token of targetClientId, for the same user. */
    private static StandInServer.Response tokenByOtherToken(StandInServer.Request r) throws Exception {
        JSONObject in = new JSONObject(r.bodyText());
        String owner = ownerOf(in.optString("client_id"), in.optString("access_token"));
        String target = in.optString("targetClientId");
        if (owner == null || !CLIENTS.containsKey(target)) {
            return gatewayError("invalid token");
        }
        String[] issued = issue(target, owner);
        return StandInServer.Response.json(new JSONObject().put("returnCode", "0").put("returnMessage", "success")
                .put("token", new JSONObject().put("accessToken", issued[0]).put("refreshToken", issued[1])).toString());
    }

    private static StandInServer.Response removeTokens(StandInServer.Request r) throws Exception {
        JSONArray list = new JSONObject(r.bodyText()).optJSONArray("tokenList");
        int removed = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            if (ownerOf(t.optString("client_id"), t.optString("access_token")) != null) {
                tokens.remove(t.optString("access_token"));
                removed++;
            }
        }
        return StandInServer.Response.json(new JSONObject().put("returnCode", "0")
                .put("returnMessage", removed + " removed").toString());
    }

    /** A one-time code that lets targetClientId sign the token's user in. */
    private static StandInServer.Response getOnetimeCode(StandInServer.Request r) throws Exception {
        JSONObject in = new JSONObject(r.bodyText());
        String owner = ownerOf(in.optString("client_id"), in.optString("access_token"));
        if (owner == null) {
            return gatewayError("invalid token");
        }
        if (!CLIENTS.containsKey(in.optString("targetClientId"))) {
            return refused("unknown client");
        }
        String code = UUID.randomUUID().toString().substring(0, 8);
        onetimeCodes.put(code, in.optString("targetClientId") + "|" + owner);
        return StandInServer.Response.json(new JSONObject().put("returnCode", "0").put("onetimeCode", code).toString());
    }

    /** Binds the one-time code another device shows (app login) to the token's user. */
    private static StandInServer.Response setOnetimeCode(StandInServer.Request r) throws Exception {
        JSONObject in = new JSONObject(r.bodyText());
        String owner = ownerOf(in.optString("client_id"), in.optString("access_token"));
        String code = in.optString("onetimeCode");
        if (owner == null) {
            return gatewayError("invalid token");
        }
        if (code.isEmpty() || !CLIENTS.containsKey(in.optString("targetClientId"))) {
            return refused("unknown client or no code");
        }
        onetimeCodes.put(code, in.optString("targetClientId") + "|" + owner);
        return StandInServer.Response.json(new JSONObject().put("returnCode", "0").put("onetimeCode", code).toString());
    }

    /** The user a one-time code signs in, or null. */
    public static String userOfOnetimeCode(String code) {
        String v = onetimeCodes.get(code);
        return v == null ? null : v.substring(v.indexOf('|') + 1);
    }

    /** Issues an access and a refresh token of the client for the user. */
    private static String[] issue(String client, String user) {
        String access = "AT" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, client + "|" + user);
        return new String[]{access, "RT" + UUID.randomUUID().toString().replace("-", "")};
    }

    private static String ownerOf(String client, String token) {
        String owner = tokens.get(token);
        return owner != null && owner.startsWith(client + "|") ? owner.substring(client.length() + 1) : null;
    }

    private static StandInServer.Response gatewayError(String message) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("error_code", "024").put("message", message).toString());
    }

    /** A refused request, not an expired login: a returnCode other than 0, so the SDK fails the call and keeps the account. */
    private static StandInServer.Response refused(String message) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("returnCode", "1").put("returnMessage", message).toString());
    }

    /** The login page the app's payment pages pass through (GET, or a POSTed form): on to their returnUrl, else a plain page. */
    private static StandInServer.Response login(StandInServer.Request r) throws Exception {
        String back = ("POST".equals(r.method) ? StandInServer.parseQuery(r.bodyText()) : r.query).get("returnUrl");
        if (back == null) {
            return page(r.path);
        }
        StandInServer.Response response = StandInServer.Response.of(302, "text/html", new byte[0]);
        response.headers.put("Location", back);
        return response;
    }

    private static StandInServer.Response page(String title) throws Exception {
        String html = "<html><head><title>PAYCO</title></head><body>" + URLEncoder.encode(title, "UTF-8") + "</body></html>";
        return StandInServer.Response.of(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
