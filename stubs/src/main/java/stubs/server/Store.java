/*
 * Stand-in for the app's backend database (the server behind Constant.UrlHead): an in-memory store
 * seeded from stubs/server/seed.json. Part of the server replacement; see StubServer.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables of JSON records keyed by "id", a set of relations ("kind:uid:target[:extra]", e.g. who
 * likes or follows what), issued tokens and verification codes, uploaded files, and the static
 * documents the server hands out as they are. Records hold the field names the app's entity beans
 * read, so a record is sent as it is, plus the per-user fields a view adds.
 */
public final class Store {
    static final String SEED_RESOURCE = "/stubs/server/seed.json";
    static final String SEED_PATH = "stubs/src/main/resources/stubs/server/seed.json";

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();
    private final Set<String> relations = new LinkedHashSet<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    private JsonObject docs = new JsonObject();
    private int fileCounter;

    /** An uploaded file kept in memory and served back under /files/name. */
    public static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /**
     * Loads the seed: the classpath resource when present, otherwise the file under stubs/.
     * "{base}" in any string becomes the server's base URL.
     */
    void load(String baseUrl) throws IOException {
        String text;
        InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[8192];
                int n;
                while ((n = reader.read(buf)) > 0) {
                    sb.append(buf, 0, n);
                }
                text = sb.toString();
            }
        } else {
            File file = new File(SEED_PATH);
            if (!file.exists()) {
                throw new IOException("seed not found: " + SEED_RESOURCE + " or " + file.getAbsolutePath());
            }
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        text = text.replace("{base}", baseUrl);
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            String name = e.getKey();
            if ("docs".equals(name)) {
                docs = e.getValue().getAsJsonObject();
            } else if ("relations".equals(name)) {
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    relations.add(r.getAsString());
                }
            } else if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(name);
                int max = 0;
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    JsonObject row = r.getAsJsonObject();
                    rows.add(row);
                    max = Math.max(max, Json.i(row, "id"));
                }
                nextIds.put(name, max + 1);
            }
        }
        for (JsonObject user : table("users")) {
            if (user.has("token")) {
                tokens.put(user.get("token").getAsString(), Json.i(user, "id"));
            }
        }
    }

    // ------------------------------------------------------------------ tables

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject find(String table, int id) {
        for (JsonObject row : table(table)) {
            if (Json.i(row, "id") == id) {
                return row;
            }
        }
        return null;
    }

    /** Adds the record with the next id of its table (also stored as idAlias when given). */
    public synchronized JsonObject insert(String table, JsonObject row, String... idAliases) {
        int id = nextIds.getOrDefault(table, 1);
        nextIds.put(table, id + 1);
        row.addProperty("id", id);
        for (String alias : idAliases) {
            row.addProperty(alias, id);
        }
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, int id) {
        return table(table).removeIf(row -> Json.i(row, "id") == id);
    }

    public JsonObject doc(String name) {
        JsonElement e = docs.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public JsonArray docArray(String name) {
        JsonElement e = docs.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public JsonElement docValue(String name) {
        return docs.get(name);
    }

    // ------------------------------------------------------------------ relations

    public synchronized boolean has(String kind, int uid, Object target) {
        return relations.contains(kind + ":" + uid + ":" + target);
    }

    /** @return true when the relation was added (false when it already existed) */
    public synchronized boolean add(String kind, int uid, Object target) {
        return relations.add(kind + ":" + uid + ":" + target);
    }

    /** @return true when the relation existed and is now gone */
    public synchronized boolean drop(String kind, int uid, Object target) {
        return relations.remove(kind + ":" + uid + ":" + target);
    }

    /** Targets (the part after "kind:uid:") the user holds for a kind, oldest first. */
    public synchronized List<String> targets(String kind, int uid) {
        String prefix = kind + ":" + uid + ":";
        List<String> out = new ArrayList<>();
        for (String r : relations) {
            if (r.startsWith(prefix)) {
                out.add(r.substring(prefix.length()));
            }
        }
        return out;
    }

    /** Users holding a kind of relation to a target. */
    public synchronized List<Integer> holders(String kind, Object target) {
        List<Integer> out = new ArrayList<>();
        String prefix = kind + ":";
        String suffix = ":" + target;
        for (String r : relations) {
            if (r.startsWith(prefix) && r.endsWith(suffix)) {
                String mid = r.substring(prefix.length(), r.length() - suffix.length());
                if (mid.matches("\\d+")) {
                    out.add(Integer.parseInt(mid));
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ sessions

    public synchronized JsonObject userByToken(String token) {
        if (token == null) {
            return null;
        }
        Integer uid = tokens.get(token);
        return uid == null ? null : find("users", uid);
    }

    /** Issues a fresh token for the user; earlier tokens stay valid. */
    public synchronized String issueToken(JsonObject user) {
        String token = "tk-" + Json.i(user, "id") + "-" + Long.toHexString(System.nanoTime());
        tokens.put(token, Json.i(user, "id"));
        user.addProperty("token", token);
        return token;
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** Stores the verification code (6 digits, as the app's code fields take) sent to a phone for one purpose (type). */
    public synchronized String newCode(String phone, String type) {
        String code = String.format("%06d", (int) (Math.abs(System.nanoTime()) % 1000000));
        codes.put(phone + "#" + type, code);
        return code;
    }

    public synchronized String code(String phone, String type) {
        return codes.get(phone + "#" + type);
    }

    // ------------------------------------------------------------------ files

    public synchronized String putFile(String contentType, byte[] bytes, String originalName) {
        String ext = "jpg";
        if (originalName != null && originalName.contains(".")) {
            ext = originalName.substring(originalName.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "");
        } else if (contentType != null && contentType.contains("png")) {
            ext = "png";
        }
        if (ext.isEmpty()) {
            ext = "jpg";
        }
        String name = "upload_" + (++fileCounter) + "_" + Long.toHexString(System.currentTimeMillis()) + "." + ext;
        files.put(name, new Upload(contentType, bytes));
        return name;
    }

    public synchronized Upload file(String name) {
        return files.get(name);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
