/*
 * Stand-in for the comico content server (the app's API base, its maintenance check, its search engine and the Koost
 * recommendation server under koost/), which
 * is not to be had. It answers on 127.0.0.1:18080 from the small data set in stubs/standin/content/ (titles of each
 * content type with genres and episodes, events, recommends, packages, coin products, season tickets, comments, pushes and plain
 * placeholder images; gifts, recommended apps, coupon codes, the reading mission, the ad reward, promotions and web pages),
 * in the envelope {"header":{"isSuccessful","resultCode","resultMessage"},"data":...}.
 * Users are issued by the guest registration and the sign-in (id/oauth/token/login, which checks the sign-in token
 * with SignInServer in the same JVM) or come from the data set's members (sign-in id, email, registration
 * time, devices elsewhere; at most deviceLimit devices each), and are found again by the comicoToken header (or the
 * access-control-comico-token / COMICO_SES cookie); favourites, history, bookmarks, comments, likes, devices and
 * purchases (episodes and season tickets) are kept per user in memory. Episodes unlock only against the user's balance; coins enter the balance
 * only through billing (credit, orderNcomplete for a payment BillingServer in this JVM holds as paid, or orderPaid when a
 * test's BillingServer.setPaid pays an order's sheet), never through the order calls here, which stay unpaid until then. Readers stay uncertified until certify (a test's own call); coupons need it.
 * Paths are matched on their tail from "v2/" on, so any API prefix before it is accepted. Other paths:
 * maintenance (any path ending in "maintenance"), id/oauth/logout (the id server's logout), search/suggest, search/result, images/{file} (plain PNG),
 * web/..., cs/..., member/... (the web pages, plain HTML) and
 * content/{t}/{c}/{i}.png (episode images, Base64 text of the PNG as ContentDownloader.decode reads it).
 * Only JDK classes are used here, but the login routes ask SignInServer and orderNcomplete asks BillingServer, which
 * read org.json: `java -cp target/classes:<classpath> standin.ContentServer` runs it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class ContentServer {

    public static final int PORT = 18080;
    public static final ContentServer INSTANCE = new ContentServer();

    public final StandInServer server = new StandInServer("content");
    private volatile boolean maintenance;

    private final File dir = dataDir();
    private final Map<String, Object> home;
    private final List<Map<String, Object>> titles = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> titleById = new HashMap<>();
    private final Map<Integer, String> genreNames = new LinkedHashMap<>();
    private final List<Object> pages;
    private final String novelText;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    private final Map<String, Integer> chapterLikes = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final Set<String> completedPayments = new HashSet<>();
    private int userSeq = 1000, commentSeq = 1, orderSeq = 1;

    private final List<Object[]> routes = new ArrayList<>();
    private final int deviceLimit;
    private final Map<String, java.security.PrivateKey> rsaKeys = new HashMap<>();

    /** One user as the server keeps it. */
    static class User {
        int no;
        String token, rtoken, nick, signIn, email, password;
        long regAt = System.currentTimeMillis(), pointChargedAt;
        int coin, eventCoin, point;
        boolean push = true;
        Long adAgreedAt; // the event-news agreement (v2/user/adAgreement): unanswered until then
        boolean adAgree, nightAdAgree;
        final Map<Integer, Boolean> favorites = new LinkedHashMap<>();
        final LinkedHashMap<Integer, Integer> lastRead = new LinkedHashMap<>();
        final Map<Integer, Long> readAt = new HashMap<>();
        final Set<String> owned = new HashSet<>();
        final Map<String, Long> rented = new HashMap<>();
        final LinkedHashMap<String, Long> bookmarks = new LinkedHashMap<>();
        final Set<String> liked = new java.util.LinkedHashSet<>();
        final Set<Integer> likedComments = new HashSet<>(), blockedComments = new HashSet<>(), reportedComments = new HashSet<>();
        final List<Map<String, Object>> devices = new ArrayList<>();
        final List<Map<String, Object>> coinLog = new ArrayList<>();
        final Map<Integer, Long> ticketsUsed = new HashMap<>(); // title id: when its wait-free ticket was used
        final Map<Integer, Map<String, Object>> seasonTickets = new HashMap<>();
        final List<Map<String, Object>> ticketLog = new ArrayList<>();
        final Map<String, Set<String>> readDays = new java.util.TreeMap<>();
        final Set<String> coupons = new HashSet<>();
        final Set<Integer> giftsReceived = new HashSet<>();
        final Map<Integer, Integer> giftTickets = new HashMap<>();
        final List<Map<String, Object>> eventCoinLog = new ArrayList<>();
        final Map<String, Map<String, Object>> adKeys = new HashMap<>();
        Long certifiedAt, mappedAt;
    }

    /** An answer with a non-zero resultCode. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a route sees of a request. */
    static class Ctx {
        Request req;
        Map<String, String> q;
        String[] g;
        String host;
        User user;

        int i(int group) {
            return Integer.parseInt(g[group - 1]);
        }

        String p(String key, String def) {
            String v = q.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        int n(String key, int def) {
            try {
                return Integer.parseInt(p(key, Integer.toString(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        User need() {
            if (user == null) throw new ApiError(-1004, "invalid token");
            return user;
        }
    }

    interface Fn {
        Object run(Ctx c) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private ContentServer() {
        try {
            Map<String, Object> t = (Map<String, Object>) Json.parse(read("titles.json"));
            home = (Map<String, Object>) Json.parse(read("home.json"));
            for (Object o : (List<Object>) t.get("genres")) {
                Map<String, Object> g = (Map<String, Object>) o;
                genreNames.put(num(g.get("id")), (String) g.get("name"));
            }
            for (Object o : (List<Object>) t.get("titles")) {
                Map<String, Object> title = (Map<String, Object>) o;
                titles.add(title);
                titleById.put(num(title.get("id")), title);
            }
            deviceLimit = num(home.get("deviceLimit"));
            for (Object o : (List<Object>) home.get("members")) {
                Map<String, Object> m = (Map<String, Object>) o;
                User u = register();
                u.nick = (String) m.get("nickname");
                u.signIn = m.get("provider") + ":" + m.get("signInId");
                u.email = (String) m.get("email");
                u.regAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse((String) m.get("registeredAt")).getTime();
                for (Object d : (List<Object>) m.get("devices")) u.devices.add(Json.map("deviceType", "A", "deviceName", d,
                        "pushToken", "", "deviceIdentifier", d));
            }
            pages = (List<Object>) t.get("pages");
            novelText = (String) t.get("novelText");
            for (Object o : (List<Object>) home.get("comments")) {
                Map<String, Object> s = (Map<String, Object>) o;
                Map<String, Object> cm = comment(0, (String) s.get("nickName"), (String) s.get("text"));
                cm.put("likeCount", num(s.get("likeCount")));
                comments.computeIfAbsent(num(s.get("titleId")) + "_" + num(s.get("chapterId")), k -> new ArrayList<>()).add(cm);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
        routes();
        server.route(null, ".*", this::serve);
    }

    /** Starts the server once on PORT; later calls do nothing. */
    public static void start() {
        try {
            INSTANCE.server.start(PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Switches the maintenance answer of the server-state check on or off. */
    public static void setMaintenance(boolean on) {
        INSTANCE.maintenance = on;
    }

    /** What a completed billing payment does: puts coins into the balance of the user holding the token. */
    public static void credit(String token, int coins) {
        synchronized (INSTANCE) {
            User u = INSTANCE.users.get(token);
            if (u == null) throw new IllegalArgumentException("no user for token");
            u.coin += coins;
            INSTANCE.coinLog(u, coins, "Coin charge");
        }
    }

    /** What paying an order's sheet (BillingServer.setPaid) does, once: adds the coin order's product to its user's balance, or starts the auto-bill order's ticket. */
    public static void orderPaid(int orderNo) {
        synchronized (INSTANCE) {
            for (Map<String, Object> o : INSTANCE.orders) {
                if (num(o.get("orderNo")) != orderNo) continue;
                o.put("paid", true);
                User u = null;
                for (User each : INSTANCE.users.values()) if (each.no == num(o.get("userNo"))) u = each;
                for (Object po : (List<?>) INSTANCE.home.get(o.get("productId") != null ? "products" : "seasonTickets")) {
                    Map<?, ?> p = (Map<?, ?>) po;
                    if (o.get("productId") != null && num(p.get("id")) == num(o.get("productId"))) {
                        INSTANCE.addProduct(u, p);
                    } else if (o.get("ticketId") != null && num(p.get("ticketId")) == num(o.get("ticketId"))) {
                        for (Object price : (List<?>) p.get("ticketPriceList")) {
                            if (num(((Map<?, ?>) price).get("priceId")) == num(o.get("priceId"))) INSTANCE.startTicket(u, p, (Map<?, ?>) price, "Y");
                        }
                    }
                }
            }
        }
    }

    /** What the identity certification (the sign-in server's certify page) does: marks the token's user certified. */
    public static void certify(String token) {
        synchronized (INSTANCE) {
            User u = INSTANCE.users.get(token);
            if (u == null) throw new IllegalArgumentException("no user for token");
            u.certifiedAt = System.currentTimeMillis();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("content stand-in on http://127.0.0.1:" + PORT + "/ (data: " + INSTANCE.dir + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routes

    private void on(String method, String regex, Fn fn) {
        routes.add(new Object[]{method, Pattern.compile(regex), fn});
    }

    @SuppressWarnings("unchecked")
    private void routes() {
        // start chain
        on("GET", "(?:.*/)?maintenance", c -> maintenance ? new ApiError(601, "maintenance") : Json.map());
        on("GET", "v2/application", c -> home.get("application"));
        on("GET", "v2/rpc/guest/regist", c -> userVO(register()));
        on("GET", "v2/rpc/guest/recover", c -> userVO(c.need()));
        on("POST", "v2/loginWithAttendance", c -> {
            if (c.need().nick == null) throw new ApiError(-1001, "not registered");
            return Json.map("userId", c.user.no, "attendance", false);
        });
        on("GET", "v2/users/profile", c -> Json.map("userId", c.need().no, "nickname", c.user.nick, "registeredAt",
                date(c.user.regAt), "status", "NORMAL", "userType", "GUEST", "certified", c.user.certifiedAt != null, "certificationDt", date(c.user.certifiedAt), "adultCertified", false,
                "adultCertificationNeedYn", "Y", "adultContentsUseYn", "N", // no reader is adult-certified here, so each needs it
                "adAgree", yn(c.user.adAgree), "nightAdAgree", yn(c.user.nightAdAgree), "adAgreeDt", date(c.user.adAgreedAt), "nightAdAgreeDt", date(c.user.adAgreedAt)));
        on("GET", "v2/user/certification(?:/all)?", c -> Json.map("certification", c.need().certifiedAt != null, "certificationDt",
                date(c.user.certifiedAt), "adultCertificationNeedYn", "Y"));
        // the partner's (NINANO) offer popup is for certified readers; no reader has given the partner its details
        on("GET", "v2/user/ninano/certification", c -> c.need().certifiedAt != null);
        on("GET", "v2/user/ninanopopup", c -> {
            c.need();
            return Json.map("ninanoPopup", "N");
        });
        on("GET", "v2/users", c -> userState(c.need()));
        on("GET", "v2/rpc/checkToken", c -> {
            User u = users.get(c.p("accessToken", ""));
            if (u == null || !u.token.equals(c.p("accessToken", ""))) throw new ApiError(-1004, "invalid token");
            return userVO(u);
        });
        Fn nickname = c -> {
            String nick = c.p("nickname", "");
            for (User o : users.values()) if (o != c.need() && nick.equals(o.nick)) throw new ApiError(-1002, "nickname taken");
            c.user.nick = nick;
            return Json.map("userId", c.user.no);
        };
        on("POST", "v2/users", nickname);
        on("PUT", "v2/users/nickname", nickname);
        on("DELETE", "v2/users/remove", c -> {
            // Answers no faster than a real server: the app sends this from the confirm popup's click, whose
            // dismissal follows; an answer posted before it finds that popup still showing and PopupHelper drops the done popup.
            Thread.sleep(200);
            User u = c.need();
            users.values().removeIf(o -> o == u);
            return Json.map();
        });
        on("GET", "id/oauth/logout", c -> Json.map());
        // sign-in through a provider (the login page ends at nextUrl with the comico token), mapping, join
        on("GET", "id/oauth/token/login", c -> {
            String id = signInUser(c);
            if (id == null) return Response.of(401, "text/html", "<html><body>The sign-in has expired. Close this page and sign in again.</body></html>".getBytes(StandardCharsets.UTF_8));
            User u = null;
            for (User o : users.values()) if ((c.p("snsCode", "") + ":" + id).equals(o.signIn)) u = o;
            if (u == null) {
                u = register();
                u.nick = null; // no reader yet: v2/loginWithAttendance answers -1001 until a nickname is set
                u.signIn = c.p("snsCode", "") + ":" + id;
            }
            return redirect(c.p("nextUrl", "") + "?accessToken=" + u.token);
        });
        on("GET", "id/oauth/token/mapping", c -> {
            User u = users.get(c.p("accessToken", ""));
            String id = signInUser(c), key = c.p("snsCode", "") + ":" + id;
            boolean taken = users.values().stream().anyMatch(o -> o != users.get(c.p("accessToken", "")) && key.equals(o.signIn));
            if (u == null || id == null || taken) return redirect(c.p("nextUrl", "") + "?errorCode=" + (taken ? -1009 : -1004));
            u.signIn = key;
            u.mappedAt = System.currentTimeMillis();
            return redirect(c.p("nextUrl", ""));
        });
        on("GET|POST", "v2/user/checkMappings", c -> Json.map("isSnsMapped", c.need().signIn != null, "snsType",
                c.user.signIn == null ? "" : c.user.signIn.split(":")[0]));
        on("GET|POST", "v2/rpc/validation/email", c -> {
            String email = c.p("email", "");
            return validation(email.isEmpty() ? "validation.blank.email" : !email.matches("[^@\\s]+@[^@\\s]+\\.\\w+") ? "validation.invalidword.email"
                    : users.values().stream().anyMatch(u -> email.equalsIgnoreCase(u.email)) ? "validation.duplicate.email" : "");
        });
        on("GET|POST", "v2/rpc/validation/nickname", c -> validation(nicknameError(c.p("nickname", "").trim())));
        on("GET|POST", "v2/rpc/getRSAKey", c -> {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            java.security.KeyPair pair = g.generateKeyPair();
            String name = "K" + UUID.randomUUID().toString().replace("-", "");
            rsaKeys.put(name, pair.getPrivate());
            java.security.interfaces.RSAPublicKey pub = (java.security.interfaces.RSAPublicKey) pair.getPublic();
            return Json.map("keyName", name, "publicKeyModulus", pub.getModulus().toString(16), "publicKeyExponent", pub.getPublicExponent().toString(16));
        });
        on("GET|POST", "v2/rpc/guest/convert", c -> {
            User u = c.need();
            java.security.PrivateKey key = rsaKeys.remove(c.p("encnm", ""));
            if (key == null) throw new ApiError(-1005, "The sign-up key has expired. Please try again.");
            String email = decrypt(key, c.p("encemail", "")), password = decrypt(key, c.p("encpassword", "")), nick = c.p("nickname", "").trim();
            if (u.email != null) throw new ApiError(-1006, "This account has already joined.");
            if (users.values().stream().anyMatch(o -> email.equalsIgnoreCase(o.email))) throw new ApiError(-1003, "This email is already registered.");
            if (users.values().stream().anyMatch(o -> o != u && nick.equals(o.nick))) throw new ApiError(-1002, "This nickname is already in use.");
            if (password.length() < 8) throw new ApiError(-1007, "The password is too short.");
            u.email = email;
            u.password = password;
            u.nick = nick;
            return userVO(u);
        });
        on("GET|POST", "v2/rpc/mappingAppToApp", c -> {
            User u = users.get(c.p("accessToken", ""));
            String id = "payco".equals(c.p("provider", "")) ? SignInServer.userOfToken("comico_android", c.p("snsToken", "")) : null;
            if (u == null || id == null) throw new ApiError(-1004, "invalid token");
            for (User o : users.values()) if (o != u && ("payco:" + id).equals(o.signIn)) throw new ApiError(-1009, "This account is already linked to another reader.");
            u.signIn = "payco:" + id;
            u.mappedAt = System.currentTimeMillis();
            return userVO(u);
        });
        on("GET", "v2/rpc/nickname/auto|v2/users/nickname/auto", c -> "reader" + (userSeq + 1 + users.size()));
        on("GET", "v2/user/rentalticket/count", c -> { // the gift page's tickets, a plain number: unexpired gifts' not received yet, received ones not used yet
            int n = c.need().giftTickets.values().stream().mapToInt(Integer::intValue).sum();
            for (Object o : (List<?>) home.get("gifts")) {
                Map<?, ?> g = (Map<?, ?>) o;
                if (!c.user.giftsReceived.contains(num(g.get("giftId"))) && giftFrom(g) + 24 * 3600_000L * num(g.get("days")) > System.currentTimeMillis())
                    n += num(g.get("issueCount"));
            }
            return n;
        });
        on("GET", "v2/nickname", c -> {
            String error = nicknameError(c.p("nickname", "").trim());
            return Json.map("isAvailable", error.isEmpty(), "message", error);
        });
        on("POST|PUT", "v2/devices", c -> device(c));
        on("GET", "v2/devices", c -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : c.need().devices) {
                Map<String, Object> o = new LinkedHashMap<>(d);
                o.put("isCurrentDevice", d.get("deviceIdentifier").equals(uuid(c)));
                list.add(o);
            }
            return Json.map("list", list, "deviceCount", list.size());
        });
        on("DELETE", "v2/devices", c -> {
            c.need().devices.removeIf(d -> d.get("deviceIdentifier").equals(c.p("deviceIdentifier", "")));
            return Json.map();
        });
        on("POST", "v2/user/adAgreement", c -> {
            c.need().adAgree = "Y".equals(c.p("adAgreement", ""));
            c.user.nightAdAgree = "Y".equals(c.p("nightAdAgreement", ""));
            c.user.adAgreedAt = System.currentTimeMillis();
            return Json.map();
        });
        on("PUT", "v2/users/config/push", c -> {
            c.need().push = "Y".equals(c.p("enable", "Y")) || "true".equals(c.p("enable", ""));
            return 1; // the count of changed settings, which the app reads as a number
        });

        // home
        on("GET", "v2/menu", c -> {
            List<Object> list = new ArrayList<>();
            for (Object code : titles.stream().map(t -> t.get("level")).distinct().toArray()) list.add(Json.map("menuCode", code, "menuName", code, "msmText", "LEVEL", "useYn", "Y"));
            list.add(Json.map("menuCode", "TICKET", "menuName", "TICKET", "msmText", "MENU", "useYn", ((List<?>) home.get("seasonTickets")).isEmpty() ? "N" : "Y")); // the season-ticket menu, on while the data set has tickets
            return Json.map("list", list);
        });
        on("GET", "v2/2016/events/all/v2|v2/2016/submenu/events|v2/2016/events/random", c -> page(c,
                filter(c, (List<Map<String, Object>>) home.get("events"), e -> true, true)));
        on("GET", "v2/2016/main/general/recommends/v2|v2/2016/recommends/v2|v2/2016/main/recommends/v2", c -> Json.map("list", recommends(c)));
        on("GET", "v2/recommends/private", c -> { // the level's titles the user has neither favoured nor read, most liked first
            List<Map<String, Object>> list = filter(c, titles, t -> c.user == null || !c.user.favorites.containsKey(num(t.get("id")))
                    && !c.user.lastRead.containsKey(num(t.get("id"))), true);
            list.sort((a, b) -> num(b.get("likeCount")) - num(a.get("likeCount")));
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Math.min(list.size(), c.n("count", 10)); i++) out.add(titleJson(c, list.get(i)));
            return Json.map("list", out, "tag", c.p("level", ""));
        });
        on("GET", "v2/2016/contents/read/order", c -> { // the content types, the one whose titles the user read last first, each with that last read (null: none read)
            Map<String, Long> last = new HashMap<>();
            if (c.user != null) for (Map.Entry<Integer, Long> r : c.user.readAt.entrySet()) last.merge((String) title(r.getKey()).get("level"), r.getValue(), Math::max);
            List<String> levels = new ArrayList<>(LEVELS);
            levels.sort((a, b) -> Long.compare(last.getOrDefault(b, 0L), last.getOrDefault(a, 0L)));
            List<Object> list = new ArrayList<>();
            for (String level : levels) list.add(Json.map("level", level, "readAt", date(last.get(level))));
            return Json.map("list", list);
        });
        on("GET", "v2/2016/titles/ranking|v2/2016/titles/bestseller|v2/2016/titles/realtime/ranking|v2/2016/titles/(?:realtime/kids/total|kids/all)ranking", c -> {
            List<Map<String, Object>> list = filter(c, titles, t -> true, true);
            list.sort((a, b) -> num(b.get("likeCount")) - num(a.get("likeCount")));
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Math.min(list.size(), c.n("count", 100)); i++) {
                Map<String, Object> t = titleJson(c, list.get(i));
                t.put("changeSortNo", 0);
                out.add(t);
            }
            return Json.map("list", out, "startIndex", 1, "totalItemCount", out.size());
        });
        on("GET", "v2/2016/packages|v2/packages|v2/2017/kids/packages", c -> Json.map("list", packages(c)));
        on("GET", "v2/2016/(?:kids/)?package/random", c -> {
            List<Object> list = packages(c);
            if (list.isEmpty()) throw new ApiError(-4025, "no data");
            return list.get(0);
        });
        on("GET", "v2/2016/home/waitfree/titles/paging|v2/2016/waitfree/titles/paging", c -> titlePage(c, t -> bool(t.get("waitFree"))));
        on("GET", "v2/2016/kids/(?:new|waitfree)/contents/count|v2/2016/freeopen/kids/contents/count|v2/2016/free/titles/count|v2/2016/genre/(\\d+)/contents/count", c -> {
            // the counts (each type's) of the new, wait-free, free or a genre's titles (genre 0: all), as the kids tabs ask them
            List<Integer> ids = new ArrayList<>();
            for (Map<String, Object> t : filter(c, titles, t -> c.g[0] != null ? c.i(1) == 0 || ((List<?>) t.get("genreIds")).contains((double) c.i(1))
                    : bool(t.get(c.req.path.contains("/new/") ? "isNew" : c.req.path.contains("/waitfree/") ? "waitFree" : "free")), true)) ids.add(num(t.get("id")));
            return counts(c, ids);
        });
        on("GET", "v2/2016/waitfree/titles/count", c -> filter(c, titles, t -> bool(t.get("waitFree")), true).size()); // the level's count, a plain number
        on("GET", "v2/2016/titles/(\\d+)/chapters/waitfree", c -> {
            Map<String, Object> t = title(c.i(1));
            boolean waitFree = bool(t.get("waitFree"));
            long left = c.user == null ? 0 : ticketLeft(c.user, t);
            int gift = c.user == null ? 0 : c.user.giftTickets.getOrDefault(c.i(1), 0); // a received gift's tickets rent on any title
            return Json.map("inWaitFree", waitFree, "inReceive", false, "inRentalFree", waitFree || gift > 0, "waitTerm", waitFree ? num(t.get("rentHour")) : 0,
                    "autoCount", waitFree && c.user != null && left == 0 ? 1 : 0, "leftTime", left,
                    "giftCount", gift, "giftWaitCount", 0, "receivedGiftCount", 0);
        });
        on("GET", "v2/2016/(?:kids/home/)?new/titles/paging", c -> titlePage(c, t -> bool(t.get("isNew"))));
        on("GET", "v2/2016/free/titles/paging", c -> titlePage(c, t -> bool(t.get("free")) && contentType(t) == 0)); // the webtoons' (no level sent)
        on("GET", "v2/2016/freeopen/titles/paging|v2/2017/freeopen/kids/titles/paging", c -> titlePage(c, t -> bool(t.get("free"))));
        on("GET", "v2/2016/week/(\\d+)/titles/paging", c -> titlePage(c, t -> "TLEV01".equals(t.get("level")) && (c.i(1) == 8 ? bool(t.get("isNew")) // week 8: the New tab
                : ((List<?>) t.get("publishDays")).contains(new String[]{"", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}[c.i(1) % 8]))));
        on("GET", "v2/2016/finished/titles/paging", c -> titlePage(c, t -> bool(t.get("finished")) != "N".equals(c.p("finished", "Y"))));
        on("GET", "v2/2016/genre/(\\d+)/titles/paging", c -> titlePage(c, t -> c.i(1) == 0 || ((List<?>) t.get("genreIds")).contains((double) c.i(1))));
        on("GET", "v2/2016/(?:adult/|kids/)?genres", c -> {
            List<Object> list = new ArrayList<>();
            for (int id : genreNames.keySet()) list.add(genreJson(id));
            return Json.map("list", list);
        });
        on("GET", "v2/(?:purchased/)?titles/(\\d+)", c -> titleJson(c, title(c.i(1))));

        // episodes and content
        on("GET", "v2/2016/(purchased/)?titles/(\\d+)/chapters/zip", c -> {
            Map<String, Object> t = title(c.i(2));
            List<Object> list = new ArrayList<>();
            for (int ch = 1; ch <= num(t.get("chapters")); ch++) {
                if (c.g[0] == null || owns(c.user, t, ch)) list.add(article(c, t, ch));
            }
            return zip(Json.write(page(c, list)));
        });
        on("GET", "v2/2016/(?:purchased/)?titles/(\\d+)/chapters/(\\d+)/images(?:/resize)?", c -> {
            Map<String, Object> t = readable(c, c.i(1), c.i(2));
            List<Object> list = new ArrayList<>();
            for (int i = 1; i <= pages.size(); i++) {
                byte[] png = episodeImage(i);
                list.add(Json.map("url", "http://" + c.host + "/content/" + c.g[0] + "/" + c.g[1] + "/" + i + ".png?imageId="
                        + c.g[0] + "_" + c.g[1] + "_" + i, "width", 360, "height", 512, "fileSize", png.length,
                        "titleId", num(t.get("id")), "imageId", i, "chapterId", c.i(2), "imageType", "IMAGE"));
            }
            return Json.map("list", list, "totalItemCount", list.size());
        });
        on("GET", "v2/2016/(?:purchased/)?titles/(\\d+)/chapters/(\\d+)/animation(/preview)?", c -> {
            // a video episode (a preview for any reader): where its video would be, never fetched, and no captions
            if (c.g[2] == null) readable(c, c.i(1), c.i(2));
            else title(c.i(1));
            return Json.map("content_url", "http://" + c.host + "/videos/" + c.g[0] + "/" + c.g[1] + (c.g[2] == null ? "" : "-preview") + ".mp4",
                    "subtitle_url", "", "width", 1280, "height", 720);
        });
        on("GET", "content/(\\d+)/(\\d+)/(\\d+)\\.png", c -> Response.of(200, "text/plain", episodeImage(c.i(3))));
        on("GET", "images/([\\w.-]+\\.png)", c -> Response.of(200, "image/png", image(c.g[0])));
        on("GET", "member/bridge", c -> redirect(c.p("returnUrl", ""))); // the member bridge goes on to the page it was asked for
        on("GET", "((?:web|cs|member|id/certification)/.+)", c -> {
            // the web pages the screens open (terms, privacy, FAQ, inquiry, ...): plain HTML of home.json's webPages
            Map<?, ?> page = (Map<?, ?>) ((Map<?, ?>) home.get("webPages")).get(c.g[0]);
            if (page == null) return Response.of(404, "text/plain", ("content: no page " + c.g[0]).getBytes(StandardCharsets.UTF_8));
            return Response.of(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get("title")
                    + "</title></head><body><h1>" + page.get("title") + "</h1><p>" + page.get("text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        on("GET", "v2/2016/(?:purchased/)?titles/(\\d+)/chapters/(\\d+)/novel/url", c -> {
            readable(c, c.i(1), c.i(2));
            return Json.map("url", "v2/2016/titles/" + c.g[0] + "/chapters/" + c.g[1] + "/novel/text");
        });
        on("GET", "v2/2016/titles/(\\d+)/chapters/(\\d+)/novel/text", c -> {
            Map<String, Object> t = readable(c, c.i(1), c.i(2));
            if (!"TLEV05".equals(t.get("level"))) throw new ApiError(-6036, "no text content");
            return encryptText(c, t.get("name") + " " + c.g[1] + "\n" + novelText);
        });
        on("POST", "v2/titles/(\\d+)/chapters/(\\d+)/history", c -> {
            read(c.need(), c.i(1), c.i(2));
            return Json.map();
        });
        on("POST|DELETE", "v2/titles/(\\d+)/chapters/(\\d+)/like", c -> {
            String k = key(title(c.i(1)), c.i(2));
            boolean add = c.req.method.equals("POST");
            if (add ? c.need().liked.add(k) : c.need().liked.remove(k)) chapterLikes.merge(k, add ? 1 : -1, Integer::sum);
            return Json.map("likeCount", chapterLikes.getOrDefault(k, 0), "isLike", add);
        });

        // comments
        on("GET", "v2/titles/(\\d+)/chapters/(\\d+)/comments", c -> {
            List<Map<String, Object>> list = new ArrayList<>(comments.getOrDefault(c.g[0] + "_" + c.g[1], new ArrayList<>()));
            if ("likeCount".equals(c.q.get("order"))) list.sort((a, b) -> num(b.get("likeCount")) - num(a.get("likeCount")));
            else list.sort((a, b) -> num(b.get("id")) - num(a.get("id")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> cm : list) {
                if (c.user != null && c.user.blockedComments.contains(num(cm.get("id")))) continue;
                Map<String, Object> o = new LinkedHashMap<>(cm);
                o.remove("userNo");
                o.put("isMyComment", c.user != null && num(cm.get("userNo")) == c.user.no);
                o.put("isLiked", c.user != null && c.user.likedComments.contains(num(cm.get("id"))));
                o.put("isNotify", c.user != null && c.user.reportedComments.contains(num(cm.get("id"))));
                out.add(o);
            }
            // comment pages start at 0 (ApiRequests.getCommentList), not at 1 as page() reads them
            int start = Math.min(c.n("start", 0), out.size()), end = Math.min(start + c.n("count", 15), out.size());
            return Json.map("list", new ArrayList<>(out.subList(start, end)), "startIndex", start, "totalItemCount", out.size());
        });
        on("POST", "v2/titles/(\\d+)/chapters/(\\d+)/comments", c -> {
            title(c.i(1));
            String text = c.p("text", "").trim();
            if (text.isEmpty()) throw new ApiError(-4001, "empty comment");
            Map<String, Object> cm = comment(c.need().no, c.user.nick, text);
            comments.computeIfAbsent(c.g[0] + "_" + c.g[1], k -> new ArrayList<>()).add(cm);
            return Json.map("id", cm.get("id"));
        });
        on("DELETE", "v2/titles/(\\d+)/chapters/(\\d+)/comments/(\\d+)", c -> {
            Map<String, Object> cm = findComment(c);
            if (num(cm.get("userNo")) != c.need().no) throw new ApiError(-4002, "not your comment");
            comments.get(c.g[0] + "_" + c.g[1]).remove(cm);
            return Json.map();
        });
        on("POST|DELETE", "v2/titles/(\\d+)/chapters/(\\d+)/comments/(\\d+)/like", c -> {
            Map<String, Object> cm = findComment(c);
            boolean add = c.req.method.equals("POST");
            if (add ? c.need().likedComments.add(c.i(3)) : c.need().likedComments.remove(c.i(3))) {
                cm.put("likeCount", num(cm.get("likeCount")) + (add ? 1 : -1));
            }
            return Json.map("likeCount", cm.get("likeCount"));
        });
        on("POST", "v2/titles/(\\d+)/chapters/(\\d+)/comments/(\\d+)/(notify|block)", c -> {
            findComment(c);
            (c.g[3].equals("block") ? c.need().blockedComments : c.need().reportedComments).add(c.i(3));
            return Json.map();
        });
        on("GET", "v2/2016/(?:kids/)?bestcomment/titles", c -> {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : comments.entrySet()) {
                String[] k = e.getKey().split("_");
                Map<String, Object> t = titleById.get(Integer.parseInt(k[0]));
                if (e.getValue().isEmpty() || !levelOk(c, t)) continue;
                Map<String, Object> best = e.getValue().stream().max((a, b) -> num(a.get("likeCount")) - num(b.get("likeCount"))).get();
                Map<String, Object> o = titleJson(c, t);
                o.put("comment", Json.map("chapterId", Integer.parseInt(k[1]), "id", best.get("id"), "commentlikeCount",
                        best.get("likeCount"), "text", best.get("text"), "nickName", best.get("nickName")));
                out.add(o);
            }
            return Json.map("list", out);
        });

        // bookshelf
        on("POST", "v2/favorites", c -> {
            int id = num(title(c.n("titleId", -1)).get("id"));
            if (c.need().favorites.containsKey(id)) throw new ApiError(-4015, "already a favourite");
            c.user.favorites.put(id, true);
            return Json.map();
        });
        on("DELETE", "v2/favorites", c -> {
            Object ids = Json.parse(c.req.bodyText().isEmpty() ? "{}" : c.req.bodyText());
            boolean removed = false;
            Object list = ids instanceof Map ? ((Map<?, ?>) ids).get("titleIdList") : null;
            if (list == null && c.q.containsKey("titleId")) list = Arrays.asList((double) c.n("titleId", -1));
            for (Object o : list == null ? new ArrayList<>() : (List<?>) list) {
                removed |= c.need().favorites.remove(num(o)) != null;
            }
            if (!removed) throw new ApiError(-4014, "not a favourite");
            return Json.map();
        });
        on("PUT", "v2/favorites/alarm", c -> {
            int id = c.n("titleId", -1);
            if (!c.need().favorites.containsKey(id)) throw new ApiError(-4014, "not a favourite");
            c.user.favorites.put(id, "Y".equals(c.p("enable", "Y")) || "true".equals(c.p("enable", "")));
            return Json.map();
        });
        on("GET", "v2/2016/bookshelf/favorites/all/case2/v2", c -> shelf(c, c.need().favorites.keySet(), (t, o) -> {
            o.put("alarmOn", c.user.favorites.get(num(t.get("id"))));
            o.put("lastChapterId", t.get("chapters"));
        }));
        on("GET", "v2/2016/bookshelf/favorites/contents/count", c -> counts(c, c.need().favorites.keySet()));
        on("GET", "v2/2016/bookshelf/read/all/case2/v2", c -> {
            List<Integer> ids = new ArrayList<>(c.need().lastRead.keySet());
            java.util.Collections.reverse(ids);
            return shelf(c, ids, (t, o) -> {
                int id = num(t.get("id"));
                o.put("lastReadChapterId", c.user.lastRead.get(id));
                o.put("lastReadChapterSubTitle", "Episode " + c.user.lastRead.get(id));
                o.put("lastChapterId", t.get("chapters"));
                o.put("readAt", date(c.user.readAt.get(id)));
                o.put("alarmOn", c.user.favorites.getOrDefault(id, false));
            });
        });
        on("GET", "v2/2016/bookshelf/read/all/contents/count", c -> counts(c, c.need().lastRead.keySet()));
        on("DELETE", "v2/2016/bookshelf/read", c -> {
            for (String id : c.p("titleId", "").split(",")) {
                if (!id.isEmpty()) c.need().lastRead.remove(Integer.parseInt(id.trim()));
            }
            return Json.map();
        });
        on("GET", "v2/2016/bookshelf/purchased/title/all/case2/v2", c -> shelf(c, ownedTitles(c.need()), (t, o) -> {
            int own = 0, rent = 0;
            for (int ch = 1; ch <= num(t.get("chapters")); ch++) {
                if (c.user.owned.contains(key(t, ch))) own++;
                else if (c.user.rented.containsKey(key(t, ch))) rent++;
            }
            o.put("ownCount", own);
            o.put("rentCount", rent);
            o.put("lastPurchasedAt", date(System.currentTimeMillis()));
        }));
        on("GET", "v2/2016/bookshelf/purchased/contents/count", c -> counts(c, ownedTitles(c.need())));
        on("POST", "v2/titles/(\\d+)/chapters/(\\d+)/bookmark/(\\d+)", c -> {
            title(c.i(1));
            c.need().bookmarks.put(c.g[0] + "_" + c.g[1], Long.parseLong(c.g[2]));
            return Json.map();
        });
        on("GET", "v2/titles/(\\d+)/chapters/(\\d+)/bookmark", c -> c.need().bookmarks.get(c.g[0] + "_" + c.g[1]));
        on("DELETE", "v2/titles/(\\d+)/chapters/(\\d+)/bookmark", c -> {
            if (c.need().bookmarks.remove(c.g[0] + "_" + c.g[1]) == null) throw new ApiError(-4025, "no bookmark");
            return Json.map();
        });
        on("GET", "v2/2016/chapters/bookmark", c -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Long> b : c.need().bookmarks.entrySet()) {
                String[] k = b.getKey().split("_");
                Map<String, Object> t = titleById.get(Integer.parseInt(k[0]));
                if (!mine(c, t)) continue;
                Map<String, Object> a = article(c, t, Integer.parseInt(k[1]));
                a.put("level", t.get("level"));
                a.put("bookmarkPosition", b.getValue());
                a.put("openedAt", date((Long) a.get("openedAt"))); // the bookmark list reads it as text, the episode list (ZIP) as a number
                list.add(a);
            }
            return page(c, list);
        });
        on("GET", "v2/2016/chapters/bookmark/contents/count", c -> {
            Set<Integer> ids = new HashSet<>();
            for (String k : c.need().bookmarks.keySet()) ids.add(Integer.parseInt(k.split("_")[0]));
            return counts(c, ids);
        });

        // search
        on("GET", "v2/2016/search/titles/v2", c -> {
            String w = c.p("searchWord", "").toLowerCase();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : titles) if (matches(t, w)) list.add(titleJson(c, t));
            return Json.map("list", list, "startIndex", 1, "totalItemCount", list.size());
        });
        on("GET", "v2/recommend/searchword", c -> Json.map("list", home.get("searchWords")));
        on("GET", "(?:.*/)?search/suggest(?:/.*)?", c -> {
            String w = c.p("query", "").toLowerCase();
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : titles) {
                if (!w.isEmpty() && matches(t, w)) items.add(Arrays.asList(t.get("name"), String.valueOf(num(t.get("id"))),
                        t.get("author"), "", "0", String.valueOf(contentType(t) + 1)));
            }
            return Response.json(Json.write(Json.map("query", Arrays.asList(c.p("query", "")),
                    "collections", Arrays.asList(Json.map("index", 0, "title", "title", "items", items)))));
        });
        on("GET", "(?:.*/)?search/result(?:/.*)?", c -> {
            String w = c.p("q", "").toLowerCase(), sort = c.p("sort", "relevance").split(" ")[0];
            List<String> types = Arrays.asList(c.p("filter.content_type", "1|2|3|4|5").split("\\|"));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : titles) {
                if (matches(t, w) && types.contains(String.valueOf(contentType(t) + 1))) items.add(engineItem(c, t));
            }
            items.sort(byField(sort));
            int start = Math.max(1, c.n("start", 1)), size = c.n("size", 50);
            List<Object> slice = items.subList(Math.min(start - 1, items.size()), Math.min(start - 1 + size, items.size()));
            return Response.json(Json.write(Json.map("message", Json.map("result", Json.map("status", Json.map("code", 0),
                    "query", c.p("q", ""), "start", String.valueOf(start), "total", String.valueOf(items.size()),
                    "itemList", Json.map("item", slice))))));
        });

        // coins, purchase, rent, order
        on("GET", "v2/2017/products", c -> Json.map("list", home.get("products")));
        on("POST", "v2/2016/coin/purchase/list", c -> buy(c, "coin", false));
        on("POST", "v2/2016/coin/rent/list|v2/coin/rent/list", c -> buy(c, "coinRent", true));
        on("POST", "v2/point/rent(?:/list)?", c -> buy(c, "point", true));
        on("POST", "v2/2016/waitfree/rent", c -> {
            Map<String, Object> t = title(c.n("titleId", -1));
            // a gift ticket of the title first, else its wait-free one
            if (c.need().giftTickets.getOrDefault(num(t.get("id")), 0) > 0) c.user.giftTickets.merge(num(t.get("id")), -1, Integer::sum);
            else if (!bool(t.get("waitFree")) || ticketLeft(c.user, t) > 0) throw new ApiError(-6002, "no rental ticket");
            else c.user.ticketsUsed.put(num(t.get("id")), System.currentTimeMillis());
            long end = System.currentTimeMillis() + 3600_000L * num(t.get("rentHour"));
            for (int ch : chapterIds(c, t)) c.user.rented.put(key(t, ch), end);
            return Json.map("rentEndAt", date(end));
        });
        on("POST", "v2/coin/purchase|v2/coin/rent", c -> {
            Map<String, Object> p = pack(c.n("packageId", -1));
            boolean rent = c.req.path.endsWith("rent");
            int cost = num(p.get(rent ? "coinRent" : "coin"));
            pay(c.need(), cost, "coin", (rent ? "Rent " : "Purchase ") + p.get("packageName"));
            long end = System.currentTimeMillis() + 3600_000L * num(p.get("coinHour"));
            for (Object id : (List<?>) p.get("titleIds")) {
                Map<String, Object> t = titleById.get(num(id));
                for (int ch = 1; ch <= num(t.get("chapters")); ch++) {
                    if (rent) c.user.rented.put(key(t, ch), end);
                    else c.user.owned.add(key(t, ch));
                }
            }
            return Json.map("coin", c.user.coin, "eventCoin", c.user.eventCoin);
        });
        on("GET", "v2/seasonticket/price", c -> {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) home.get("seasonTickets")) {
                Map<String, Object> t = new LinkedHashMap<>((Map<String, Object>) o);
                Map<String, Object> use = c.user == null ? null : c.user.seasonTickets.get(num(t.get("ticketId")));
                boolean on = use != null && (Long) use.get("expireAt") > System.currentTimeMillis();
                t.put("inSeasonTicket", on);
                if (on) {
                    t.putAll(use);
                    t.put("expireAt", date((Long) use.get("expireAt")));
                }
                list.add(t);
            }
            return Json.map("list", list);
        });
        on("POST", "v2/2016/coin/seasonticket/purchase", c -> {
            for (Object o : (List<?>) home.get("seasonTickets")) {
                Map<?, ?> t = (Map<?, ?>) o;
                if (num(t.get("ticketId")) != c.n("ticketId", -1)) continue;
                for (Object po : (List<?>) t.get("ticketPriceList")) {
                    Map<?, ?> p = (Map<?, ?>) po;
                    if (num(p.get("priceId")) != c.n("priceId", -1)) continue;
                    if ("Y".equals(p.get("autoPayment"))) throw new ApiError(-6100, "an auto-payment price is paid by auto bill, not coins");
                    pay(c.need(), num(p.get("price")), "coin", t.get("ticketName") + " " + p.get("periodName"));
                    startTicket(c.user, t, p, "N");
                    return Json.map("coin", c.user.coin, "eventCoin", c.user.eventCoin);
                }
            }
            throw new ApiError(-6100, "no such season ticket");
        });
        on("GET", "v2/coin/history/charge", c -> page(c, new ArrayList<Object>(c.need().coinLog)));
        on("GET", "v2/2016/seasonticket/history/purchase/paging", c -> page(c, new ArrayList<Object>(c.need().ticketLog)));
        // auto payment of a season ticket: an order for an auto-payment price; it stays unpaid, so completing it fails, until its sheet is paid
        on("POST", "v2/auto/bill/order", c -> {
            for (Object o : (List<?>) home.get("seasonTickets")) {
                for (Object po : (List<?>) ((Map<?, ?>) o).get("ticketPriceList")) {
                    Map<?, ?> p = (Map<?, ?>) po;
                    if (num(((Map<?, ?>) o).get("ticketId")) != c.n("ticketId", -1) || num(p.get("priceId")) != c.n("priceId", -1)) continue;
                    if (!"Y".equals(p.get("autoPayment"))) throw new ApiError(-6100, "not an auto-payment price");
                    int no = orderSeq++;
                    orders.add(Json.map("orderNo", no, "userNo", c.need().no, "ticketId", c.n("ticketId", -1), "priceId", p.get("priceId"), "reserveOrderNo", "A" + no, "paid", false));
                    return Json.map("billId", no, "reserveOrderNo", "A" + no, "orderSheetUrl", BillingServer.orderSheet("autobill", no), "paycoLinkedUser", false);
                }
            }
            throw new ApiError(-6100, "no such season ticket");
        });
        on("DELETE", "v2/auto/bill/order/cancel", c -> {
            int userNo = c.need().no;
            if (!orders.removeIf(o -> num(o.get("userNo")) == userNo && !bool(o.get("paid")) && o.get("ticketId") != null
                    && num(o.get("ticketId")) == c.n("ticketId", -1))) throw new ApiError(-6100, "no such order");
            return Json.map();
        });
        on("POST", "v2/auto/bill/order/complete", c -> {
            for (Map<String, Object> o : orders) {
                if (num(o.get("orderNo")) != c.n("billId", -1) || num(o.get("userNo")) != c.need().no || !o.get("reserveOrderNo").equals(c.p("reserveOrderNo", ""))) continue;
                if (!bool(o.get("paid"))) throw new ApiError(-6101, "payment not completed");
                return Json.map("billId", o.get("orderNo"));
            }
            throw new ApiError(-6100, "no such order");
        });
        on("POST", "v2/2017/bill/order", c -> {
            Map<String, Object> product = null;
            for (Object o : (List<?>) home.get("products")) {
                if (num(((Map<?, ?>) o).get("id")) == c.n("productId", -1)) product = (Map<String, Object>) o;
            }
            if (product == null) throw new ApiError(-6100, "no product");
            int no = orderSeq++;
            orders.add(Json.map("orderNo", no, "userNo", c.need().no, "productId", product.get("id"), "paid", false));
            return Json.map("orderNo", no, "reserveOrderNo", "R" + no, "productId", product.get("id"),
                    "orderSheetUrl", BillingServer.orderSheet("order", no), "paycoLinkedUser", false);
        });
        on("POST", "v2/bill/iap/orderNcomplete", c -> {
            // completes only a payment the billing stand-in holds as paid (this JVM's BillingServer), each once
            User u = c.need();
            String item = BillingServer.paidItem(c.p("paymentSeq", ""), c.p("purchaseToken", ""));
            if (item == null) throw new ApiError(-6101, "payment not completed");
            for (Object o : (List<?>) home.get("products")) {
                Map<?, ?> p = (Map<?, ?>) o;
                if (!item.equals(p.get("marketProductId"))) continue;
                if (!completedPayments.add(c.p("paymentSeq", ""))) throw new ApiError(-6102, "order already completed");
                addProduct(u, p);
                return Json.map("coin", u.coin, "eventCoin", u.eventCoin);
            }
            throw new ApiError(-6100, "no product");
        });

        // push
        on("GET", "v2/moresee/push/list|v2/moresee/push/new", c -> Json.map("list", home.get("pushes"), "totalItemCount",
                ((List<?>) home.get("pushes")).size()));
        on("GET", "v2/moresee/push/new/count", c -> ((List<?>) home.get("pushes")).size());
        on("POST", "v2/push/check", c -> Json.map());

        // retrofit ones
        on("POST", "v2/point/recommend", c -> {
            // the share popup's mission (P0002, its recommend_popup_sns_mission_code): its points, once a day
            int reward = num(pointMission("P0002").get("rewardPoint"));
            boolean charge = System.currentTimeMillis() - c.need().pointChargedAt > 24 * 3600_000L;
            if (charge) {
                c.user.point += reward;
                c.user.pointChargedAt = System.currentTimeMillis();
            }
            return Json.map("chargedYn", charge, "code", charge ? "OK" : "ALREADY", "chargedPoint", charge ? reward : 0);
        });
        on("GET", "v2/point/status", c -> Json.map("point", c.need().point, "expirePoint", 0));
        on("GET", "v2/point/mission/status", c -> {
            // home.json's pointMissions; the daily recommend (P0002) is done today once v2/point/recommend charged in the last day
            boolean charged = System.currentTimeMillis() - c.need().pointChargedAt <= 24 * 3600_000L;
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) home.get("pointMissions")) {
                Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
                boolean done = charged && "P0002".equals(m.get("missionCode"));
                m.put("todayCnt", done ? 1 : 0);
                m.put("ableToday", !done);
                list.add(m);
            }
            return Json.map("certification", c.user.certifiedAt != null, "pointMissionStatusList", list);
        });
        on("GET", "v2/eventcoin/history", c -> page(c, new ArrayList<Object>(c.need().eventCoinLog)));
        on("GET", "v2/point/history/charge", c -> {
            List<Object> list = new ArrayList<>();
            Map<String, Object> share = pointMission("P0002");
            if (c.need().pointChargedAt > 0) list.add(Json.map("point", share.get("rewardPoint"), "messageText", share.get("missionName"),
                    "regDt", date(c.user.pointChargedAt), "expireYn", "N", "expireDt", date(c.user.pointChargedAt + 30L * 24 * 3600_000L)));
            return list;
        });

        // the reading mission of home.json's readMission: days read in full so far (plus today) and today's chapters
        on("GET", "v2/user/read/mission", c -> mission(c.need()));
        on("GET", "v2/user/read/rentalticket", c -> mission(c.need()).get("readMissioinDate") != null);

        // ad tickets: a key for a locked chapter of a wait-free title (or for points), its start and its finish, which rents the chapter (or adds the points)
        on("POST", "v2/ad/nhnace/(getAccessKey|start|finish)For(OnetimeTicket|Points)", c -> {
            User u = c.need();
            boolean ticket = c.g[1].equals("OnetimeTicket");
            Map<String, Object> ad;
            if (c.g[0].equals("getAccessKey")) {
                ad = Json.map("step", "start", "ticket", ticket);
                if (ticket) {
                    Map<String, Object> t = title(c.n("titleId", -1));
                    int ch = c.n("chapterId", -1);
                    if (ch < 1 || ch > num(t.get("chapters")) || !adTicket(u, t, ch)) {
                        throw new ApiError(-6003, "no ad ticket for this chapter");
                    }
                    ad.put("titleId", num(t.get("id")));
                    ad.put("chapterId", ch);
                }
            } else {
                ad = u.adKeys.remove(c.p("accessKey", ""));
                if (ad == null || !ad.get("step").equals(c.g[0]) || bool(ad.get("ticket")) != ticket || (ticket && c.g[0].equals("start")
                        && (num(ad.get("titleId")) != c.n("titleId", -1) || num(ad.get("chapterId")) != c.n("chapterId", -1)))) {
                    throw new ApiError(-6004, "invalid access key");
                }
                if (c.g[0].equals("finish")) {
                    if (c.n("playTime", 0) <= 0) throw new ApiError(-6004, "the ad was not played");
                    Map<?, ?> reward = (Map<?, ?>) home.get("adReward");
                    if (!ticket) {
                        u.point += num(reward.get("point"));
                        return Json.map("point", u.point, "chargePoint", num(reward.get("point")), "expirePoint", 0);
                    }
                    Map<String, Object> t = title(num(ad.get("titleId")));
                    u.rented.put(key(t, num(ad.get("chapterId"))), System.currentTimeMillis() + 3600_000L * num(t.get("rentHour")));
                    return Json.map("titleId", ad.get("titleId"), "chapterId", ad.get("chapterId"));
                }
                ad.put("step", "finish");
            }
            String key = "K" + UUID.randomUUID().toString().replace("-", "");
            u.adKeys.put(key, ad);
            return Json.map("accessKey", key);
        });

        // menus, links, bookshelf updates, tags, popups
        on("GET", "v2/link/sns/\\w+", c -> page(c, Arrays.asList(Json.map("snsType", "facebook", "viewYn", "Y"), Json.map("snsType", "line", "viewYn", "Y"),
                Json.map("snsType", "kakao", "viewYn", "Y"), Json.map("snsType", "twitter", "viewYn", "Y"))));
        on("GET", "v2/link/\\w+/\\w+|v2/tag/taglist", c -> page(c, new ArrayList<Object>()));
        on("GET", "v2/partnership/products/(\\w+)/valid", c -> false);
        on("GET", "v2/partnership/products/(\\w+)", c -> Json.map("partnerCode", c.g[0], "valid", "N"));
        on("GET", "v2/moresee/toast/notice/count", c -> Json.map("count", 0));
        on("GET", "v2/moresee/toast/notices/rolling", c -> page(c, (List<?>) home.get("notices")));
        on("GET", "v2/moresee/operator/words", c -> page(c, new ArrayList<Object>()));
        on("GET", "v2/moresee/gift/list", c -> {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) home.get("gifts")) {
                Map<?, ?> g = (Map<?, ?>) o;
                Map<String, Object> t = title(num(g.get("titleId")));
                String got = yn(c.need().giftsReceived.contains(num(g.get("giftId"))));
                long from = giftFrom(g);
                list.add(Json.map("giftId", g.get("giftId"), "giftType", "T", "titleId", t.get("id"), "inWaitFree", t.get("waitFree"),
                        "adult", "N", "issueCount", g.get("issueCount"), "regDt", date(from), "expireDt",
                        date(from + 24 * 3600_000L * num(g.get("days"))), "titleName", t.get("name"), "artistDispName",
                        t.get("author"), "level", t.get("level"), "checked", got, "received", got, "thumbnailUrl", titleJson(c, t).get("thumbnailUrl")));
            }
            return page(c, list);
        });
        on("GET", "v2/moresee/recommend/apps", c -> {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) home.get("apps")) {
                Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) o);
                a.put("appThumbNailUrl", "http://" + c.host + "/images/thumbnail.png");
                list.add(a);
            }
            return Json.map("list", list);
        });
        on("GET", "v2/moresee/gift/(?:new|confirm)|v2/2016/event/isnew/v2", c -> "N");
        on("GET", "v2/eventcoin/expire/popup|v2/user/auto/bill/autocancel/popup", c -> false);
        on("GET", "v2/user/snsIdMappings", c -> {
            // the reader's sign-in under the server's code (a PAYCO sign-in is "neid"), mapped when the reader was made unless later
            if (c.user == null || c.user.signIn == null) return Json.map("snsMappingList", new ArrayList<Object>());
            String[] s = c.user.signIn.split(":", 2);
            return Json.map("snsMappingList", Arrays.asList(Json.map("snsCode", "payco".equals(s[0]) ? "neid" : s[0], "snsId", s[1],
                    "snsNick", s[1], "registerDate", date(c.user.mappedAt != null ? c.user.mappedAt : c.user.regAt))));
        });
        on("GET", "v2/2016/seasontickets", c -> {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) home.get("seasonTickets")) {
                list.add(Json.map("ticketId", ((Map<?, ?>) o).get("ticketId"), "ticketName", ((Map<?, ?>) o).get("ticketName"), "adult", "N"));
            }
            return Json.map("list", list);
        });
        on("GET", "v2/2016/seasonticket/home/ranking", c -> {
            // each season ticket with its ranking: the titles of the page's type (pageId's letter B, C, D, H, J; any other: all), most liked first
            int type = "BCDHJ".indexOf(c.p("pageId", "A").charAt(0));
            List<Map<String, Object>> ranked = filter(c, titles, t -> type < 0 || contentType(t) == type, false);
            ranked.sort((a, b) -> num(b.get("likeCount")) - num(a.get("likeCount")));
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) home.get("seasonTickets")) {
                List<Object> rankingList = new ArrayList<>();
                for (Map<String, Object> t : ranked.subList(0, Math.min(ranked.size(), c.n("count", 9)))) rankingList.add(titleJson(c, t));
                list.add(Json.map("ticketId", ((Map<?, ?>) o).get("ticketId"), "ticketName", ((Map<?, ?>) o).get("ticketName"), "rankingList", rankingList));
            }
            return Json.map("list", list);
        });
        on("GET", "v2/2016/seasonticket/(\\d+)/ranking", c -> {
            // the ticket's titles, most liked first
            List<Map<String, Object>> ranked = ticketTitles(c, c.i(1));
            ranked.sort((a, b) -> num(b.get("likeCount")) - num(a.get("likeCount")));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : ranked.subList(0, Math.min(ranked.size(), c.n("count", 100)))) list.add(titleJson(c, t));
            return Json.map("list", list);
        });
        on("GET", "v2/2016/seasonticket/(\\d+)/genres", c -> {
            // the genres of the ticket's titles
            Set<Integer> ids = new java.util.TreeSet<>();
            for (Map<String, Object> t : ticketTitles(c, c.i(1))) for (Object g : (List<?>) t.get("genreIds")) ids.add(num(g));
            List<Object> list = new ArrayList<>();
            for (int id : ids) list.add(genreJson(id));
            return Json.map("list", list);
        });
        on("GET", "v2/2016/seasonticket/(\\d+)/genre/(\\d+)/titles/paging", c -> {
            List<Map<String, Object>> covered = ticketTitles(c, c.i(1));
            return titlePage(c, t -> covered.contains(t) && (c.i(2) == 0 || ((List<?>) t.get("genreIds")).contains((double) c.i(2)))
                    && (!"Y".equals(c.q.get("finished")) || bool(t.get("finished"))));
        });
        on("GET", "v2/2016/bookshelf/update(/contents/count)?", c -> {
            List<Integer> ids = new ArrayList<>();
            for (int id : c.need().favorites.keySet()) if (titleById.containsKey(id) && !bool(titleById.get(id).get("finished"))) ids.add(id);
            return c.g[0] != null ? counts(c, ids) : shelf(c, ids, (t, o) -> {
                o.put("alarmOn", c.user.favorites.get(num(t.get("id"))));
                o.put("lastChapterId", t.get("chapters"));
                o.put("lastChapterSubTitle", "Episode " + num(t.get("chapters")));
            });
        });
        on("GET", "v2/2016/tag/titles/paging", c -> {
            // the type tags (1001 + type) keep their types' titles: alone every title of those types, with other tags those having one of them
            List<String> tags = new ArrayList<>(Arrays.asList(c.p("genreNoList", "").split(","))), types = new ArrayList<>();
            for (int i = 0; i < LEVELS.size(); i++) if (tags.remove(String.valueOf(1001 + i))) types.add(String.valueOf(1001 + i));
            return titlePage(c, t -> num(t.get("id")) != c.n("exceptTitleId", 0) && (!"Y".equals(c.q.get("finished")) || bool(t.get("finished")))
                    && (types.isEmpty() || types.contains(String.valueOf(1001 + contentType(t))))
                    && (tags.isEmpty() && !types.isEmpty() || ((List<?>) t.get("genreIds")).stream().anyMatch(g -> tags.contains(String.valueOf(num(g))))));
        });
        on("GET", "v2/2016/recommend/(\\d+)", c -> {
            // an EVENT event's recommend list (its recommendId, titleIds and banner), else a home recommend group (which a RECOMMEND event's recommendId names)
            for (Object o : (List<?>) home.get("events")) {
                Map<?, ?> e = (Map<?, ?>) o;
                if (!"EVENT".equals(e.get("type")) || e.get("recommendId") == null || num(e.get("recommendId")) != c.i(1)) continue;
                List<Object> list = new ArrayList<>();
                for (Object id : (List<?>) e.get("titleIds")) list.add(titleJson(c, title(num(id))));
                return Json.map("groupId", c.i(1), "groupName", e.get("name"), "appBannerUrl", e.get("appBannerUrl"), "list", list);
            }
            for (Object g : recommends(c)) if (num(((Map<?, ?>) g).get("groupId")) == c.i(1)) return g;
            throw new ApiError(-4025, "no such recommend");
        });
        on("GET", "v2/2016/recommends/user", c -> {
            // the most liked titles the user has not read yet
            Set<Integer> read = c.user == null ? new HashSet<>() : c.user.lastRead.keySet();
            List<Map<String, Object>> list = filter(c, titles, t -> !read.contains(num(t.get("id"))), true);
            list.sort((a, b) -> num(b.get("likeCount")) - num(a.get("likeCount")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : list.subList(0, Math.min(list.size(), c.n("count", 10)))) out.add(titleJson(c, t));
            return Json.map("list", out);
        });
        on("GET", "v2/promotion/hangame/poker/check", c -> {
            // whether a promotion of home.json's promotions with this code runs now
            c.need();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            long now = System.currentTimeMillis();
            for (Object o : (List<?>) home.get("promotions")) {
                Map<?, ?> p = (Map<?, ?>) o;
                if ("hangame/poker".equals(p.get("code")) && f.parse((String) p.get("beginAt")).getTime() <= now
                        && now <= f.parse((String) p.get("endAt")).getTime()) return true;
            }
            return false;
        });
        on("GET", "v2/2016/titles/(\\d+)/recommendTop/all/v2", c -> {
            List<?> genres = (List<?>) title(c.i(1)).get("genreIds");
            List<Map<String, Object>> list = filter(c, titles, t -> num(t.get("id")) != c.i(1)
                    && ((List<?>) t.get("genreIds")).stream().anyMatch(genres::contains), false);
            list.sort((a, b) -> num(b.get("likeCount")) - num(a.get("likeCount")));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : list.subList(0, Math.min(list.size(), c.n("count", 9)))) out.add(titleJson(c, t));
            return Json.map("list", out);
        });

        // tag lists (the content types and the genres), last liked content type, integration notice, coupon banners, Koost recommendations, gifts, SNS mappings
        on("GET", "v2/2017/(simple/)?tags|v2/2017/titles/(\\d+)/categories", c -> {
            // a title's categories (the viewer's) are its genres, in one category group as the tag list's genre group (CategoryItemContainerVO)
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, String> g : genreNames.entrySet()) {
                if (c.g[1] != null ? !((List<?>) title(c.i(2)).get("genreIds")).contains((double) g.getKey())
                        : filter(c, titles, t -> ((List<?>) t.get("genreIds")).contains((double) g.getKey()), true).isEmpty()) continue;
                list.add(Json.map("id", g.getKey(), "orderNo", list.size() + 1, "name", g.getValue(), "level", c.g[1] != null ? title(c.i(2)).get("level") : c.p("level", "")));
            }
            if (c.g[0] != null) return Json.map("list", list.subList(0, Math.min(list.size(), c.n("count", 5))));
            List<Object> groups = new ArrayList<>(), types = new ArrayList<>();
            // the full tag list of an ask across types (neither one type's level nor a season ticket's) first has the content type
            // group GR0000: the types with titles in it, ids 1001 + type
            if (c.g[1] == null && !c.p("level", "").startsWith("TLEV") && c.q.get("ticketId") == null) {
                for (int i = 0; i < LEVELS.size(); i++) {
                    String level = LEVELS.get(i);
                    if (!filter(c, titles, t -> level.equals(t.get("level")), true).isEmpty())
                        types.add(Json.map("id", 1001 + i, "orderNo", types.size() + 1, "name", TYPE_NAMES.get(i), "level", level));
                }
            }
            if (!types.isEmpty()) groups.add(Json.map("categoryGroupName", "Type", "categoryGroupCode", "GR0000", "categoryList", types));
            groups.add(Json.map("categoryGroupName", "Genre", "categoryGroupCode", GENRE_GROUP, "categoryList", list));
            return Json.map("list", groups);
        });
        on("GET", "v2/2016/like/lastcontents", c -> {
            String level = null;
            for (String k : c.user == null ? new HashSet<String>() : c.user.liked) level = (String) title(Integer.parseInt(k.split("_")[0])).get("level");
            return level;
        });
        on("GET", "v2/integration/service", c -> Json.map("integration", Json.map("type", "", "url", "")));
        on("GET", "v2/coupons", c -> Json.map("list", new ArrayList<Object>()));
        on("POST", "v2/coupons", c -> {
            User u = c.need();
            if (u.certifiedAt == null) throw new ApiError(-1010, "identity certification required");
            for (Object o : (List<?>) home.get("coupons")) {
                Map<?, ?> cp = (Map<?, ?>) o;
                if (!cp.get("code").equals(c.p("couponCode", "").trim())) continue;
                if (!u.coupons.add((String) cp.get("code"))) throw new ApiError(-7002, "coupon already used");
                eventCoin(u, num(cp.get("eventCoin")), "Coupon " + cp.get("code"));
                coinLog(u, num(cp.get("eventCoin")), "Coupon " + cp.get("code"));
                return Json.map("unit", cp.get("unit"), "amount", num(cp.get("eventCoin")), "msg", cp.get("message"));
            }
            throw new ApiError(-7001, "no such coupon");
        });
        on("GET", "koost/data/recommend/products", c -> {
            // item a title id: the other titles sharing one of its genres; "gaid:" and a device's ad id: every title; most liked first
            String item = c.p("item", "");
            List<?> genres = item.startsWith("gaid:") ? null : (List<?>) title(Integer.parseInt(item)).get("genreIds");
            List<Map<String, Object>> list = filter(c, titles, t -> genres == null || !item.equals(String.valueOf(num(t.get("id"))))
                    && ((List<?>) t.get("genreIds")).stream().anyMatch(genres::contains), false);
            list.sort((a, b) -> num(b.get("likeCount")) - num(a.get("likeCount")));
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> t : list.subList(0, Math.min(list.size(), c.n("count", 12))))
                products.add(Json.map("pid", num(t.get("id")), "title", t.get("name"), "writer", t.get("author"), "pay_yn", yn(!bool(t.get("free"))), "adult", "N"));
            return Response.json(Json.write(Json.map("result", 0, "data", Json.map("count", products.size(), "products", products))));
        });
        Fn done = c -> {
            c.need();
            return Json.map();
        };
        on("PUT", "v2/moresee/gift/(\\d+)", c -> {
            Map<?, ?> gift = (Map<?, ?>) ((List<?>) home.get("gifts")).stream().filter(g -> num(((Map<?, ?>) g).get("giftId")) == c.i(1)).findFirst()
                    .orElseThrow(() -> new ApiError(-4025, "no such gift"));
            // its tickets for its title, once
            if (c.need().giftsReceived.add(c.i(1))) c.user.giftTickets.merge(num(gift.get("titleId")), num(gift.get("issueCount")), Integer::sum);
            return Json.map();
        });
        on("DELETE", "v2/user/snsIdMappings", c -> {
            // a reader with no password has no other way in
            if (c.need().password == null) throw new ApiError(-1016, "This is the only account linked to your ID.");
            c.user.signIn = null;
            return Json.map();
        });
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized Response serve(Request req) throws Exception {
        String path = req.path;
        Map<String, String> q = new LinkedHashMap<>(req.query);
        int amp = path.indexOf('&');
        if (amp >= 0) {
            q.putAll(StandInServer.parseQuery(path.substring(amp + 1)));
            path = path.substring(0, amp);
        }
        int v2 = path.indexOf("/v2/");
        String tail = v2 >= 0 ? path.substring(v2 + 1) : path.replaceAll("^/+", "");
        tail = tail.replaceAll("/+$", "");
        Ctx c = new Ctx();
        c.req = req;
        c.q = q;
        c.host = req.header("Host") == null ? "127.0.0.1:" + PORT : req.header("Host");
        c.user = findUser(req);
        for (Object[] r : routes) {
            Matcher m = ((Pattern) r[1]).matcher(tail);
            if ((r[0] == null || req.method.matches((String) r[0])) && m.matches()) {
                c.g = new String[m.groupCount()];
                for (int i = 0; i < c.g.length; i++) c.g[i] = m.group(i + 1);
                Object data;
                try {
                    data = ((Fn) r[2]).run(c);
                } catch (ApiError e) {
                    data = e;
                }
                if (data instanceof Response) return (Response) data;
                if (data instanceof ApiError) {
                    ApiError e = (ApiError) data;
                    boolean maint = e.code == 601;
                    return Response.json(Json.write(Json.map("header", Json.map("isSuccessful", maint, "resultCode", e.code,
                            "resultMessage", e.getMessage()), "data", maint ? home.get("maintenance") : Json.map("message", e.getMessage()))));
                }
                return Response.json(Json.write(Json.map("header", Json.map("isSuccessful", true, "resultCode", 0,
                        "resultMessage", ""), "data", data)));
            }
        }
        System.err.println("content: no route for " + req.method + " " + req.path);
        return Response.of(404, "text/plain", ("content: no route for " + req.method + " " + req.path).getBytes(StandardCharsets.UTF_8));
    }

    private User findUser(Request req) {
        for (String h : new String[]{"comicoToken", "access-control-comico-token"}) {
            String v = req.header(h);
            if (v != null && users.containsKey(v)) return users.get(v);
        }
        String cookie = req.header("Cookie");
        Matcher m = Pattern.compile("COMICO_SES=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
        return m.find() ? users.get(m.group(1)) : null;
    }

    // ---------------------------------------------------------------- users

    private User register() {
        User u = new User();
        u.no = ++userSeq;
        u.token = "T" + UUID.randomUUID().toString().replace("-", "");
        u.rtoken = "R" + UUID.randomUUID().toString().replace("-", "");
        u.nick = "guest" + u.no;
        users.put(u.token, u);
        users.put(u.rtoken, u);
        return u;
    }

    private Map<String, Object> userVO(User u) {
        return Json.map("birthday", "", "noticePush", u.push ? "Y" : "N", "mailAuth", "N", "userNo", u.no, "sex", "",
                "mailsendplus", "N", "snsList", new ArrayList<>(), "accessToken", u.token, "mailsend", "N",
                "neoIdNo", "G" + u.no, "policyAgreeVersion", 1, "nickname", u.nick, "rtoken", u.rtoken,
                "guest", yn(u.signIn == null && u.email == null), "email", u.email == null ? "" : u.email);
    }

    private Map<String, Object> userState(User u) {
        return Json.map("id", u.no, "userNo", u.no, "nickName", u.nick, "isPushOn", u.push, "regdt", date(u.regAt),
                "isRestrictionUser", false, "restrictionFinishedAt", "0", "seasonTicketCount", u.seasonTickets.values().stream()
                .filter(t -> (Long) t.get("expireAt") > System.currentTimeMillis()).count(), "balanceList", Json.map("list", Arrays.asList(
                        Json.map("platform", "ANDROID", "coin", u.coin, "eventCoin", u.eventCoin, "point", u.point,
                                "expireEventCoin", 0, "expirePoint", 0))));
    }

    private Object device(Ctx c) {
        User u = c.need();
        String id = c.p("deviceIdentifier", c.req.header("comico") == null ? "device" : uuid(c));
        boolean known = u.devices.removeIf(d -> d.get("deviceIdentifier").equals(id));
        if (!known && u.devices.size() >= deviceLimit) throw new ApiError(-4013, "Too many devices are registered.");
        u.devices.add(Json.map("deviceType", "A", "deviceName", c.p("deviceName", "Android"), "pushToken",
                c.p("pushToken", ""), "deviceIdentifier", id));
        return Json.map("deviceCount", u.devices.size());
    }

    /** The sign-in stand-in's user of the request's snsToken for snsClientId (payco), or null for a bad or expired token. */
    private static String signInUser(Ctx c) {
        return "payco".equals(c.p("snsCode", "")) ? SignInServer.userOfToken(c.p("snsClientId", ""), c.p("snsToken", "")) : null;
    }

    private static Response redirect(String location) {
        Response r = Response.of(302, "text/html", new byte[0]);
        r.headers.put("Location", location);
        return r;
    }

    /** What the join form's and the registration screen's nickname checks answer: the first mistake, or "" when the nickname can be had. */
    private String nicknameError(String nick) {
        String lower = nick.toLowerCase();
        return nick.isEmpty() ? "validation.blank.nickname" : nick.length() < 2 ? "validation.length.nickname"
                : ((List<?>) home.get("disallowedNicknameWords")).stream().anyMatch(w -> lower.contains((String) w)) ? "validation.invalidword.nickname"
                : !nick.codePoints().allMatch(Character::isLetterOrDigit) ? "validation.contain.specialCharacter"
                : users.values().stream().anyMatch(u -> nick.equals(u.nick)) ? "validation.duplicate.nickname" : "";
    }

    private static Map<String, Object> validation(String error) {
        return Json.map("result", Json.map("valid", error.isEmpty(), "validateError", error));
    }

    /** What UserSession.encrypt made: the hex of RSA/ECB/PKCS1 ciphertext under the key's public half. */
    private static String decrypt(java.security.PrivateKey key, String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] n = new java.math.BigInteger(hex.isEmpty() ? "0" : hex, 16).toByteArray(), block = new byte[128];
        int len = Math.min(n.length, 128);
        System.arraycopy(n, n.length - len, block, 128 - len, len);
        try {
            return new String(cipher.doFinal(block), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            throw new ApiError(-1005, "The sign-up key has expired. Please try again.");
        }
    }

    private void read(User u, int titleId, int chapter) {
        title(titleId);
        u.lastRead.remove(titleId);
        u.lastRead.put(titleId, chapter);
        u.readAt.put(titleId, System.currentTimeMillis());
        u.readDays.computeIfAbsent(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), k -> new HashSet<>()).add(titleId + "_" + chapter);
    }

    /** A paid coin product into the reader's balance: its coins, its event coins, and a line in the coin history. */
    private void addProduct(User u, Map<?, ?> p) {
        u.coin += num(p.get("coin"));
        eventCoin(u, num(p.get("eventCoin")), (String) p.get("description"));
        coinLog(u, num(p.get("coin")) + num(p.get("eventCoin")), (String) p.get("description"));
    }

    /** The reader's season ticket t starts now for price p's period, and its purchase history gets a line. */
    private void startTicket(User u, Map<?, ?> t, Map<?, ?> p, String autoPayment) {
        u.seasonTickets.put(num(t.get("ticketId")), Json.map("period", p.get("period"), "periodName",
                p.get("periodName"), "expireAt", System.currentTimeMillis() + 24 * 3600_000L * num(p.get("period"))));
        u.ticketLog.add(0, Json.map("ticketName", t.get("ticketName"), "price", p.get("price"), "regdt",
                date(System.currentTimeMillis()), "periodDesc", p.get("periodDesc"), "autoPayment", autoPayment));
    }

    /** Event coins into the balance and the reader's event-coin history (the keys HistoryItem reads), good for home.json's eventCoinDays;
     *  spent ones (coins < 0) as a used row, greyed (expireYN Y) and gone today, so the rows add up to the balance. */
    private void eventCoin(User u, int coins, String message) {
        long now = System.currentTimeMillis();
        u.eventCoin += coins;
        if (coins != 0) u.eventCoinLog.add(0, Json.map("eventCoin", coins, "descript", message, "registeredAt", date(now),
                "expireAt", date(coins > 0 ? now + 24 * 3600_000L * num(home.get("eventCoinDays")) : now), "expireYN", coins > 0 ? "N" : "Y"));
    }

    private void coinLog(User u, int coins, String message) {
        u.coinLog.add(0, Json.map("coin", coins, "registeredAt", date(System.currentTimeMillis()), "messageText", message));
    }

    /** The reading mission (MissionVO): days read in full before today plus today, today's chapters, the completion date once done. */
    private Map<String, Object> mission(User u) {
        Map<?, ?> m = (Map<?, ?>) home.get("readMission");
        int per = num(m.get("chaptersPerDay")), days = num(m.get("days")), full = 0;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Map.Entry<String, Set<String>> d : u.readDays.entrySet()) if (!d.getKey().equals(today) && d.getValue().size() >= per) full++;
        int todayCount = u.readDays.getOrDefault(today, new HashSet<>()).size();
        boolean done = full + (todayCount >= per ? 1 : 0) >= days;
        Map<String, Object> out = Json.map("userId", u.no, "days", Math.min(full + 1, days), "chapters", Math.min(todayCount, per));
        if (done) out.put("readMissioinDate", date(System.currentTimeMillis()));
        return out;
    }

    // ---------------------------------------------------------------- titles and episodes

    private Map<String, Object> title(int id) {
        Map<String, Object> t = titleById.get(id);
        if (t == null) throw new ApiError(-4025, "no such title");
        return t;
    }

    private boolean levelOk(Ctx c, Map<String, Object> t) {
        return levelOk(c, t, kidsOk(c, t));
    }

    private boolean levelOk(Ctx c, Map<String, Object> t, boolean kidsOk) {
        String level = c.q.get("level");
        return kidsOk && (level == null || level.isEmpty() || "ADULT".equals(level) || "KIDS".equals(level) || level.equals(t.get("level")));
    }

    /** The titles the data set marks kids answer the kids asks (a kids/ path, kids=Y, level KIDS, a kids page K…, a content list page of type 7 …_7) alone, the others every other ask. */
    private boolean kidsOk(Ctx c, Map<String, Object> t) {
        return bool(t.get("kids")) == (c.req.path.contains("/kids/") || "Y".equals(c.q.get("kids")) || "KIDS".equals(c.q.get("level"))
                || c.p("pageId", "").matches("K.*|.*_7"));
    }

    /** The reader's own lists (shelf, bookmarks, their counts) keep the reader's titles, kids or not, unless kids=Y asks for the kids ones alone. */
    private boolean mine(Ctx c, Map<String, Object> t) {
        return levelOk(c, t, bool(t.get("kids")) || !"Y".equals(c.q.get("kids")));
    }

    private List<Map<String, Object>> filter(Ctx c, List<Map<String, Object>> from, Predicate<Map<String, Object>> p, boolean byLevel) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : from) {
            if ((byLevel ? levelOk(c, t) : kidsOk(c, t)) && p.test(t)) out.add(t);
        }
        return out;
    }

    /** The titles a season ticket of the data set covers: those of its level. */
    private List<Map<String, Object>> ticketTitles(Ctx c, int ticketId) {
        for (Object o : (List<?>) home.get("seasonTickets")) {
            Map<?, ?> ticket = (Map<?, ?>) o;
            if (num(ticket.get("ticketId")) == ticketId) return filter(c, titles, t -> ticket.get("level").equals(t.get("level")), false);
        }
        throw new ApiError(-4025, "no such season ticket");
    }

    private Map<String, Object> titlePage(Ctx c, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> found = filter(c, titles, p, true);
        // sortMode goodcount orders as search/result's likes, new and update (the title page's tag block) as its update time; name A to Z; any other keeps the data set's order
        String sort = c.p("sortMode", "");
        if (sort.equals("name")) found.sort(Comparator.comparing(t -> (String) t.get("name")));
        else if (sort.matches("goodcount|new|update")) found.sort(Comparator.comparing(t -> engineItem(c, t), byField(sort.equals("goodcount") ? "popularity_total" : "update_time")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : found) list.add(titleJson(c, t));
        return page(c, list);
    }

    /** Descending by the search engine item's field named (counts by length, then digits; times as text); no such field (relevance) keeps the order. */
    private static Comparator<Object> byField(String field) {
        return Comparator.comparing((Object i) -> String.valueOf(((Map<?, ?>) i).get(field)),
                Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder())).reversed();
    }

    /** A page of the list as asked by start (1-based) and count: {list, startIndex, totalItemCount}. */
    private Map<String, Object> page(Ctx c, List<?> all) {
        int start = Math.max(1, c.n("start", 1)), count = c.n("count", 50) > 0 ? c.n("count", 50) : all.size(); // count 0: the whole list
        List<?> slice = all.subList(Math.min(start - 1, all.size()), Math.min(start - 1 + count, all.size()));
        return Json.map("list", new ArrayList<>(slice), "startIndex", start, "totalItemCount", all.size());
    }

    /** The tag list's genre group, whose code a genre list names as each genre's msgCode (the app's list key and category_code). */
    private static final String GENRE_GROUP = "GR0001";

    /** A genre as the genre lists answer it: id, name and msgCode, the code of its tag group. */
    private Map<String, Object> genreJson(int id) {
        return Json.map("id", id, "name", genreNames.get(id), "msgCode", GENRE_GROUP);
    }

    /** The content types' levels and names, by type (0 webtoon … 4 movie), as the app numbers them. */
    private static final List<String> LEVELS = Arrays.asList("TLEV01", "TLEV04", "TLEV05", "TLEV06", "TLEV07"),
            TYPE_NAMES = Arrays.asList("Webtoon", "Volume", "Novel", "Video", "Movie");

    private static int contentType(Map<String, Object> t) {
        return LEVELS.indexOf(t.get("level"));
    }

    private boolean matches(Map<String, Object> t, String word) {
        return !word.isEmpty() && (((String) t.get("name")).toLowerCase().contains(word)
                || ((String) t.get("author")).toLowerCase().contains(word));
    }

    private Map<String, Object> titleJson(Ctx c, Map<String, Object> t) {
        int id = num(t.get("id"));
        String img = "http://" + c.host + "/images/";
        List<Object> genreList = new ArrayList<>();
        StringBuilder ids = new StringBuilder(), names = new StringBuilder();
        for (Object g : (List<?>) t.get("genreIds")) {
            genreList.add(Json.map("id", num(g), "name", genreNames.get(num(g))));
            ids.append(ids.length() > 0 ? "," : "").append(num(g));
            names.append(names.length() > 0 ? "," : "").append(genreNames.get(num(g)));
        }
        StringBuilder packs = new StringBuilder();
        int discount = -1; // the best discount among the title's packages
        for (Object p : (List<?>) home.get("packages")) {
            if (((List<?>) ((Map<?, ?>) p).get("titleIds")).contains((double) id)) {
                packs.append(packs.length() > 0 ? "," : "").append(num(((Map<?, ?>) p).get("packageId")));
                discount = Math.max(discount, num(((Map<?, ?>) p).get("discountRate")));
            }
        }
        boolean finished = bool(t.get("finished"));
        Map<String, Object> o = Json.map("id", id, "name", t.get("name"), "author", t.get("author"), "copy", t.get("copy"),
                "level", t.get("level"), "synopsis", t.get("synopsis"), "bannerImageUrl", img + "banner.png",
                "chapterCount", t.get("chapters"), "likeCount", t.get("likeCount"), "recentChapterLikeCount", num(t.get("likeCount")) / 10,
                "firstChapterId", 1, "thumbnailUrl", Json.map("titleMediumUrl", img + "thumbnail.png", "titleVerticalUrl",
                        img + "thumbnail.png", "titleHorizontalUrl", img + "banner.png"),
                "status", Json.map("isNew", t.get("isNew"), "isRested", false, "isFinished", finished, "isUpdated", !finished),
                "titlePriceBadge", Json.map("inPackage", packs.length() > 0, "inPerfectFree", t.get("free"), "inNowFree", false,
                        "inWaitFree", t.get("waitFree"), "inSeasonTicket", false, "inGift", false, "discountRate", discount),
                "lastUpdatedAt", t.get("updatedAt") + "+0900", "publishDays", t.get("publishDays"), "genreIds", ids.toString(),
                "genreNames", names.toString(), "genreList", genreList, "freeArticleCount", t.get("freeChapters"),
                "isFirstChapterFree", free(t, 1), "adult", "N", "kids", yn(bool(t.get("kids"))), "state", "STAT01");
        if (packs.length() > 0) o.put("packageIds", packs.toString());
        if (c.user != null) {
            o.put("isFavorite", c.user.favorites.containsKey(id));
            if (c.user.lastRead.containsKey(id)) o.put("lastReadChapterId", c.user.lastRead.get(id));
        }
        return o;
    }

    private static boolean free(Map<String, Object> t, int chapter) {
        return bool(t.get("free")) || chapter <= num(t.get("freeChapters"));
    }

    private static boolean owns(User u, Map<String, Object> t, int chapter) {
        String k = key(t, chapter);
        return u != null && (u.owned.contains(k) || u.rented.getOrDefault(k, 0L) > System.currentTimeMillis());
    }

    /** A locked chapter of a wait-free title that home.json's adReward names: an ad rents it once. */
    private boolean adTicket(User u, Map<String, Object> t, int ch) {
        return bool(t.get("waitFree")) && ((List<?>) ((Map<?, ?>) home.get("adReward")).get("titleIds")).contains(t.get("id"))
                && !free(t, ch) && !owns(u, t, ch);
    }

    /** The title when the chapter may be read by this request's user (free, bought or rented); records the read. */
    private Map<String, Object> readable(Ctx c, int titleId, int chapter) {
        Map<String, Object> t = title(titleId);
        if (chapter < 1 || chapter > num(t.get("chapters"))) throw new ApiError(-4025, "no such chapter");
        if (!free(t, chapter) && !owns(c.user, t, chapter)) throw new ApiError(-6001, "chapter not purchased");
        if (c.user != null) read(c.user, titleId, chapter);
        return t;
    }

    private Map<String, Object> article(Ctx c, Map<String, Object> t, int ch) {
        int id = num(t.get("id"));
        long now = System.currentTimeMillis(), day = 24 * 3600_000L;
        String k = id + "_" + ch;
        Long rentEnd = c.user == null ? null : c.user.rented.get(k);
        boolean rented = rentEnd != null && rentEnd > now;
        return Json.map("titleId", id, "id", ch, "name", "Episode " + ch, "titleName", t.get("name"),
                "thumbnailImageUrl", "http://" + c.host + "/images/thumbnail.png", "authorComment", t.getOrDefault("authorComment", ""),
                "authorThumbnailImageUrl", t.containsKey("authorThumbnail") ? "http://" + c.host + "/images/" + t.get("authorThumbnail") : null,
                "openedAt", now - (num(t.get("chapters")) - ch + 1) * 7 * day, "likeCount", chapterLikes.getOrDefault(k, 0),
                "isRead", c.user != null && c.user.lastRead.getOrDefault(id, 0) >= ch, "isLike", c.user != null && c.user.liked.contains(k),
                "isFavorite", c.user != null && c.user.favorites.containsKey(id), "level", t.get("level"), "viewType", t.getOrDefault("viewType", ""),
                "isBookmark", c.user != null && c.user.bookmarks.containsKey(k),
                "isThreePreview", contentType(t) >= 3 && !free(t, ch) && !owns(c.user, t, ch), // a locked video episode offers its preview
                "salePolicy", Json.map("isPreview", false, "coin", t.get("coin"), "point", t.get("point"), "coinRent", t.get("coinRent"),
                        "coinUsed", yn(num(t.get("coin")) > 0), "coinRentUsed", yn(num(t.get("coinRent")) > 0),
                        "pointUsed", yn(num(t.get("point")) > 0), "coinHour", t.get("rentHour"), "pointHour", t.get("rentHour"),
                        "isFree", free(t, ch), "isLogin", !free(t, ch), "isWaitFreeChapter", (bool(t.get("waitFree")) || c.user != null && c.user.giftTickets.getOrDefault(id, 0) > 0) && !free(t, ch),
                        "isInPackage", false, "isUnlimitedFree", bool(t.get("free"))),
                "purchaseInfo", Json.map("isPurchased", c.user != null && c.user.owned.contains(k), "isRented", rented,
                        "rentEndAt", rented ? rentEnd : 0, "displayAdFlag", adTicket(c.user, t, ch) ? 1 : -1));
    }

    private List<Integer> chapterIds(Ctx c, Map<String, Object> t) {
        List<Integer> ids = new ArrayList<>();
        String list = c.p("chapterIdList", c.p("chapterId", ""));
        for (String s : list.split(",")) {
            if (s.trim().isEmpty()) continue;
            int ch = Integer.parseInt(s.trim());
            if (ch < 1 || ch > num(t.get("chapters"))) throw new ApiError(-4025, "no such chapter");
            ids.add(ch);
        }
        if (ids.isEmpty()) throw new ApiError(-4025, "no chapter");
        return ids;
    }

    /** Buys (or rents) the listed chapters with coins or points, only against the user's balance. */
    private Object buy(Ctx c, String price, boolean rent) {
        Map<String, Object> t = title(c.n("titleId", -1));
        User u = c.need();
        List<Integer> todo = new ArrayList<>();
        for (int ch : chapterIds(c, t)) if (!free(t, ch) && !u.owned.contains(key(t, ch))) todo.add(ch);
        int each = num(t.get(price));
        if (each <= 0 && !todo.isEmpty()) throw new ApiError(-6003, "not for sale this way");
        pay(u, each * todo.size(), price.equals("point") ? "point" : "coin", t.get("name") + " x" + todo.size());
        long end = System.currentTimeMillis() + 3600_000L * num(t.get("rentHour"));
        for (int ch : todo) {
            if (rent) u.rented.put(key(t, ch), end);
            else u.owned.add(key(t, ch));
        }
        return Json.map("chapterIdList", todo, "coin", u.coin, "eventCoin", u.eventCoin, "point", u.point);
    }

    private void pay(User u, int cost, String currency, String message) {
        if (currency.equals("point")) {
            if (u.point < cost) throw new ApiError(-6002, "not enough points");
            u.point -= cost;
            return;
        }
        if (u.coin + u.eventCoin < cost) throw new ApiError(-6002, "not enough coins");
        int fromEvent = Math.min(u.eventCoin, cost);
        eventCoin(u, -fromEvent, message);
        u.coin -= cost - fromEvent;
        if (cost > 0) coinLog(u, -cost, message);
    }

    private Map<String, Object> shelf(Ctx c, Iterable<Integer> ids, java.util.function.BiConsumer<Map<String, Object>, Map<String, Object>> extra) {
        List<Object> list = new ArrayList<>();
        for (int id : ids) {
            Map<String, Object> t = titleById.get(id);
            if (t == null || !mine(c, t)) continue;
            Map<String, Object> o = titleJson(c, t);
            extra.accept(t, o);
            list.add(o);
        }
        return page(c, list);
    }

    private Set<Integer> ownedTitles(User u) {
        Set<Integer> ids = new java.util.TreeSet<>();
        for (String k : u.owned) ids.add(Integer.parseInt(k.split("_")[0]));
        for (Map.Entry<String, Long> r : u.rented.entrySet()) {
            if (r.getValue() > System.currentTimeMillis()) ids.add(Integer.parseInt(r.getKey().split("_")[0]));
        }
        return ids;
    }

    private Map<String, Object> counts(Ctx c, Iterable<Integer> ids) {
        int[] n = new int[5];
        for (int id : ids) {
            if (titleById.containsKey(id) && mine(c, titleById.get(id))) n[contentType(titleById.get(id))]++;
        }
        return Json.map("webtoonCount", n[0], "bookCount", n[1], "novelCount", n[2], "animationCount", n[3], "movieCount", n[4]);
    }

    private List<Object> recommends(Ctx c) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) home.get("recommends")) {
            Map<?, ?> g = (Map<?, ?>) o;
            List<Object> list = new ArrayList<>();
            for (Object id : (List<?>) g.get("titleIds")) {
                if (levelOk(c, titleById.get(num(id)))) list.add(titleJson(c, titleById.get(num(id))));
            }
            if (!list.isEmpty()) out.add(Json.map("groupId", g.get("groupId"), "groupName", g.get("groupName"), "android",
                    g.get("android"), "appBannerUrl", g.get("appBannerUrl"), "list", list));
        }
        return out;
    }

    private Map<String, Object> pack(int id) {
        for (Object o : (List<?>) home.get("packages")) {
            if (num(((Map<?, ?>) o).get("packageId")) == id) return (Map<String, Object>) o;
        }
        throw new ApiError(-4025, "no such package");
    }

    private Map<String, Object> pointMission(String code) {
        for (Object o : (List<?>) home.get("pointMissions")) {
            if (code.equals(((Map<?, ?>) o).get("missionCode"))) return (Map<String, Object>) o;
        }
        throw new ApiError(-4025, "no such point mission");
    }

    private List<Object> packages(Ctx c) {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) home.get("packages")) {
            Map<?, ?> p = (Map<?, ?>) o;
            if (c.q.containsKey("level") && !c.q.get("level").isEmpty() && !c.q.get("level").equals(p.get("level"))) continue;
            // a title asks for its packages, each whole: all its titles' episodes and purchases
            if (c.q.containsKey("titleId") && !((List<?>) p.get("titleIds")).contains((double) c.n("titleId", -1))) continue;
            List<Object> list = new ArrayList<>();
            int chapters = 0;
            boolean all = c.user != null;
            long end = Long.MAX_VALUE; // the first end among the rentals of the chapters not bought
            for (Object id : (List<?>) p.get("titleIds")) {
                Map<String, Object> t = titleById.get(num(id));
                // a title's own ask takes its packages whole; otherwise a kids package's titles for the kids asks, the others' for the rest
                if (!c.q.containsKey("titleId") && !kidsOk(c, t)) continue;
                Map<String, Object> tj = titleJson(c, t);
                tj.put("packageArticleCount", num(t.get("chapters")));
                list.add(tj);
                chapters += num(t.get("chapters"));
                for (int ch = 1; ch <= num(t.get("chapters")); ch++) {
                    boolean bought = c.user != null && c.user.owned.contains(key(t, ch));
                    all &= bought;
                    if (!bought) end = Math.min(end, owns(c.user, t, ch) ? c.user.rented.get(key(t, ch)) : 0);
                }
            }
            if (list.isEmpty()) continue;
            boolean rented = !all && end > System.currentTimeMillis();
            out.add(Json.map("id", p.get("packageId"), "packageId", p.get("packageId"), "packageName", p.get("packageName"),
                    "name", p.get("packageName"), "description", p.get("description"), "level", p.get("level"), "packageArticleCount", chapters,
                    "packageTitleCount", list.size(),
                    "salePolicy", Json.map("coin", p.get("coin"), "originalCoin", p.get("originalCoin"), "coinRent", p.get("coinRent"),
                            "originalCoinRent", p.get("originalCoinRent"), "discountRate", p.get("discountRate"), "coinUsed", "Y",
                            "coinRentUsed", "Y", "coinHour", p.get("coinHour")),
                    "purchaseInfo", Json.map("isPurchased", all, "isRented", rented, "rentEndAt", rented ? date(end) : ""), "titleList", list));
        }
        return out;
    }

    private Map<String, Object> engineItem(Ctx c, Map<String, Object> t) {
        return Json.map("title_no", String.valueOf(num(t.get("id"))), "content_type", String.valueOf(contentType(t) + 1),
                "adult", "0", "title", t.get("name"), "subtitle", t.get("copy"), "desc_short", t.get("synopsis"),
                "author_org", t.get("author"), "popularity_total", String.valueOf(num(t.get("likeCount"))),
                "free_chapter_total", String.valueOf(num(t.get("freeChapters"))), "freezone", "0",
                "title_thumbnail_url", "http://" + c.host + "/images/thumbnail.png", "reply_total", String.valueOf(comments.entrySet().stream()
                        .filter(e -> e.getKey().startsWith(num(t.get("id")) + "_")).mapToInt(e -> e.getValue().size()).sum()),
                "view_total", String.valueOf(num(t.get("viewCount"))), "update_time", t.get("updatedAt"), "status_new", bool(t.get("finished")) ? "1" : "",
                "price_type", bool(t.get("free")) ? "1" : bool(t.get("waitFree")) ? "3" : "", "kids", bool(t.get("kids")) ? "2" : "0");
    }

    private Map<String, Object> comment(int userNo, String nick, String text) {
        return Json.map("id", commentSeq++, "userNo", userNo, "nickName", nick, "text", text, "likeCount", 0,
                "registeredAt", date(System.currentTimeMillis()), "isNotify", false);
    }

    private Map<String, Object> findComment(Ctx c) {
        for (Map<String, Object> cm : comments.getOrDefault(c.g[0] + "_" + c.g[1], new ArrayList<>())) {
            if (num(cm.get("id")) == c.i(3)) return cm;
        }
        throw new ApiError(-4025, "no such comment");
    }

    // ---------------------------------------------------------------- encodings

    /** The episode list's data string: Base64 of the gzip of the JSON text. */
    static String zip(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** Novel text as ContentVO.decodeTextContent reads it: Base64 of AES/CBC/PKCS5 under the device UUID's key. */
    private static String encryptText(Ctx c, String text) throws Exception {
        String key = (uuid(c) + "KEY_PLACEHOLDER1").substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                new IvParameterSpec("IV_PLACEHOLDER16".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The device UUID of the "comico: UUID=...; OS=A; PLATFORM=N" header. */
    private static String uuid(Ctx c) {
        Matcher m = Pattern.compile("UUID=([^;]*)").matcher(c.req.header("comico") == null ? "" : c.req.header("comico"));
        return m.find() ? m.group(1).trim() : "";
    }

    /** An episode image as served, the way ContentDownloader.decode reads it: the Base64 text of the PNG file. */
    private byte[] episodeImage(int number) throws IOException {
        return Base64.getEncoder().encode(image((String) pages.get(Math.floorMod(number - 1, pages.size()))));
    }

    private byte[] image(String name) throws IOException {
        File f = new File(new File(dir, "images"), name);
        if (!f.isFile()) throw new ApiError(-4025, "no such image");
        return Files.readAllBytes(f.toPath());
    }

    // ---------------------------------------------------------------- helpers

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** stubs/standin/content: -Dstandin.content, else from the working directory, else beside target/classes. */
    private static File dataDir() {
        if (System.getProperty("standin.content") != null) return new File(System.getProperty("standin.content"));
        File f = new File("stubs/standin/content");
        if (f.isDirectory()) return f;
        try {
            File classes = new File(ContentServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(classes, "../../stubs/standin/content");
        } catch (Exception e) {
            return f;
        }
    }

    private static String date(Long ms) {
        return ms == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(ms));
    }

    /** A gift's start: the data set's startAt, else the start of today. */
    private static long giftFrom(Map<?, ?> g) throws java.text.ParseException {
        return g.get("startAt") != null ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse((String) g.get("startAt")).getTime()
                : new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getTime();
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
    }

    /** Seconds until the title's wait-free ticket comes back: its use time plus the title's waitTerm (rentHour) hours; 0 once back. */
    static long ticketLeft(User u, Map<String, Object> t) {
        Long used = u.ticketsUsed.get(num(t.get("id")));
        return used == null ? 0 : Math.max(0, (used + 3600_000L * num(t.get("rentHour")) - System.currentTimeMillis() + 999) / 1000);
    }

    static String key(Map<String, Object> t, int chapter) {
        return num(t.get("id")) + "_" + chapter;
    }

    static boolean bool(Object o) {
        return Boolean.TRUE.equals(o);
    }

    /** Just enough JSON for the data files and the answers: objects, arrays, strings, numbers, booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Map<String, Object> map(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
            return m;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != text.length()) throw new IllegalArgumentException("trailing text at " + p.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            char ch = s.charAt(i);
            if (ch == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = (String) value();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (ch == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (ch == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char x = s.charAt(i);
                    if (x == '\\') {
                        x = s.charAt(++i);
                        if (x == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; continue; }
                        x = x == 'n' ? '\n' : x == 't' ? '\t' : x == 'r' ? '\r' : x == 'b' ? '\b' : x == 'f' ? '\f' : x;
                    }
                    b.append(x);
                }
                i++;
                return b.toString();
            }
            for (String lit : new String[]{"true", "false", "null"}) {
                if (s.startsWith(lit, i)) { i += lit.length(); return lit.equals("null") ? null : Boolean.valueOf(lit); }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return Double.valueOf(s.substring(start, i));
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) b.append(',');
                    write(((List<?>) v).get(k), b);
                }
                b.append(']');
            } else if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
                b.append(((Double) v).longValue());
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                String str = v.toString();
                b.append('"');
                for (int k = 0; k < str.length(); k++) {
                    char ch = str.charAt(k);
                    if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                    else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                    else b.append(ch);
                }
                b.append('"');
            }
        }
    }
}
