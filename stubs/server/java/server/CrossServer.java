// Stand-in for the cross-promotion ad server (ApiManagerCross.BASE_URL and the icon host): an ad
// service, not rebuilt, answered plainly on loopback from stubs/cross. api/v1/auth/login issues a
// token to the account in account.txt; api/v1/id_ads pages through apps.json; api/v1/analytics
// records each post (printed, and kept in posts()); other paths serve the folder's files (icons).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CrossServer {
    private static final Pattern APP = Pattern.compile("\\{[^{}]*\\}");
    private final File root;
    private final HttpServer http;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<String> posts = Collections.synchronizedList(new ArrayList<>());

    public CrossServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The analytics posts received so far, as their JSON bodies. */
    public List<String> posts() {
        return posts;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        boolean authorized = tokens.contains(auth.replaceFirst("^Bearer ", ""));
        if (path.equals("/api/v1/auth/login")) {
            String[] account = Files.readString(new File(root, "account.txt").toPath()).trim().split("\\s+");
            if (!body.contains("\"" + account[0] + "\"") || !body.contains("\"" + account[1] + "\"")) {
                send(ex, 401, "{\"message\":\"unauthorized\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            send(ex, 200, "{\"message\":\"success\",\"data\":{\"exp\":\"3600\",\"access_token\":\"" + token + "\"}}");
        } else if (path.startsWith("/api/v1/") && !authorized) {
            send(ex, 422, "{\"message\":\"token\"}");
        } else if (path.equals("/api/v1/id_ads")) {
            String query = String.valueOf(ex.getRequestURI().getQuery());
            int page = Integer.parseInt(param(query, "page", "1"));
            int perPage = Integer.parseInt(param(query, "per_page", "50"));
            List<String> apps = new ArrayList<>();
            Matcher m = APP.matcher(Files.readString(new File(root, "apps.json").toPath()));
            while (m.find()) apps.add(m.group());
            List<String> slice = apps.subList(Math.min(apps.size(), (page - 1) * perPage), Math.min(apps.size(), page * perPage));
            send(ex, 200, "{\"data\":{\"id_ad\":\"" + param(query, "id_ad", "") + "\",\"apps\":{\"data\":["
                    + String.join(",", slice) + "],\"page\":" + page + ",\"per_page\":" + perPage + "}}}");
        } else if (path.equals("/api/v1/analytics")) {
            posts.add(body);
            System.out.println("CROSS ANALYTICS " + body);
            send(ex, 200, "{\"success\":true}");
        } else {
            File file = new File(root, path).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                send(ex, 404, "");
                return;
            }
            ex.sendResponseHeaders(200, file.length());
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
    }

    private static String param(String query, String name, String fallback) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query);
        return m.find() ? m.group(1) : fallback;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        CrossServer server = new CrossServer(new File(args.length > 0 ? args[0] : "stubs/cross"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("cross-promotion stand-in at " + server.url());
    }
}
