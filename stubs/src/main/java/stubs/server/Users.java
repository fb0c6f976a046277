/*
 * Part of the stand-in for the app's backend (see StubServer): accounts, sign-in, profile,
 * follows, messages and the other /user/* paths, plus picture upload.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

final class Users {
    /** Profile fields /user/updateUserInfo and /user/submitUserInfo may change. */
    private static final String[] EDITABLE = {"nick", "headface", "gender", "birthday", "location", "skin",
            "skinCode", "skinType", "skinText", "skin_short_description", "backgroundImage", "age"};
    private static final String[] MESSAGE_OPTIONS = {"isReply", "isLiked", "isComment", "isVoted"};

    private final Api api;
    private final Store db;
    private final Views v;

    Users(Api api) {
        this.api = api;
        this.db = api.db;
        this.v = api.views;
    }

    void register() {
        // ---------------------------------------------------------- accounts
        api.on("/user/accountLogin", c -> loginState(checkPassword(c.need("account"), c.need("password"))));
        api.on("/user/accountCheck", c -> {
            checkPassword(c.need("account"), c.need("password"));
            c.message = "验证通过";
            return new JsonObject();
        });
        api.on("/user/login", this::partnerLogin);
        api.on("/user/sendUserVerificationCode", c -> {
            String phone = c.need("telephone");
            if (!Api.isMobile(phone)) {
                throw new ApiError(ApiError.BAD_VALUE, "手机号格式错误");
            }
            String type = c.str("type", "1");
            JsonObject owner = byMobile(phone);
            if ("1".equals(type) && owner != null && !Json.b(owner, "unActivated")) {
                throw new ApiError(ApiError.ACCOUNT_EXISTS, "该手机号已注册");
            }
            if ("2".equals(type) && owner == null) {
                throw new ApiError(ApiError.NO_ACCOUNT, "该手机号未注册");
            }
            if ("3".equals(type) && owner != null) {
                throw new ApiError(ApiError.ACCOUNT_EXISTS, "该手机号已被绑定");
            }
            // Nothing is delivered to the phone here, unlike a real code send: the code is only
            // kept in the store under phone and type. A test reads it back through
            // StubServer.verificationCode before it calls a path that runs checkCode.
            db.newCode(phone, type);
            c.message = "验证码已发送";
            return new JsonObject();
        });
        api.on("/user/checkVerificationCode", c -> {
            checkCode(c, c.str("type", "1"));
            c.message = "验证成功";
            return new JsonObject();
        });
        api.on("/user/register", c -> {
            String phone = c.need("telephone");
            checkCode(c, "1");
            String pwd = c.need("pwd");
            String nick = c.need("nick").trim();
            checkNick(nick);
            JsonObject existing = byMobile(phone);
            if (existing != null) {
                throw new ApiError(ApiError.ACCOUNT_EXISTS, "该手机号已注册");
            }
            for (JsonObject u : db.table("users")) {
                if (nick.equals(Json.s(u, "nick"))) {
                    throw new ApiError(ApiError.DUPLICATE, "昵称已被使用");
                }
            }
            JsonObject u = newUser(nick);
            u.addProperty("mobile", phone);
            u.addProperty("areaCode", c.str("areaCode", "86"));
            u.addProperty("password", md5(pwd));
            if (c.has("headface")) {
                u.addProperty("headface", api.imageUrl(c.str("headface")));
            }
            c.message = "注册成功";
            return loginState(u);
        });
        api.on("/user/updateUserPassword", c -> {
            String phone = c.need("telephone");
            checkCode(c, "2");
            JsonObject u = byMobile(phone);
            if (u == null) {
                throw new ApiError(ApiError.NO_ACCOUNT, "该手机号未注册");
            }
            u.addProperty("password", md5(c.need("password")));
            c.message = "密码已重置";
            return new JsonObject();
        });
        api.on("/user/associateAccount", c -> {
            JsonObject me = c.login();
            String phone = c.need("telephone");
            checkCode(c, "3");
            JsonObject owner = byMobile(phone);
            if (owner != null && owner != me) {
                throw new ApiError(ApiError.ACCOUNT_EXISTS, "该手机号已被绑定");
            }
            me.addProperty("mobile", phone);
            me.addProperty("password", md5(c.need("pwd")));
            c.message = "绑定成功";
            return v.fullUser(me);
        });
        api.on("/user/associatePartner", c -> {
            JsonObject me = c.login();
            String type = c.need("type");
            String key = type + ":" + c.first("openid", "accessToken");
            c.need("accessToken");
            for (JsonObject u : db.table("users")) {
                if (u != me && Json.arrayHas(Json.a(u, "partners"), key)) {
                    throw new ApiError(ApiError.ACCOUNT_EXISTS, "该账号已绑定其他用户");
                }
            }
            addUnique(me, "associatedPartner", type);
            addUnique(me, "partners", key);
            c.message = "绑定成功";
            return v.fullUser(me);
        });
        api.on("/user/unAssociatePartner", c -> {
            JsonObject me = c.login();
            String type = c.need("type");
            if (!Json.arrayHas(Json.a(me, "associatedPartner"), type)) {
                throw new ApiError(ApiError.BAD_VALUE, "未绑定该账号");
            }
            removeValue(me, "associatedPartner", type);
            JsonArray keep = new JsonArray();
            for (JsonElement e : Json.a(me, "partners")) {
                if (!e.getAsString().startsWith(type + ":")) {
                    keep.add(e);
                }
            }
            me.add("partners", keep);
            c.message = "解绑成功";
            return v.fullUser(me);
        });
        api.on("/user/updateWeiboToken", c -> {
            JsonObject me = c.login();
            addUnique(me, "associatedPartner", c.str("type", "sina"));
            me.addProperty("weiboToken", c.need("weiboToken"));
            return new JsonObject();
        });
        api.on("/user/uploadDeviceToken", c -> {
            c.login().addProperty("deviceToken", c.need("deviceToken"));
            return new JsonObject();
        });
        api.on("/user/clearDeviceToken", c -> {
            JsonObject me = c.login();
            me.remove("deviceToken");
            db.revokeToken(c.str("token"));
            c.message = "已退出登录";
            return new JsonObject();
        });

        // ---------------------------------------------------------- profile
        api.on("/user/getUserInfo", c -> c.has("type"), c -> v.fullUser(c.login()));
        api.on("/user/updateUserInfo", c -> {
            JsonObject me = c.login();
            String attr = c.need("attr");
            setProfile(me, attr, c.str("value", ""));
            c.message = "修改成功";
            return v.fullUser(me);
        });
        api.on("/user/submitUserInfo", c -> {
            JsonObject me = c.login();
            JsonObject data;
            try {
                data = JsonParser.parseString(c.need("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_VALUE, "用户数据格式错误");
            }
            for (String key : EDITABLE) {
                if (data.has(key) && !data.get(key).isJsonNull()) {
                    setProfile(me, key, data.get(key).getAsString());
                }
            }
            me.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
            return v.fullUser(me);
        });
        api.on("/user/addUserInfo", c -> {
            JsonObject me = c.login();
            for (String key : new String[]{"skin", "gender", "birthday"}) {
                if (c.has(key)) {
                    setProfile(me, key, c.str(key));
                }
            }
            return v.fullUser(me);
        });
        api.on("/user/getUserBasicInfo", c -> {
            int uid = c.needId("uid");
            JsonObject u = db.find("users", uid);
            if (u == null) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            int likes = 0;
            for (JsonObject t : db.table("threads")) {
                if (Json.i(t, "uid") == uid) {
                    likes += Json.i(t, "likedCount");
                }
            }
            return Json.obj("uid", uid, "nick", Json.s(u, "nick"), "headface", Json.s(u, "headface"),
                    "userType", Json.s(u, "userType"), "title", Json.s(u, "title"), "userInfo", Json.s(u, "userInfo"),
                    "skinCode", Json.s(u, "skinCode"), "likeSum", likes);
        });
        api.on("/user/getUserCredit", c -> Json.obj("credit", Json.i(c.login(), "credit")));
        api.on("/user/getUserContactInfo", c -> {
            JsonObject me = c.login();
            return Json.obj("userName", Json.s(me, "userName"), "userMobile", Json.s(me, "userMobile"),
                    "userAddress", Json.s(me, "userAddress"));
        });
        api.on("/user/setUserContactInfo", c -> {
            JsonObject me = c.login();
            String name = c.need("name");
            String mobile = c.need("mobile");
            String address = c.need("address");
            if (!Api.isMobile(mobile)) {
                throw new ApiError(ApiError.BAD_VALUE, "手机号格式错误");
            }
            me.addProperty("userName", name);
            me.addProperty("userMobile", mobile);
            me.addProperty("userAddress", address);
            c.message = "保存成功";
            return Json.obj("userName", name, "userMobile", mobile, "userAddress", address);
        });
        api.on("/user/getUserLifeHabits", c -> habits(c.login()));
        api.on("/user/updateUserLifeHabitsInfo", c -> {
            JsonObject habits = habits(c.login());
            habits.addProperty(c.need("attr"), c.str("value", ""));
            return habits;
        });
        api.on("/user/getUserPeriod", c -> {
            JsonObject me = c.login();
            String year = c.str("year", "");
            JsonArray cycles = new JsonArray();
            for (JsonElement e : Json.a(me, "cycle")) {
                if (year.isEmpty() || Json.s(e.getAsJsonObject(), "startTime").startsWith(year)) {
                    cycles.add(e);
                }
            }
            return Json.obj("period_duration", Json.i(me, "period_duration"), "cycle_duration", Json.i(me, "cycle_duration"),
                    "year", year, "cycle", cycles);
        });
        api.on("/user/updateUserPeriod", c -> {
            JsonObject me = c.login();
            int period = c.num("period_duration", Json.i(me, "period_duration"));
            int cycle = c.num("cycle_duration", Json.i(me, "cycle_duration"));
            if (period <= 0 || cycle <= 0 || period >= cycle) {
                throw new ApiError(ApiError.BAD_VALUE, "经期天数或周期天数不正确");
            }
            String year = c.need("year");
            JsonArray incoming;
            try {
                incoming = c.has("cycle") ? JsonParser.parseString(c.str("cycle")).getAsJsonArray() : new JsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_VALUE, "周期数据格式错误");
            }
            JsonArray kept = new JsonArray();
            for (JsonElement e : Json.a(me, "cycle")) {
                if (!Json.s(e.getAsJsonObject(), "startTime").startsWith(year)) {
                    kept.add(e);
                }
            }
            kept.addAll(incoming);
            me.add("cycle", kept);
            me.addProperty("period_duration", period);
            me.addProperty("cycle_duration", cycle);
            return Json.obj("period_duration", period, "cycle_duration", cycle, "cycle", incoming);
        });
        api.on("/user/getUserSkinSymptom", c -> {
            int uid = c.loginId();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : db.table("symptoms")) {
                if (Json.i(s, "uid") == 0 || Json.i(s, "uid") == uid) {
                    JsonObject o = s.deepCopy();
                    o.addProperty("isUsed", db.has("symptom", uid, Json.i(s, "id")));
                    out.add(o);
                }
            }
            return Json.listOf(out);
        });
        api.on("/user/addCustomSkinSymptom", c -> {
            int uid = c.loginId();
            JsonObject s = db.insert("symptoms", Json.obj("uid", uid, "name", c.need("name"), "content", c.str("content", "")));
            db.add("symptom", uid, Json.i(s, "id"));
            c.message = "添加成功";
            return s;
        });
        api.on("/user/addUsedSkinSymptom", c -> {
            db.add("symptom", c.loginId(), c.needId("id"));
            return new JsonObject();
        });
        api.on("/user/cancelUsedSkinSymptom", c -> {
            db.drop("symptom", c.loginId(), c.needId("id"));
            return new JsonObject();
        });
        api.on("/user/sharedContent", c -> {
            JsonObject me = c.login();
            String key = c.str("type", "") + "-" + c.num("id") + "-" + Store.today();
            int award = db.add("share", Json.i(me, "id"), key) ? 5 : 0;
            Api.credit(me, award);
            c.message = award > 0 ? "分享成功，获得" + award + "基金" : "分享成功";
            return Json.obj("credit", award);
        });

        // ---------------------------------------------------------- follows
        api.on("/user/doAttention", c -> {
            int me = c.loginId();
            int uid = c.needId("uid");
            if (uid == me) {
                throw new ApiError(ApiError.BAD_VALUE, "不能关注自己");
            }
            if (db.find("users", uid) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            boolean add = !"del".equalsIgnoreCase(c.str("type", "add"));
            if (add) {
                db.add("attention_user", me, uid);
            } else {
                db.drop("attention_user", me, uid);
            }
            c.message = add ? "关注成功" : "已取消关注";
            return Json.obj("doAttention", add ? "add" : "del");
        });
        api.on("/user/getRelation", c -> {
            int me = c.loginId();
            int uid = c.needId("uid");
            boolean follows = db.has("attention_user", me, uid);
            return Json.obj("isAttention", follows, "isFriend", follows && db.has("attention_user", uid, me));
        });
        api.on("/user/getUserAttentions", c -> usersList(c, db.targets("attention_user", c.loginId())));
        api.on("/user/getUserFans", c -> {
            List<String> fans = new ArrayList<>();
            for (Integer uid : db.holders("attention_user", c.loginId())) {
                fans.add(String.valueOf(uid));
            }
            return usersList(c, fans);
        });
        api.on("/user/getWeiboFriends", c -> {
            JsonObject me = c.login();
            if (!Json.arrayHas(Json.a(me, "associatedPartner"), "sina")) {
                throw new ApiError(ApiError.TOKEN, "微博授权已过期，请重新授权");
            }
            JsonObject out = new JsonObject();
            out.add("list", db.docArray("weiboFriends"));
            return out;
        });

        // ---------------------------------------------------------- messages
        api.on("/user/getUserMessage", c -> {
            int uid = c.loginId();
            List<JsonObject> rows = api.select("messages", m -> Json.i(m, "toUid") == uid);
            JsonObject out = Api.listReply(Api.page(c, rows), v::message);
            out.addProperty("systemMessageCount", unreadSystem(uid));
            return out;
        });
        api.on("/user/getNewMessageCount", c -> {
            int uid = c.loginId();
            int messages = 0;
            for (JsonObject m : db.table("messages")) {
                if (Json.i(m, "toUid") == uid && !Json.b(m, "read")) {
                    messages++;
                }
            }
            int replies = 0;
            for (JsonObject f : db.table("feedback")) {
                if (Json.i(f, "ownerUid") == uid && Json.i(f, "uid") != uid && !db.has("read_feedback", uid, Json.i(f, "id"))) {
                    replies++;
                }
            }
            return Json.obj("newMessageCount", messages + unreadSystem(uid), "newReplyCount", replies);
        });
        api.on("/user/setReadNewMessage", c -> {
            int uid = c.loginId();
            for (JsonObject m : db.table("messages")) {
                if (Json.i(m, "toUid") == uid) {
                    m.addProperty("read", true);
                }
            }
            return new JsonObject();
        });
        api.on("/user/setMessageRead", c -> {
            int uid = c.loginId();
            int seed = c.num("seed", 0);
            for (JsonObject m : db.table("messages")) {
                if (Json.i(m, "toUid") == uid && (seed <= 0 || Json.i(m, "id") == seed)) {
                    m.addProperty("read", true);
                }
            }
            return new JsonObject();
        });
        api.on("/user/setConsultationNewMessage", c -> {
            int uid = c.loginId();
            for (JsonObject f : db.table("feedback")) {
                if (Json.i(f, "ownerUid") == uid) {
                    db.add("read_feedback", uid, Json.i(f, "id"));
                }
            }
            return new JsonObject();
        });
        api.on("/user/getUserSystemMessage", c -> {
            int uid = c.loginId();
            List<JsonObject> rows = api.select("sysMessages", m -> Json.i(m, "toUid") == 0 || Json.i(m, "toUid") == uid);
            return Api.listReply(Api.page(c, rows), m -> {
                JsonObject o = v.message(m);
                o.addProperty("isRead", db.has("read_sys", uid, Json.i(m, "id")));
                return o;
            });
        });
        api.on("/user/setReadIndividualMessage", c -> {
            int uid = c.loginId();
            int mid = c.needId("mid");
            if (db.find("sysMessages", mid) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "消息不存在");
            }
            db.add("read_sys", uid, mid);
            return new JsonObject();
        });
        api.on("/user/getUserMessageOpt", c -> {
            JsonObject me = c.login();
            JsonObject out = new JsonObject();
            for (String key : MESSAGE_OPTIONS) {
                out.addProperty(key, !me.has(key) || Json.b(me, key));
            }
            return out;
        });
        api.on("/user/setUserMessageOpt", c -> {
            JsonObject me = c.login();
            String attr = c.need("attr");
            boolean known = false;
            for (String key : MESSAGE_OPTIONS) {
                known |= key.equals(attr);
            }
            if (!known) {
                throw new ApiError(ApiError.BAD_VALUE, "未知的设置项: " + attr);
            }
            me.addProperty(attr, Boolean.parseBoolean(c.str("value", "true")) || "1".equals(c.str("value")));
            return new JsonObject();
        });
        api.on("/user/getUserSkinConsultation", c -> {
            int uid = c.loginId();
            List<JsonObject> rows = api.select("feedback", f -> Json.i(f, "ownerUid") == uid);
            List<JsonObject> page = Api.page(c, rows);
            List<JsonObject> out = new ArrayList<>();
            String lastDay = "";
            for (int k = page.size() - 1; k >= 0; k--) {
                JsonObject f = page.get(k);
                JsonObject o = f.deepCopy();
                String day = Json.s(f, "createTime").length() >= 10 ? Json.s(f, "createTime").substring(0, 10) : "";
                o.addProperty("ifTimeShow", !day.equals(lastDay));
                lastDay = day;
                o.add("user", v.user(Json.i(f, "uid")));
                o.remove("ownerUid");
                // A page reads oldest first, as a chat does (the app puts older pages in front).
                out.add(o);
            }
            return Json.listOf(out);
        });
        api.on("/user/addSkinConsultation", c -> {
            int uid = c.loginId();
            String content = c.need("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(ApiError.MISSING, "内容不能为空");
            }
            JsonObject f = db.insert("feedback", Json.obj("ownerUid", uid, "uid", uid, "content", content, "createTime", Store.now()));
            JsonObject o = f.deepCopy();
            o.addProperty("ifTimeShow", true);
            o.add("user", v.user(uid));
            c.message = "发送成功";
            return o;
        });

        // ---------------------------------------------------------- upload
        api.on("/file/uploadPicture", c -> {
            c.login();
            Call.Part file = c.files.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new ApiError(ApiError.MISSING, "缺少图片文件");
            }
            if (file.bytes.length > 10 * 1024 * 1024) {
                throw new ApiError(ApiError.BAD_VALUE, "图片不能超过10M");
            }
            String name = db.putFile(file.contentType, file.bytes, file.filename);
            JsonObject f = Json.obj("filename", name, "url", api.imageUrl(name), "model", c.str("model", ""));
            return Json.obj("file", f);
        });
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject checkPassword(String account, String password) {
        JsonObject u = byMobile(account);
        if (u == null) {
            throw new ApiError(ApiError.NO_ACCOUNT, "该账号未注册");
        }
        if (!Json.s(u, "password").equalsIgnoreCase(password)) {
            throw new ApiError(ApiError.WRONG_PASSWORD, "密码错误");
        }
        return u;
    }

    private void checkCode(Call c, String type) {
        String phone = c.need("telephone");
        String code = c.need("verificationCode");
        String sent = db.code(phone, type);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(ApiError.WRONG_CODE, "验证码错误");
        }
    }

    /** Sign-in with a WeChat/Weibo/QQ authorization: the account bound to it, or a new one. */
    private JsonElement partnerLogin(Call c) {
        String token = c.need("token");
        String type = c.need("type");
        // The platform account: WeChat sends its openid; Weibo sends only its access token.
        String key = type + ":" + c.need("openid", "token");
        for (JsonObject u : db.table("users")) {
            if (Json.arrayHas(Json.a(u, "partners"), key)) {
                return loginState(u);
            }
        }
        JsonObject u = newUser("美肤家用户" + (1000 + db.table("users").size()));
        addUnique(u, "associatedPartner", type);
        addUnique(u, "partners", key);
        u.addProperty("partnerToken", token);
        return loginState(u);
    }

    private JsonObject newUser(String nick) {
        JsonObject u = Json.obj("nick", nick, "headface", "", "gender", "", "birthday", "", "location", "",
                "mobile", "", "skin", "", "skinCode", "", "skinType", "", "skinText", "", "userType", "user",
                "title", "", "userInfo", "", "backgroundImage", "", "credit", 0, "lastUpdateTimestamp", System.currentTimeMillis(),
                "period_duration", 5, "cycle_duration", 28);
        u.add("associatedPartner", new JsonArray());
        u.add("partners", new JsonArray());
        u.add("cycle", new JsonArray());
        db.insert("users", u, "uid");
        return u;
    }

    private JsonObject loginState(JsonObject u) {
        String token = db.issueToken(u);
        return Json.obj("userToken", token, "userData", v.fullUser(u));
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject u : db.table("users")) {
            if (!mobile.isEmpty() && mobile.equals(Json.s(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    private void setProfile(JsonObject me, String attr, String value) {
        boolean known = false;
        for (String key : EDITABLE) {
            known |= key.equals(attr);
        }
        if (!known) {
            throw new ApiError(ApiError.BAD_VALUE, "不能修改的字段: " + attr);
        }
        switch (attr) {
            case "nick":
                checkNick(value.trim());
                value = value.trim();
                break;
            case "headface":
            case "backgroundImage":
                value = api.imageUrl(value);
                break;
            case "gender":
                if (!value.isEmpty() && !value.matches("male|female|男|女|0|1|2")) {
                    throw new ApiError(ApiError.BAD_VALUE, "性别不正确");
                }
                break;
            case "birthday":
                if (!value.isEmpty() && !value.matches("\\d{4}(-\\d{1,2}(-\\d{1,2})?)?")) {
                    throw new ApiError(ApiError.BAD_VALUE, "生日格式不正确");
                }
                break;
            case "skinCode":
                // "-" marks a part of the skin test not taken yet; the app uploads the code after each part.
                if (!value.isEmpty() && !value.matches("[ODX-][SRX-][PNX-][WTX-]")) {
                    throw new ApiError(ApiError.BAD_VALUE, "肤质代码不正确");
                }
                break;
            default:
                break;
        }
        me.addProperty(attr, value);
        if ("skinType".equals(attr)) {
            me.addProperty("skinText", value);
        }
        me.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
    }

    private static void checkNick(String nick) {
        if (nick.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "昵称不能为空");
        }
        if (nick.length() > 20) {
            throw new ApiError(ApiError.BAD_VALUE, "昵称不能超过20个字");
        }
    }

    private JsonObject habits(JsonObject me) {
        if (!me.has("lifeHabits") || !me.get("lifeHabits").isJsonObject()) {
            me.add("lifeHabits", new JsonObject());
        }
        return me.getAsJsonObject("lifeHabits");
    }

    private JsonObject usersList(Call c, List<String> ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (int k = ids.size() - 1; k >= 0; k--) {
            JsonObject u = db.find("users", Integer.parseInt(ids.get(k)));
            if (u != null) {
                rows.add(u);
            }
        }
        return Api.listReply(Api.page(c, rows), u -> v.user(Json.i(u, "id")));
    }

    private int unreadSystem(int uid) {
        int n = 0;
        for (JsonObject m : db.table("sysMessages")) {
            if ((Json.i(m, "toUid") == 0 || Json.i(m, "toUid") == uid) && !db.has("read_sys", uid, Json.i(m, "id"))) {
                n++;
            }
        }
        return n;
    }

    static void addUnique(JsonObject o, String key, String value) {
        JsonArray a = Json.a(o, key);
        if (!Json.arrayHas(a, value)) {
            a.add(value);
        }
        o.add(key, a);
    }

    static void removeValue(JsonObject o, String key, String value) {
        JsonArray keep = new JsonArray();
        for (JsonElement e : Json.a(o, key)) {
            if (!e.getAsString().equals(value)) {
                keep.add(e);
            }
        }
        o.add(key, keep);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
