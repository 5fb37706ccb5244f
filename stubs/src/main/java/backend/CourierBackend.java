// Stand-in for the courier backend: a small JDK-only HTTP server that answers the app's Retrofit
// calls (courier list, settings, more apps, affiliate ads, add-company requests) from canned JSON
// files in the class path (backend/*.json). Run: java -cp target/classes backend.CourierBackend 18089
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CourierBackend {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final List<Map<String, String>> companyRequests = Collections.synchronizedList(new ArrayList<>());

    private CourierBackend(int port) throws IOException {
        for (String name : new String[] {"companies", "settings", "moreapps", "affiliate"}) {
            files.put(name, load("/backend/" + name + ".json"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1:port and returns it. */
    public static CourierBackend start(int port) throws IOException {
        CourierBackend backend = new CourierBackend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** How many requests arrived for this path (e.g. "/api/settings"), whatever their answer. */
    public int requestCount(String path) {
        AtomicInteger count = counts.get(path);
        return count == null ? 0 : count.get();
    }

    /** Accepted add-company requests so far, each a map with "name" and "url". */
    public List<Map<String, String>> companyRequests() {
        synchronized (companyRequests) {
            return new ArrayList<>(companyRequests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            counts.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            boolean get = ex.getRequestMethod().equals("GET");
            if (get && path.equals("/api/courier")) {
                String action = parseForm(ex.getRequestURI().getRawQuery()).get("action");
                if ("getCourierTrackingCompany".equals(action)) {
                    send(ex, 200, JSON, files.get("companies"));
                } else {
                    send(ex, 200, JSON, bytes("{\"status\":0,\"data\":[]}"));
                }
            } else if (get && path.equals("/api/settings")) {
                send(ex, 200, JSON, files.get("settings"));
            } else if (get && path.equals("/api/moreapps")) {
                send(ex, 200, JSON, files.get("moreapps"));
            } else if (get && path.equals("/api/affiliate")) {
                send(ex, 200, JSON, files.get("affiliate"));
            } else if (ex.getRequestMethod().equals("POST") && path.equals("/api/addcompany")) {
                addCompany(ex);
            } else {
                send(ex, 404, JSON, bytes("{\"status\":0,\"message\":\"Not found\"}"));
            }
        } finally {
            ex.close();
        }
    }

    private void addCompany(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = parseForm(body);
        String name = form.getOrDefault("name", "").trim();
        String url = form.getOrDefault("url", "").trim();
        if (name.isEmpty() || url.isEmpty()) {
            String missing = name.isEmpty() && url.isEmpty() ? "name and url" : name.isEmpty() ? "name" : "url";
            send(ex, 400, TEXT, bytes("Missing " + missing));
            return;
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("name", name);
        entry.put("url", url);
        companyRequests.add(Collections.unmodifiableMap(entry));
        send(ex, 200, TEXT, bytes("Thank you! " + name + " has been received and will be added soon."));
    }

    /** Parses "a=1&b=x%20y" (query or form body) into decoded pairs; the first value wins. */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            result.putIfAbsent(key, value);
        }
        return result;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] load(String resource) throws IOException {
        try (InputStream in = CourierBackend.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Missing resource " + resource);
            }
            return in.readAllBytes();
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("Courier backend stand-in listening on http://127.0.0.1:" + port + "/");
    }
}
