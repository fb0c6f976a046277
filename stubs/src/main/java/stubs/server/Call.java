/*
 * Part of the stand-in for the app's backend (see StubServer): one request, its parameters (query,
 * form or multipart fields together) and uploaded files, and the signed-in user its token names.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

final class Call {
    /** An uploaded file part. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String path;
    final Map<String, String> params;
    final Map<String, Part> files;
    final Store store;
    final String baseUrl;
    /** A success message to send instead of the default. */
    String message;

    Call(String path, Map<String, String> params, Map<String, Part> files, Store store, String baseUrl) {
        this.path = path;
        this.params = params;
        this.files = files;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** The value of the first of the names that carries a non-empty value, or null. */
    String first(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty() && !"null".equals(v)) {
                return v;
            }
        }
        return null;
    }

    /** A field's value, or null when it is missing or empty. */
    String str(String name) {
        return first(name);
    }

    /** A field's value, or def when it is missing or empty. */
    String str(String name, String def) {
        String v = first(name);
        return v == null ? def : v;
    }

    int num(String name, int def) {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                throw new ApiError(ApiError.BAD_VALUE, "参数格式错误: " + name);
            }
        }
    }

    int num(String name) {
        return num(name, 0);
    }

    /** A required text field; refuses the call when it is missing. */
    String need(String... names) {
        String v = first(names);
        if (v == null) {
            throw new ApiError(ApiError.MISSING, "缺少参数: " + names[0]);
        }
        return v;
    }

    /** A required id (> 0); refuses the call when it is missing or 0. */
    int needId(String... names) {
        for (String n : names) {
            int v = num(n, 0);
            if (v > 0) {
                return v;
            }
        }
        throw new ApiError(ApiError.MISSING, "缺少参数: " + names[0]);
    }

    boolean has(String name) {
        return str(name) != null;
    }

    /** The user behind "token", or null when there is no (valid) token. */
    JsonObject me() {
        return store.userByToken(str("token"));
    }

    int myId() {
        JsonObject me = me();
        return me == null ? 0 : Json.i(me, "id");
    }

    /** The signed-in user; refuses the call when the token names nobody. */
    JsonObject login() {
        String token = str("token");
        if (token == null) {
            throw new ApiError(ApiError.TOKEN, "请先登录");
        }
        JsonObject me = store.userByToken(token);
        if (me == null) {
            throw new ApiError(ApiError.TOKEN, "登录已过期，请重新登录");
        }
        return me;
    }

    int loginId() {
        return Json.i(login(), "id");
    }
}
