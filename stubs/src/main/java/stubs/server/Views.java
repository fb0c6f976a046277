/*
 * Part of the stand-in for the app's backend (see StubServer): how stored records are sent - a
 * copy of the record plus what depends on who asks (liked, collected, followed), counts taken from
 * the store, and the embedded "user" of each author. Field names are the app's entity fields.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Views {
    /** Products are discussed in a topic of their own: cmcid = PRODUCT_TOPIC + product id. */
    static final int PRODUCT_TOPIC = 100000;
    /** Fields a user record keeps to itself. */
    private static final String[] PRIVATE = {"password", "token", "deviceToken", "partners", "credit",
            "userName", "userMobile", "userAddress", "cycle", "period_duration", "cycle_duration", "lifeHabits",
            "isReply", "isLiked", "isComment", "isVoted", "areaCode", "signin", "lastCategoryCreate"};

    private final Store db;

    Views(Store db) {
        this.db = db;
    }

    // ------------------------------------------------------------------ users

    /** A user as others see them (entity partUser.User, without private fields). */
    JsonObject user(int uid) {
        JsonObject u = db.find("users", uid);
        if (u == null) {
            return Json.obj("uid", uid, "nick", "已注销用户", "headface", "", "userType", "user");
        }
        JsonObject o = u.deepCopy();
        for (String key : PRIVATE) {
            o.remove(key);
        }
        o.remove("mobile");
        o.remove("communityCategoryAttentionData");
        o.addProperty("uid", uid);
        o.addProperty("age", age(Json.s(u, "birthday")));
        o.addProperty("attention", db.targets("attention_user", uid).size());
        o.addProperty("fans", db.holders("attention_user", uid).size());
        return o;
    }

    /** The signed-in user's own record (entity partUser.User), as getUserInfo and updates return it. */
    JsonObject fullUser(JsonObject u) {
        int uid = Json.i(u, "id");
        JsonObject o = user(uid);
        o.addProperty("mobile", Json.s(u, "mobile"));
        if (Json.s(u, "birthday").isEmpty()) {
            // No birthday yet: sent as a date of zeros, which the app's login leaves unsaved.
            o.addProperty("birthday", "0000-00-00");
        }
        JsonArray ids = new JsonArray();
        for (String t : db.targets("attention_category", uid)) {
            ids.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("categoryId", ids);
        o.addProperty("communityCategoryAttentionData", data.toString());
        o.add("associatedPartner", Json.a(u, "associatedPartner").deepCopy());
        String[] profile = {"nick", "headface", "gender", "birthday", "location", "skinCode", "mobile"};
        int filled = 0;
        for (String key : profile) {
            if (!Json.s(u, key).isEmpty()) {
                filled++;
            }
        }
        o.addProperty("completeDegree", filled / (float) profile.length);
        // An unset birthday goes out as the zero date, which the app reads as "none" (LoginUtil,
        // ChooseBirthdayActivity); it cannot take an empty one.
        if (Json.s(u, "birthday").isEmpty()) {
            o.addProperty("birthday", "0000-00-00");
        }
        return o;
    }

    /**
     * User.age is the year of birth ("1995"): BirthYearTransferUtil makes "90后" of it and
     * EditUserProfileActivity parses it as a year.
     */
    static String age(String birthday) {
        if (birthday == null || birthday.length() < 4 || !birthday.substring(0, 4).matches("\\d{4}")
                || birthday.startsWith("0000")) {
            return "";
        }
        return birthday.substring(0, 4);
    }

    static String nick(Store db, int uid) {
        JsonObject u = db.find("users", uid);
        return u == null ? "" : Json.s(u, "nick");
    }

    // ------------------------------------------------------------------ products

    /**
     * A product in the shape every product entity reads (ProductListItem, UserCollections,
     * ProductLibrary, MyUserProduct, FirstTestEntity, MoreLookBean, Top1, TagProduct) with what
     * depends on the asking user: collected, suits or is recommended for their skin.
     */
    JsonObject product(JsonObject p, JsonObject me) {
        JsonObject o = p.deepCopy();
        int id = Json.i(p, "id");
        int uid = me == null ? 0 : Json.i(me, "id");
        String skin = me == null ? "" : Json.s(me, "skinCode");
        boolean suit = !skin.isEmpty() && Json.arrayHas(Json.a(p, "suitableSkin"), skin);
        boolean recommend = !skin.isEmpty() && Json.arrayHas(Json.a(p, "recommendSkin"), skin);
        boolean caution = !skin.isEmpty() && Json.arrayHas(Json.a(p, "cautionSkin"), skin);
        o.addProperty("isCollection", uid > 0 && db.has("collect_product", uid, id));
        o.addProperty("isUsed", uid > 0 && db.has("use_product", uid, id));
        o.addProperty("isSuitableSkin", suit);
        o.addProperty("isRecommend", recommend);
        o.addProperty("isTagVisible", !skin.isEmpty() && (suit || recommend || caution));
        o.addProperty("tagText", caution ? "慎用" : recommend ? "推荐" : suit ? "适合" : "");
        o.addProperty("tagColor", caution ? "#999999" : recommend ? "#ff5a5f" : suit ? "#4caf50" : "");
        o.addProperty("cmcid", PRODUCT_TOPIC + id);
        o.addProperty("threadCount", threadsIn(PRODUCT_TOPIC + id, id));
        o.addProperty("tag_id", id);
        return o;
    }

    /** Threads of a topic (for a product topic, also threads tagged with the product). */
    int threadsIn(int cmcid, int pid) {
        int n = 0;
        for (JsonObject t : db.table("threads")) {
            if (Json.i(t, "cmcid") == cmcid || (pid > 0 && Json.arrayHas(Json.a(t, "tags_product"), pid))) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ community

    /** A topic (CommunityCategory, CommunityTopCategory, CategoryInfo fields). */
    JsonObject category(JsonObject c, JsonObject me) {
        JsonObject o = c.deepCopy();
        int id = Json.i(c, "id");
        int uid = me == null ? 0 : Json.i(me, "id");
        o.addProperty("cmcid", id);
        o.addProperty("totalCount", threadsIn(id, 0));
        o.addProperty("attentionCount", db.holders("attention_category", id).size());
        o.addProperty("isAttention", uid > 0 && db.has("attention_category", uid, id));
        int seen = 0;
        if (uid > 0) {
            for (String t : db.targets("seen_category", uid)) {
                if (t.startsWith(id + ":")) {
                    seen = Integer.parseInt(t.substring(t.indexOf(':') + 1));
                }
            }
        }
        int unread = 0;
        if (uid > 0) {
            for (JsonObject t : db.table("threads")) {
                if (Json.i(t, "cmcid") == id && Json.i(t, "id") > seen && Json.i(t, "uid") != uid) {
                    unread++;
                }
            }
        }
        o.addProperty("unreadCount", unread);
        if ("signin".equals(Json.s(c, "categoryType"))) {
            String today = Store.today();
            o.addProperty("userSignedIn", uid > 0 && db.has("signin", uid, id + ":" + today));
            o.addProperty("userSignedInEmoji", Json.s(c, "emoji"));
        }
        return o;
    }

    /** The topic a product is discussed in. */
    JsonObject productTopic(int pid, JsonObject me) {
        JsonObject p = db.find("products", pid);
        JsonObject o = Json.obj("id", PRODUCT_TOPIC + pid, "cmcid", PRODUCT_TOPIC + pid,
                "categoryName", p == null ? "" : Json.s(p, "name"), "categoryType", "thread",
                "image", p == null ? "" : Json.s(p, "pic"), "categoryImage", p == null ? "" : Json.s(p, "pic"),
                "description", p == null ? "" : Json.s(p, "effectAbstract"), "uid", 4);
        int uid = me == null ? 0 : Json.i(me, "id");
        o.addProperty("totalCount", threadsIn(PRODUCT_TOPIC + pid, pid));
        o.addProperty("attentionCount", db.holders("attention_category", PRODUCT_TOPIC + pid).size());
        o.addProperty("isAttention", uid > 0 && db.has("attention_category", uid, PRODUCT_TOPIC + pid));
        return o;
    }

    JsonObject topic(int cmcid, JsonObject me) {
        if (cmcid > PRODUCT_TOPIC) {
            return db.find("products", cmcid - PRODUCT_TOPIC) == null ? null : productTopic(cmcid - PRODUCT_TOPIC, me);
        }
        JsonObject c = db.find("categories", cmcid);
        return c == null ? null : category(c, me);
    }

    /** A community post (CommunityTypeItem). */
    JsonObject thread(JsonObject t, JsonObject me) {
        JsonObject o = t.deepCopy();
        int id = Json.i(t, "id");
        int uid = me == null ? 0 : Json.i(me, "id");
        JsonObject topic = topic(Json.i(t, "cmcid"), null);
        String type = topic == null ? "thread" : Json.s(topic, "categoryType");
        o.addProperty("categoryName", topic == null ? "" : Json.s(topic, "categoryName"));
        o.addProperty("categoryType", type);
        o.addProperty("categoryImage", topic == null ? "" : Json.s(topic, "image"));
        o.addProperty("sortID", String.valueOf(id));
        o.addProperty("liked", uid > 0 && db.has("like_thread", uid, id));
        List<JsonObject> comments = commentsOf("thread:" + id);
        o.addProperty("commentCount", comments.size());
        JsonArray shown = new JsonArray();
        for (int k = 0; k < comments.size() && k < 3; k++) {
            JsonObject c = comments.get(k);
            int oid = Json.i(c, "oid");
            JsonObject replied = oid > 0 ? db.find("comments", oid) : null;
            JsonObject author = db.find("users", Json.i(c, "uid"));
            shown.add(Json.obj("nick", Json.s(author, "nick"), "userType", Json.s(author, "userType"),
                    "onick", replied == null ? "" : nick(db, Json.i(replied, "uid")), "content", Json.s(c, "content")));
        }
        o.add("comments", shown);
        JsonArray products = new JsonArray();
        for (JsonElement e : Json.a(t, "tags_product")) {
            JsonObject p = db.find("products", e.getAsInt());
            if (p != null) {
                JsonObject v = product(p, me);
                JsonObject tag = Json.obj("tag_id", Json.i(p, "id"), "objectId", Json.i(p, "id"), "name", Json.s(p, "name"),
                        "image", Json.s(p, "pic"), "suitableSkin", Json.a(p, "suitableSkin"), "recommendSkin", Json.a(p, "recommendSkin"),
                        "isTagVisible", Json.b(v, "isTagVisible"), "tagText", Json.s(v, "tagText"), "tagColor", Json.s(v, "tagColor"));
                products.add(tag);
            }
        }
        o.add("tags_product", products);
        if (t.has("vote")) {
            o.add("vote", vote(t, uid));
        }
        if ("signin".equals(type)) {
            o.add("signin", signin(Json.i(t, "cmcid"), Json.i(t, "uid")));
        }
        o.add("user", user(Json.i(t, "uid")));
        o.remove("hot");
        o.remove("recommend");
        o.remove("reported");
        return o;
    }

    /** A thread's vote (Vote): counts, which item the user chose, and whether they may still vote. */
    JsonObject vote(JsonObject thread, int uid) {
        JsonObject v = new JsonObject();
        int total = 0;
        boolean voted = false;
        JsonArray items = new JsonArray();
        for (JsonElement e : Json.a(thread.getAsJsonObject("vote"), "voteItem")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            boolean mine = uid > 0 && db.has("vote", uid, Json.i(item, "id"));
            voted |= mine;
            total += Json.i(item, "count");
            item.addProperty("isVoted", mine);
            items.add(item);
        }
        v.add("voteItem", items);
        v.addProperty("voteCount", total);
        v.addProperty("isCanVote", !voted);
        return v;
    }

    /**
     * Check-in figures of a check-in topic for one user (CommunityTypeItem.Signin); "log" holds
     * the days of this week, "1" (Monday) to "7" (Sunday), 1 for a day checked in and 0 otherwise.
     */
    JsonObject signin(int cmcid, int uid) {
        JsonObject c = db.find("categories", cmcid);
        JsonObject log = new JsonObject();
        int mine = 0;
        List<String> days = new ArrayList<>();
        for (String t : db.targets("signin", uid)) {
            if (t.startsWith(cmcid + ":")) {
                days.add(t.substring(t.indexOf(':') + 1));
                mine++;
            }
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        for (int k = 1; k <= 7; k++) {
            log.addProperty(String.valueOf(k), days.contains(date(day.getTimeInMillis())) ? 1 : 0);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        int everyone = 0;
        for (JsonObject u : db.table("users")) {
            for (String t : db.targets("signin", Json.i(u, "id"))) {
                if (t.startsWith(cmcid + ":")) {
                    everyone++;
                }
            }
        }
        return Json.obj("emoji", Json.s(c, "emoji"), "total_count", everyone, "signin_count", mine,
                "signin_limit", c == null ? 1 : Math.max(1, Json.i(c, "signin_limit")), "log", log);
    }

    // ------------------------------------------------------------------ comments

    /** Comments on a target ("thread:3", "product:101", ...), newest first. */
    List<JsonObject> commentsOf(String target) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.table("comments")) {
            if (target.equals(Json.s(c, "target"))) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Json.i(b, "id") - Json.i(a, "id"));
        return out;
    }

    /**
     * A comment in the shape every comment entity reads (BasicComment, Reply, MainPostComment,
     * MomentCommentListItem, StrategyComment, FeedbackMessage).
     */
    JsonObject comment(JsonObject c, JsonObject me) {
        JsonObject o = c.deepCopy();
        int id = Json.i(c, "id");
        int uid = Json.i(c, "uid");
        int myId = me == null ? 0 : Json.i(me, "id");
        JsonObject author = db.find("users", uid);
        o.addProperty("nick", Json.s(author, "nick"));
        o.addProperty("userType", Json.s(author, "userType"));
        o.add("user", user(uid));
        o.addProperty("commentTime", Json.s(c, "createTime"));
        int oid = Json.i(c, "oid");
        JsonObject replied = oid > 0 ? db.find("comments", oid) : null;
        o.addProperty("onick", replied == null ? "" : nick(db, Json.i(replied, "uid")));
        o.addProperty("ouid", replied == null ? 0 : Json.i(replied, "uid"));
        String target = Json.s(c, "target");
        o.addProperty("pid", target.contains(":") ? Integer.parseInt(target.substring(target.indexOf(':') + 1)) : 0);
        o.addProperty("likeCount", db.holders("like_comment", id).size());
        o.addProperty("isLiked", myId > 0 && db.has("like_comment", myId, id));
        JsonArray replies = new JsonArray();
        for (JsonObject r : db.table("comments")) {
            if (Json.i(r, "oid") == id) {
                JsonObject ra = db.find("users", Json.i(r, "uid"));
                replies.add(Json.obj("id", Json.i(r, "id"), "uid", Json.i(r, "uid"), "nick", Json.s(ra, "nick"),
                        "ouid", uid, "onick", Json.s(author, "nick"), "content", Json.s(r, "content"),
                        "image", Json.s(r, "image"), "createTime", Json.s(r, "createTime")));
            }
        }
        o.add("reply", replies);
        o.addProperty("replyCount", replies.size());
        o.remove("target");
        o.remove("reports");
        return o;
    }

    // ------------------------------------------------------------------ reading, forum, strategies

    /** An article (UserCollections, ReadDetail, RecommentSkinItemBean, ReadToday). */
    JsonObject article(JsonObject a, JsonObject me) {
        JsonObject o = a.deepCopy();
        int uid = me == null ? 0 : Json.i(me, "id");
        boolean liked = uid > 0 && db.has("like_read", uid, Json.i(a, "id"));
        o.addProperty("liked", liked);
        o.addProperty("isLiked", liked);
        o.addProperty("objectId", Json.i(a, "id"));
        o.addProperty("commentCount", commentsOf("read:" + Json.i(a, "id")).size());
        o.remove("today");
        return o;
    }

    /** A forum post (MainPost, PostListItem, Moment, MomentListItem). */
    JsonObject post(JsonObject p, JsonObject me) {
        JsonObject o = p.deepCopy();
        int id = Json.i(p, "id");
        int uid = me == null ? 0 : Json.i(me, "id");
        boolean liked = uid > 0 && db.has("like_post", uid, id);
        List<JsonObject> comments = commentsOf("post:" + id);
        int floors = 0;
        for (JsonObject f : db.table("floors")) {
            if (Json.i(f, "pid") == id) {
                floors++;
            }
        }
        o.addProperty("pid", id);
        o.add("image", Json.a(p, "imageArr").deepCopy());
        o.addProperty("likeSum", Json.i(p, "likeCount"));
        o.addProperty("commentCount", comments.size());
        o.addProperty("commentSum", comments.size());
        o.addProperty("partPostSum", floors);
        o.addProperty("isLiked", liked);
        o.addProperty("liked", liked);
        JsonArray recent = new JsonArray();
        for (int k = 0; k < comments.size() && k < 3; k++) {
            JsonObject c = comment(comments.get(k), me);
            recent.add(Json.obj("id", Json.i(c, "id"), "uid", Json.i(c, "uid"), "nick", Json.s(c, "nick"),
                    "oid", Json.i(c, "oid"), "ouid", Json.i(c, "ouid"), "onick", Json.s(c, "onick"),
                    "content", Json.s(c, "content"), "commentTime", Json.s(c, "createTime")));
        }
        o.add("comment", recent);
        o.add("user", user(Json.i(p, "uid")));
        return o;
    }

    /** A floor of a forum post (PartPost). */
    JsonObject floor(JsonObject f, JsonObject me) {
        JsonObject o = f.deepCopy();
        int id = Json.i(f, "id");
        int uid = me == null ? 0 : Json.i(me, "id");
        o.addProperty("isLiked", uid > 0 && db.has("like_floor", uid, id));
        JsonArray replies = new JsonArray();
        for (JsonObject c : commentsOf("floor:" + id)) {
            JsonObject v = comment(c, me);
            v.remove("reply");
            v.remove("user");
            replies.add(v);
        }
        o.add("comment", replies);
        o.addProperty("commentCount", replies.size());
        o.add("user", user(Json.i(f, "uid")));
        return o;
    }

    /** A care strategy (StrategyListItem, StrategyDetail, CollectedStrategy). */
    JsonObject strategy(JsonObject s, JsonObject me) {
        JsonObject o = s.deepCopy();
        int id = Json.i(s, "id");
        int uid = me == null ? 0 : Json.i(me, "id");
        o.addProperty("strategyId", id);
        o.addProperty("added", uid > 0 && db.has("use_strategy", uid, id));
        o.addProperty("nick", nick(db, Json.i(s, "uid")));
        o.addProperty("commentCount", commentsOf("strategy:" + id).size());
        o.add("user", user(Json.i(s, "uid")));
        // Each care step carries the cards of the products it names (StrategyDetailStepAdapter).
        if (o.has("step") && o.get("step").isJsonObject()) {
            for (String part : new String[]{"am", "pm"}) {
                JsonObject steps = o.getAsJsonObject("step");
                if (!steps.has(part) || !steps.get(part).isJsonArray()) {
                    continue;
                }
                for (JsonElement e : steps.getAsJsonArray(part)) {
                    JsonObject step = e.getAsJsonObject();
                    JsonArray cards = new JsonArray();
                    for (JsonElement pid : Json.a(step, "pids")) {
                        JsonObject p = db.find("products", pid.getAsInt());
                        if (p != null) {
                            cards.add(Json.obj("pid", Json.i(p, "id"), "title", Json.s(p, "name"),
                                    "func", Json.s(p, "func"), "pic", Json.s(p, "pic")));
                        }
                    }
                    step.remove("pids");
                    step.add("product", cards);
                }
            }
        }
        return o;
    }

    // ------------------------------------------------------------------ shop

    /** A sale item (ProductSeckill) with its state now: 0 not started, 1 on sale, 2 over. */
    JsonObject buyItem(JsonObject b, JsonObject me) {
        JsonObject o = b.deepCopy();
        int uid = me == null ? 0 : Json.i(me, "id");
        o.addProperty("status", saleStatus(b));
        o.addProperty("isCollection", uid > 0 && db.has("collect_product", uid, Json.i(b, "pid")));
        int bought = 0;
        for (JsonObject order : db.table("orders")) {
            if (Json.i(order, "buyout_id") == Json.i(b, "id") && Json.i(order, "status") >= 0) {
                bought++;
            }
        }
        o.addProperty("purchaseCount", bought);
        o.remove("medicine");
        return o;
    }

    static int saleStatus(JsonObject b) {
        if (Json.s(b, "beginDate").compareTo(Store.now()) > 0) {
            return 0;
        }
        return Json.i(b, "stock") > 0 ? 1 : 2;
    }

    /** An order (SeckillDetail, MySeckillList) with its address and the server time. */
    JsonObject order(JsonObject order) {
        JsonObject o = order.deepCopy();
        JsonObject address = db.find("addresses", Json.i(order, "addressId"));
        o.add("buyerInfo", address == null ? null : address(address));
        o.addProperty("systemTime", Store.now());
        JsonObject item = db.find("buyItems", Json.i(order, "buyout_id"));
        if (item != null) {
            for (String key : new String[]{"organizationName", "organizationTelephone", "organizationAddress", "serviceTag", "expireDate", "maxDiscount", "creditRatio"}) {
                if (!o.has(key) && item.has(key)) {
                    o.add(key, item.get(key));
                }
            }
        }
        o.addProperty("contactNumber", Json.s(order, "mobile").isEmpty() && address != null ? Json.s(address, "mobile") : Json.s(order, "mobile"));
        o.remove("uid");
        o.remove("addressId");
        return o;
    }

    /** A shipping address (BuyerInfo). */
    JsonObject address(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("isIdentified", Api.isIdentityNumber(Json.s(a, "identityNumber")));
        o.remove("uid");
        return o;
    }

    // ------------------------------------------------------------------ messages

    /** A message-centre entry (Msg, UserMsg). */
    JsonObject message(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.add("user", user(Json.i(m, "uid")));
        o.remove("toUid");
        return o;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static void copyInto(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            to.add(e.getKey(), e.getValue());
        }
    }
}
