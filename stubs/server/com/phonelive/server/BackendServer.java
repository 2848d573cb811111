// Backend replacement (stubs/server) for the app's server, which is not to be had: a plain JDK HTTP server on a
// loopback port answering /api/public/?service=Module.action from State; any image path answers placeholder.png.
package com.phonelive.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (the real server can't be had): a small JDK HTTP server on
 * 127.0.0.1 that answers every service the app calls at {@code /api/public/?service=Module.action}
 * from an in-memory {@link State} seeded from {@code seed.json} beside this class. Answers have the
 * shape {@code {"ret":200,"data":{"code":0,"msg":"","info":[...]},"msg":""}}. Any other path that
 * looks like an image answers {@code placeholder.png}; uploaded files are served back under
 * {@code /upload/}; other paths answer a tiny HTML page (for the web-page screens).
 */
public final class BackendServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final Handlers handlers;
    private final byte[] placeholderPng;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        state = new State(base, readResource("seed.json"));
        handlers = new Handlers(state);
        placeholderPng = readResource("placeholder.png");
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port with fresh state from the seed. */
    public static BackendServer start() throws IOException {
        return new BackendServer(0);
    }

    /** e.g. {@code http://127.0.0.1:41234} (no trailing slash), what CommonAppConfig.HOST takes. */
    public String baseUrl() {
        return state.base;
    }

    /** The live state, for tests to look at or arrange. Lock on it when mutating from a test. */
    public State state() {
        return state;
    }

    /**
     * Logs the seed user with this mobile in server-side, as an earlier app session
     * would have, and returns {uid, token} for the app's saved login. Keeps a token already issued.
     */
    public String[] session(String mobile) {
        synchronized (state) {
            JSONObject u = state.userByMobile(mobile);
            if (u == null) throw new IllegalArgumentException("no such user: " + mobile);
            if (u.getString("token") == null) u.put("token", State.newToken());
            return new String[]{u.getString("id"), u.getString("token")};
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/public")) {
                Map<String, String> params = new LinkedHashMap<>();
                parseQuery(ex.getRequestURI().getRawQuery(), params);
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type, params);
                } else if (body.length > 0) {
                    parseQuery(new String(body, StandardCharsets.UTF_8), params);
                }
                String service = params.getOrDefault("service", "");
                Object answer;
                synchronized (state) {
                    Map<String, String> logged = new LinkedHashMap<>(params);
                    logged.put("_method", ex.getRequestMethod());
                    state.requests.add(logged);
                    answer = handlers.call(service, params);
                }
                send(ex, 200, "application/json;charset=utf-8",
                        JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                                .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/") && state.uploads.containsKey(path)) {
                send(ex, 200, guessType(path), state.uploads.get(path));
            } else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)$") || path.startsWith("/img/")
                    || path.startsWith("/upload/")) {
                send(ex, 200, "image/png", placeholderPng);
            } else if (path.matches("(?i).*\\.(mp4|mov|3gp)$")) {
                send(ex, 200, "video/mp4", "stand-in video".getBytes(StandardCharsets.UTF_8));
            } else {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                        + "<body><h3>Stand-in page</h3><p>" + path + "</p></body></html>";
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            JSONObject err = new JSONObject(true);
            err.put("ret", 500);
            err.put("data", null);
            err.put("msg", String.valueOf(e));
            send(ex, 200, "application/json;charset=utf-8", err.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String guessType(String path) {
        if (path.matches("(?i).*\\.(mp4|mov|3gp)$")) return "video/mp4";
        if (path.matches("(?i).*\\.(jpe?g)$")) return "image/jpeg";
        return "image/png";
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; a file part is stored under /upload/ and its param is the file's URL. */
    private void parseMultipart(byte[] body, String contentType, Map<String, String> into) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // strip CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = headerAttr(head, "name");
            String filename = headerAttr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    String safe = filename.replaceAll("[^A-Za-z0-9._-]", "_");
                    String path = "/upload/" + (state.uploads.size() + 1) + "_" + safe;
                    state.uploads.put(path, data);
                    into.put(name, state.base + path);
                } else {
                    into.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** From the classpath beside this class, else from the source tree (stubs/server/...). */
    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in != null) return readAll(in);
        }
        for (String dir : new String[]{"stubs/server/com/phonelive/server", "../stubs/server/com/phonelive/server"}) {
            Path p = Paths.get(dir, name);
            if (Files.exists(p)) return Files.readAllBytes(p);
        }
        throw new IOException("stand-in backend: " + name + " not found beside BackendServer");
    }
}
