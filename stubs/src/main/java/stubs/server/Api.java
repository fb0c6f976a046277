/*
 * Part of the stand-in for the app's backend (see StubServer): the route table (path -> handler)
 * and the rules many routes share: paging by lastId/total, ordering by sortType/sort, picture
 * names to URLs, credit.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class Api {
    /** Turns a call into the reply's data; throws ApiError to refuse it. */
    interface Handler {
        JsonElement handle(Call call);
    }

    static final class Route {
        final Handler handler;
        private final Predicate<Call> encrypt;
        /** The data's fields are also put at the top of the reply (a page that reads the raw body). */
        boolean raw;

        Route(Handler handler, Predicate<Call> encrypt) {
            this.handler = handler;
            this.encrypt = encrypt;
        }

        /** Whether this reply's data goes out encrypted (the app reads it as EncryptNetworkResponse). */
        boolean encrypted(Call call) {
            return encrypt.test(call);
        }
    }

    /** Items per page of every list. */
    static final int PAGE = 10;

    final Store db;
    final String base;
    final Views views;
    final Shop shop;
    private final Map<String, Route> routes = new HashMap<>();

    Api(Store db, String base) {
        this.db = db;
        this.base = base;
        this.views = new Views(db);
        new Users(this).register();
        new Products(this).register();
        new Community(this).register();
        new Content(this).register();
        shop = new Shop(this);
        shop.register();
    }

    /** The comment that a new one answers (oid above 0), which must stand on the same target. */
    JsonObject repliedTo(String target, int oid) {
        if (oid <= 0) {
            return null;
        }
        JsonObject replied = db.find("comments", oid);
        if (replied == null || !target.equals(Json.s(replied, "target"))) {
            throw new ApiError(ApiError.NOT_FOUND, "回复的评论不存在");
        }
        return replied;
    }

    /** Stores a text comment of me on target ("read:7", "product:3", "thread:5"), answering comment oid (0: none). */
    JsonObject addComment(String target, JsonObject me, String content, int oid) {
        return db.insert("comments", Json.obj("target", target, "uid", Json.i(me, "id"),
                "content", content, "createTime", Store.now(), "oid", oid, "image", ""));
    }

    Route route(String path) {
        return routes.get(path.toLowerCase());
    }

    void on(String path, Handler handler) {
        routes.put(path.toLowerCase(), new Route(handler, c -> false));
    }

    /** A route whose data is always sent encrypted. */
    void onEncrypted(String path, Handler handler) {
        routes.put(path.toLowerCase(), new Route(handler, c -> true));
    }

    /** A route whose reply carries the data's fields at its top as well as under "data". */
    void onRaw(String path, Handler handler) {
        Route route = new Route(handler, c -> false);
        route.raw = true;
        routes.put(path.toLowerCase(), route);
    }

    /** A route whose data is sent encrypted when the call asks for it. */
    void on(String path, Predicate<Call> encryptWhen, Handler handler) {
        routes.put(path.toLowerCase(), new Route(handler, encryptWhen));
    }

    int routeCount() {
        return routes.size();
    }

    // ------------------------------------------------------------------ lists

    /**
     * One page of rows (already filtered and ordered): after the row whose id is lastId when the
     * call names one on this list, otherwise from offset total (the count the app already shows),
     * or from page/pageNumber/pageNo (1-based) when the call pages by number.
     */
    static List<JsonObject> page(Call c, List<JsonObject> rows) {
        return page(c, rows, "id");
    }

    static List<JsonObject> page(Call c, List<JsonObject> rows, String idField) {
        int start = -1;
        int lastId = c.num("lastId", 0);
        if (lastId > 0) {
            for (int k = 0; k < rows.size(); k++) {
                if (Json.i(rows.get(k), idField) == lastId) {
                    start = k + 1;
                    break;
                }
            }
        }
        if (start < 0) {
            int pageNo = c.num("page", c.num("pageNumber", c.num("pageNo", 0)));
            if (pageNo > 0) {
                start = (pageNo - 1) * PAGE;
            } else {
                start = Math.max(0, c.num("total", c.num("hadSum", c.num("pageNum", 0))));
            }
        }
        if (start >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + PAGE)));
    }

    /** Rows of a table that pass the filter, newest (highest id) first. */
    List<JsonObject> select(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : db.table(table)) {
            if (filter.test(row)) {
                out.add(row);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject r) -> Json.i(r, "id")).reversed());
        return out;
    }

    /**
     * Orders rows by the call's sortType (a field name; "publishTime" is the creation time) and
     * sort ("asc"/"desc", default desc). Without a sortType the order stays.
     */
    static void order(Call c, List<JsonObject> rows) {
        String field = c.str("sortType");
        if (field == null) {
            return;
        }
        if ("publishTime".equals(field) || "time".equals(field)) {
            field = "createTime";
        }
        final String f = field;
        boolean asc = "asc".equalsIgnoreCase(c.str("sort"));
        Comparator<JsonObject> cmp;
        if (!rows.isEmpty() && rows.get(0).has(f) && rows.get(0).get(f).isJsonPrimitive()
                && rows.get(0).get(f).getAsJsonPrimitive().isNumber()) {
            cmp = Comparator.comparingDouble(r -> Json.d(r, f));
        } else if ("price".equals(f)) {
            cmp = Comparator.comparingDouble(r -> Json.d(r, "priceValue"));
        } else {
            cmp = Comparator.comparing(r -> Json.s(r, f));
        }
        rows.sort(asc ? cmp : cmp.reversed());
    }

    /** {"list": [views of the page]}. */
    static JsonObject listReply(List<JsonObject> page, Function<JsonObject, JsonObject> view) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : page) {
            out.add(view.apply(row));
        }
        return Json.listOf(out);
    }

    static JsonArray arrayOf(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(view.apply(row));
        }
        return out;
    }

    // ------------------------------------------------------------------ shared rules

    /** A stored picture name (from /file/uploadPicture) or a URL, as a URL. */
    String imageUrl(String nameOrUrl) {
        if (nameOrUrl == null || nameOrUrl.isEmpty()) {
            return "";
        }
        if (nameOrUrl.startsWith("http://") || nameOrUrl.startsWith("https://")) {
            return nameOrUrl;
        }
        return base + "files/" + nameOrUrl;
    }

    /** Picture names sent as a JSON array ("[\"a.jpg\"]") or separated by commas, as URLs. */
    JsonArray imageUrls(String param) {
        JsonArray out = new JsonArray();
        if (param == null || param.trim().isEmpty()) {
            return out;
        }
        String text = param.trim();
        List<String> names = new ArrayList<>();
        if (text.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                    if (!e.isJsonNull()) {
                        names.add(e.getAsString());
                    }
                }
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_VALUE, "图片参数格式错误");
            }
        } else {
            for (String s : text.split(",")) {
                names.add(s.trim());
            }
        }
        for (String n : names) {
            if (!n.isEmpty()) {
                out.add(imageUrl(n));
            }
        }
        return out;
    }

    /** Adds (or, negative, takes) fund credit; refuses when the user has too little. */
    static int credit(JsonObject user, int delta) {
        int now = Json.i(user, "credit");
        if (now + delta < 0) {
            throw new ApiError(ApiError.NO_FUND, "基金不足");
        }
        user.addProperty("credit", now + delta);
        return now + delta;
    }

    /** Leaves a message for a user (the app's message centre), unless it is the user's own act. */
    void notify(int toUid, int fromUid, String action, int objectId, int targetId, String targetName,
                String objectTitle, String objectImage, String content) {
        if (toUid <= 0 || toUid == fromUid) {
            return;
        }
        JsonObject to = db.find("users", toUid);
        if (to == null) {
            return;
        }
        boolean wanted = action.startsWith("doLike") ? !to.has("isLiked") || Json.b(to, "isLiked")
                : action.startsWith("doVote") ? !to.has("isVoted") || Json.b(to, "isVoted")
                : action.contains("CommentReply") ? !to.has("isReply") || Json.b(to, "isReply")
                : !to.has("isComment") || Json.b(to, "isComment");
        if (!wanted) {
            return;
        }
        db.insert("messages", Json.obj("toUid", toUid, "uid", fromUid, "action", action, "objectId", objectId,
                "targetId", targetId, "targetName", targetName, "objectTitle", objectTitle,
                "objectImage", objectImage, "content", content, "createTime", Store.now(), "read", false));
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Mainland identity number: 17 digits and a digit or X, or the older 15 digits. */
    static boolean isIdentityNumber(String s) {
        return s != null && s.matches("\\d{15}|\\d{17}[0-9Xx]");
    }

    static boolean contains(String hay, String needle) {
        return hay != null && needle != null && hay.toLowerCase().contains(needle.toLowerCase());
    }
}
