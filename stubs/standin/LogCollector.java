/*
 * Stand-in for the Log & Crash collector, which is not to be had, on 127.0.0.1:18085: GET /v2/log?projectName=
 * answers the project's settings {logStatus, crashStatus, sessionStatus} (404 for an unknown project);
 * POST /v2/log takes a JSON array of events of known projects (PROJECTS: app key -> settings) and keeps them.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class LogCollector {
    public static final int PORT = 18085;
    public static final Map<String, String> PROJECTS = new LinkedHashMap<>();
    public static final StandInServer SERVER = new StandInServer("logncrash");

    private static final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());

    static {
        PROJECTS.put("comico", "{\"logStatus\":true,\"crashStatus\":true,\"sessionStatus\":true}");
        SERVER.route("GET", "/v2/log", r -> {
            String settings = PROJECTS.get(r.query.get("projectName"));
            return settings == null ? Response.of(404, "text/plain", new byte[0]) : Response.json(settings);
        });
        SERVER.route("POST", "/v2/log", LogCollector::take);
    }

    public static synchronized void start() throws IOException {
        SERVER.start(PORT);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("logncrash stand-in on http://127.0.0.1:" + PORT + "/v2/log");
        Thread.currentThread().join();
    }

    /** The events taken so far, oldest first. */
    public static List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static Response take(Request r) {
        List<JsonObject> batch = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(r.bodyText()).getAsJsonArray()) {
            JsonObject event = e.getAsJsonObject();
            if (!event.has("projectName") || !PROJECTS.containsKey(event.get("projectName").getAsString())) {
                return Response.of(400, "text/plain", "unknown project".getBytes(StandardCharsets.UTF_8));
            }
            batch.add(event);
        }
        events.addAll(batch);
        return Response.json("{\"result\":\"ok\"}");
    }
}
