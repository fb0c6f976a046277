/*
 * Stands in for the app's backend server (the host in Constant.UrlHead), which is not available:
 * a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) answering every path of the app's
 * Retrofit interfaces (utils/networkUtil/retrofitInterface) in the app's envelope
 * {"error_code", "message", "data"}, from an in-memory store seeded by stubs/server/seed.json.
 *
 * Usage: StubServer server = new StubServer(); String base = server.start();
 *        Constant.UrlHead = base; ... server.stop();
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    /** The key the app decrypts EncryptNetworkResponse.data with (entity/EncryptNetworkResponse). */
    static final String AES_KEY = "YOUR_AES_KEY";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** A 1x1 PNG served for the seed's picture URLs (static/images/...). */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final Store store = new Store();
    private Api api;
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    /**
     * Binds a free port on 127.0.0.1, loads the seed and starts answering.
     *
     * @return the base URL, e.g. "http://127.0.0.1:40123/" (what Constant.UrlHead is set to)
     */
    public synchronized String start() throws IOException {
        if (http != null) {
            return baseUrl;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store.load(baseUrl);
        api = new Api(store, baseUrl);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return baseUrl;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The store behind the server, for tests that look at what the app wrote. */
    public Store store() {
        return store;
    }

    /**
     * Marks an unpaid order paid, as the payment provider's confirmation would (the app's pay
     * stand-ins never do). For tests.
     *
     * @return false when there is no such unpaid order
     */
    public boolean payOrder(String orderId) {
        synchronized (store) {
            return api.shop.pay(orderId);
        }
    }

    /** The code last "sent" by /user/sendUserVerificationCode to a phone for a purpose (type). */
    public String verificationCode(String phone, int type) {
        return store.code(phone, String.valueOf(type));
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = normalize(ex.getRequestURI().getRawPath());
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && serveFile(ex, path)) {
                return;
            }
            Call call = parse(ex, path);
            Api.Route route = api.route(path);
            if (route == null) {
                send(ex, 404, envelope(404, "no such api: " + path, JsonNull.INSTANCE, false));
                return;
            }
            JsonObject reply;
            boolean encrypt = route.encrypted(call);
            try {
                JsonElement data;
                synchronized (store) {
                    data = route.handler.handle(call);
                }
                reply = envelope(0, "成功", data == null ? new JsonObject() : data, encrypt);
                if (call.message != null) {
                    reply.addProperty("message", call.message);
                }
                if (route.raw && data != null && data.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                        if (!reply.has(e.getKey())) {
                            reply.add(e.getKey(), e.getValue());
                        }
                    }
                }
            } catch (ApiError e) {
                reply = envelope(e.code, e.getMessage(), JsonNull.INSTANCE, false);
            }
            send(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, envelope(500, String.valueOf(e), JsonNull.INSTANCE, false));
        } finally {
            ex.close();
        }
    }

    /** Drops "/.." steps (the app calls "/../code/api/...") and decodes the path. */
    static String normalize(String rawPath) {
        String path = decode(rawPath == null ? "/" : rawPath);
        while (path.startsWith("/../")) {
            path = path.substring(3);
        }
        return path.replace("//", "/");
    }

    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/files/")) {
            Store.Upload upload = store.file(path.substring("/files/".length()));
            if (upload == null) {
                sendBytes(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                sendBytes(ex, 200, upload.contentType == null ? "application/octet-stream" : upload.contentType, upload.bytes);
            }
            return true;
        }
        if (path.startsWith("/static/")) {
            // Every path under /static/ gets the same image with status 200, whatever file it
            // names and whether or not that file exists. A real file server would return the named
            // picture, or a 404 for an unknown one.
            sendBytes(ex, 200, "image/png", PLACEHOLDER_PNG);
            return true;
        }
        return false;
    }

    private JsonObject envelope(int code, String message, JsonElement data, boolean encrypt) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        if (encrypt && data != null && !data.isJsonNull()) {
            o.add("data", new JsonPrimitive(encrypt(GSON.toJson(data))));
        } else {
            o.add("data", data);
        }
        return o;
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        sendBytes(ex, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ------------------------------------------------------------------ request parsing

    private Call parse(HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Call.Part> files = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, params, files);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Call(path, params, files, store, baseUrl);
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(key, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart/form-data body into text fields and files (parts with a filename). */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, Call.Part> files) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headerEnd = indexOf(body, crlf2, start);
            if (headerEnd >= 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                String partType = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        partType = line.substring("content-type:".length()).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        files.put(name, new Call.Part(filename, partType, content));
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    return piece.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ the protocol's encryption

    /**
     * AES/ECB/PKCS5Padding with the key text's UTF-8 bytes zero-padded to 16, 24 or 32 bytes, then
     * Base64: what the app's CryptAES.AES_Decrypt undoes.
     */
    static String encrypt(String plain) {
        try {
            byte[] raw = AES_KEY.getBytes(StandardCharsets.UTF_8);
            int size = raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(raw, size), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
