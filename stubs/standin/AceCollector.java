/*
 * Stand-in for the AceTM tracker's policy and collect servers, which are not to be had, on 127.0.0.1:18084:
 * GET /policy answers the policy of the app key in the X-AceAPI-Key header (POLICIES: site id -> policy JSON,
 * whose cpDomain points at /collect here); GET /collect takes a hit (the query string) of a known site id and
 * keeps it. A site put on the force-stop list (forceStop) gets "Cp-Force-Stop: 1" on its next hit.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class AceCollector {
    public static final int PORT = 18084;
    public static final Map<String, String> POLICIES = new LinkedHashMap<>();
    public static final StandInServer SERVER = new StandInServer("acetm");

    private static final Set<String> stopped = Collections.synchronizedSet(new HashSet<String>());
    private static final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static {
        POLICIES.put("1001", "{\"cpDomain\":\"http://127.0.0.1:" + PORT + "/collect\",\"sendAllow\":true,"
                + "\"cpPrivate\":\"comico\",\"timeInterval\":0,\"cpDebug\":false,\"sendAppList\":false}");
        SERVER.route("GET", "/policy", r -> {
            String policy = POLICIES.get(r.header("X-AceAPI-Key"));
            return policy == null ? Response.of(404, "text/plain", new byte[0]) : Response.json(policy);
        });
        SERVER.route("GET", "/collect", AceCollector::collect);
    }

    public static synchronized void start() throws IOException {
        SERVER.start(PORT);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("acetm stand-in on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** The site's next hit is answered with the kill switch. */
    public static void forceStop(String siteId) {
        stopped.add(siteId);
    }

    /** The hits taken so far, oldest first, as their query parameters. */
    public static List<Map<String, String>> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    private static Response collect(Request r) {
        String site = r.header("X-AceAPI-Key");
        if (!POLICIES.containsKey(site)) {
            return Response.of(403, "text/plain", new byte[0]);
        }
        hits.add(r.query);
        Response answer = Response.of(200, "text/plain", new byte[0]);
        if (stopped.remove(site)) {
            answer.headers.put("Cp-Force-Stop", "1");
        }
        return answer;
    }
}
