// Stand-in for the app's content server (ApiManager.BASE_URL) and the hosts its files come from: a
// loopback HTTP server that answers the API from a content folder (stubs/content, see README) and
// serves that folder's files. auth/login issues tokens to the accounts in accounts.txt; every
// other API call needs one (422 without).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {
    private static final Pattern API =
            Pattern.compile("/(templates_json|templates|frames|effects)(/categories)?|/musics/(tags|tracks)");
    private static final Pattern PART = Pattern.compile("(frame|effect|track).*");
    private final File root;
    private final HttpServer http;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    public ContentServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Where the server answers, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: the content folder (default stubs/content) and the port (default 8080). */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/content"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + server.root + ": -Dapi.url=" + server.url() + "/ -Dcontent.url=" + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/auth/login")) {
                login(ex);
            } else if (API.matcher(path).matches()) {
                String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                Long exp = tokens.get(auth.replaceFirst("^Bearer ", ""));
                if (exp == null || exp < System.currentTimeMillis()) {
                    send(ex, 422, "{\"message\":\"Token is invalid or expired\"}");
                } else {
                    send(ex, 200, list(path.substring(1).split("/"), query(ex.getRequestURI().getRawQuery())));
                }
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            send(ex, 500, json(Map.of("message", String.valueOf(e))));
        }
    }

    private void login(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String account = field(body, "email") + " " + field(body, "password");
        boolean known = Files.readAllLines(new File(root, "accounts.txt").toPath()).stream()
                .anyMatch(line -> line.trim().equals(account));
        if (!ex.getRequestMethod().equals("POST") || !known) {
            send(ex, 401, "{\"message\":\"Invalid email or password\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        long exp = System.currentTimeMillis() + 24 * 3600_000L;
        tokens.put(token, exp);
        send(ex, 200, "{\"message\":\"success\",\"data\":{\"exp\":\"" + Instant.ofEpochMilli(exp)
                + "\",\"access_token\":\"" + token + "\"}}");
    }

    /**
     * A family's folders are its categories (music: tags), numbered from 1 in name order; their
     * files, other than .png thumbnails and .txt notes, are its items, numbered across the family.
     */
    private String list(String[] path, Map<String, String> query) throws Exception {
        String family = path[0];
        File[] dirs = sorted(new File(root, family).listFiles(File::isDirectory));
        List<String> items = new ArrayList<>();
        if (path.length > 1 && !path[1].equals("tracks")) {
            for (int i = 0; i < dirs.length; i++) {
                items.add(json(Map.of("id", i + 1, "name", dirs[i].getName(), "priority", i + 1)));
            }
        } else {
            String only = query.get(family.equals("musics") ? "tag_id" : "category_id");
            int id = 0;
            for (int c = 0; c < dirs.length; c++) {
                for (File f : sorted(dirs[c].listFiles(f -> f.isFile() && !f.getName().matches(".*\\.(png|txt)")))) {
                    id++;
                    if (only == null || only.equals(String.valueOf(c + 1))) items.add(item(family, f, id, c + 1));
                }
            }
        }
        return "{\"items\":[" + String.join(",", items) + "],\"total\":" + items.size() + "}";
    }

    private String item(String family, File f, int id, int category) throws Exception {
        String name = f.getName().replaceFirst("\\.[^.]*$", "");
        File thumbnail = new File(f.getParentFile(), name + ".png");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put(family.equals("musics") ? "title" : "name", family.equals("musics") ? f.getName() : name);
        m.put("size", f.length());
        m.put("content_file", link(f));
        m.put("thumbnail_file", thumbnail.exists() ? link(thumbnail) : null);
        m.put("tag", f.getParentFile().getName());
        m.put("category_id", category);
        m.put("category_name", f.getParentFile().getName());
        m.put("priority", id);
        m.put("is_pro", name.endsWith("_pro"));
        m.put("created_at", Instant.ofEpochMilli(f.lastModified()).toString());
        m.put("updated_at", Instant.ofEpochMilli(f.lastModified()).toString());
        if (family.equals("musics")) {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(f);
            m.put("duration", Math.round(format.getFrameLength() / format.getFormat().getFrameRate()));
            File note = new File(f.getParentFile(), name + ".txt");
            m.put("infor", note.exists() ? Files.readString(note.toPath()).trim() : null);
        } else if (f.getName().endsWith(".zip")) {
            // a template's parts (frame, effect, track entries) and a template-json's photo count
            try (ZipFile zip = new ZipFile(f)) {
                for (ZipEntry e : zip.stream().toList()) {
                    Matcher part = PART.matcher(e.getName());
                    if (part.matches()) m.put(part.group(1) + "_file", "/" + e.getName());
                }
                ZipEntry temp = zip.getEntry("temp.zip");
                if (temp != null) {
                    ZipInputStream in = new ZipInputStream(zip.getInputStream(temp));
                    int photos = 0;
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (!e.isDirectory() && e.getName().startsWith("temp/images/")) photos++;
                    }
                    m.put("photo_counter", photos);
                }
            }
        }
        return json(m);
    }

    /** Files in the content folder's subfolders; the folder's own files (accounts.txt) stay private. */
    private void file(HttpExchange ex, String path) throws IOException {
        File f = new File(root, path).getCanonicalFile();
        if (!f.isFile() || !f.toPath().startsWith(root.toPath()) || f.getParentFile().equals(root)) {
            send(ex, 404, "{\"message\":\"Not found\"}");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String link(File f) throws Exception {
        return new URI(null, null, "/" + root.toPath().relativize(f.toPath()).toString().replace('\\', '/'), null)
                .getRawPath();
    }

    private static File[] sorted(File[] files) {
        File[] result = files == null ? new File[0] : files;
        Arrays.sort(result);
        return result;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            result.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return result;
    }

    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String json(Map<String, Object> m) {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (b.length() > 1) b.append(',');
            Object v = e.getValue();
            b.append(quote(e.getKey())).append(':').append(v instanceof String ? quote((String) v) : String.valueOf(v));
        }
        return b.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }
}
