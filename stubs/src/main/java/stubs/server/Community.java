/*
 * Part of the stand-in for the app's backend (see StubServer): community topics and posts, likes,
 * comments, follows, votes and daily check-ins (/community/*, /main/*Vote*, /main/*SignIn*).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Community {
    /** Credit for a new post and for a like received. */
    static final int POST_CREDIT = 5;
    static final int LIKE_CREDIT = 1;
    static final int CHECK_IN_CREDIT = 2;

    private final Api api;
    private final Store db;
    private final Views v;

    Community(Api api) {
        this.api = api;
        this.db = api.db;
        this.v = api.views;
    }

    void register() {
        // ---------------------------------------------------------- post lists
        api.on("/community/getCommunityList", this::communityList);
        api.on("/user/getUserCommunityThread", c -> {
            JsonObject me = c.me();
            int uid = c.num("uid") > 0 ? c.num("uid") : Json.i(c.login(), "id");
            if (db.find("users", uid) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            return Api.listReply(Api.page(c, api.select("threads", t -> Json.i(t, "uid") == uid)), t -> v.thread(t, me));
        });
        api.on("/user/getUserCommunityThreadLiked", c -> {
            JsonObject me = c.login();
            int uid = Json.i(me, "id");
            return Api.listReply(Api.page(c, api.select("threads", t -> db.has("like_thread", uid, Json.i(t, "id")))), t -> v.thread(t, me));
        });
        api.on("/community/getCommunityThread", c -> v.thread(thread(c.needId("cmid")), c.me()));

        // ---------------------------------------------------------- writing posts
        api.on("/community/addCommunityThread", c -> {
            JsonObject me = c.login();
            // cmcid 0: a post in no topic (written from the community page's "+"), found on its
            // author's page and in the full list.
            int cmcid = c.num("cmcid");
            JsonObject topic = cmcid > 0 ? v.topic(cmcid, me) : null;
            if (cmcid > 0 && topic == null) {
                throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
            }
            if ("vote".equals(Json.s(topic, "categoryType"))) {
                throw new ApiError(ApiError.BAD_VALUE, "投票话题请发起投票");
            }
            String content = c.str("content", "").trim();
            JsonArray images = api.imageUrls(c.str("image"));
            if (content.isEmpty() && images.size() == 0) {
                throw new ApiError(ApiError.MISSING, "内容不能为空");
            }
            JsonObject t = Json.obj("cmcid", cmcid, "uid", Json.i(me, "id"), "content", content, "createTime", Store.now(),
                    "image", images, "likedCount", 0, "belong_to", 1, "tags", tags(c.str("tag_ids"), c.str("tag_custom")),
                    "tags_product", new JsonArray(), "postType", c.str("type", ""));
            // a product's topic (its own, or one named in tag_ids) tags the post with the product
            JsonArray products = new JsonArray();
            if (cmcid > Views.PRODUCT_TOPIC) {
                products.add(cmcid - Views.PRODUCT_TOPIC);
            }
            for (String id : ids(c.str("tag_ids"))) {
                int pid = Integer.parseInt(id) - Views.PRODUCT_TOPIC;
                if (pid > 0 && db.find("products", pid) != null && !Json.arrayHas(products, pid)) {
                    products.add(pid);
                }
            }
            t.add("tags_product", products);
            db.insert("threads", t);
            if ("signin".equals(Json.s(topic, "categoryType"))) {
                db.add("signin", Json.i(me, "id"), cmcid + ":" + Store.today());
            }
            int credit = db.add("post_credit", Json.i(me, "id"), Store.today()) ? POST_CREDIT : 0;
            Api.credit(me, credit);
            JsonObject out = v.thread(t, me);
            out.addProperty("credit", credit);
            c.message = "发布成功";
            return out;
        });
        api.on("/community/delCommunityUserThread", c -> {
            int uid = c.loginId();
            JsonObject t = thread(c.needId("cmid"));
            if (Json.i(t, "uid") != uid) {
                throw new ApiError(ApiError.FORBIDDEN, "只能删除自己的帖子");
            }
            removeThread(t);
            c.message = "删除成功";
            return new JsonObject();
        });
        api.on("/community/delCommunityOtherUserThread", c -> {
            int uid = c.loginId();
            JsonObject t = thread(c.needId("cmid"));
            JsonObject topic = db.find("categories", Json.i(t, "cmcid"));
            if (Json.i(t, "uid") != uid && (topic == null || Json.i(topic, "uid") != uid)) {
                throw new ApiError(ApiError.FORBIDDEN, "只有话题主持人可以删除他人的帖子");
            }
            removeThread(t);
            c.message = "删除成功";
            return new JsonObject();
        });
        api.on("/community/reportCommunityThread", c -> {
            int uid = c.loginId();
            JsonObject t = thread(c.needId("cmid"));
            if (!db.add("report_thread", uid, Json.i(t, "id"))) {
                throw new ApiError(ApiError.DUPLICATE, "你已经举报过该帖子");
            }
            t.addProperty("reported", true);
            c.message = "举报成功";
            return new JsonObject();
        });

        // ---------------------------------------------------------- likes
        api.on("/community/addCommunityThreadLike", c -> like(c, true));
        api.on("/community/cancelCommunityThreadLike", c -> like(c, false));

        // ---------------------------------------------------------- comments
        api.on("/community/getCommunityThreadComment", c -> {
            JsonObject me = c.me();
            JsonObject t = thread(c.needId("cmid"));
            return Api.listReply(Api.page(c, v.commentsOf("thread:" + Json.i(t, "id"))), x -> v.comment(x, me));
        });
        api.on("/community/addCommunityThreadComment", c -> {
            JsonObject me = c.login();
            JsonObject t = thread(c.needId("cmid"));
            String content = c.need("content").trim();
            int oid = c.num("oid", 0);
            JsonObject replied = api.repliedTo("thread:" + Json.i(t, "id"), oid);
            JsonObject x = api.addComment("thread:" + Json.i(t, "id"), me, content, oid);
            String type = Json.s(v.thread(t, null), "categoryType");
            String suffix = "vote".equals(type) ? "Vote" : "signin".equals(type) ? "Signin" : "";
            String title = Json.s(t, "content");
            String image = Json.a(t, "image").size() > 0 ? Json.a(t, "image").get(0).getAsString() : "";
            api.notify(Json.i(t, "uid"), Json.i(me, "id"), "community" + suffix + "Reply", Json.i(t, "id"), Json.i(t, "cmcid"),
                    Json.s(v.thread(t, null), "categoryName"), title, image, content);
            if (replied != null && Json.i(replied, "uid") != Json.i(t, "uid")) {
                api.notify(Json.i(replied, "uid"), Json.i(me, "id"), "community" + suffix + "CommentReply", Json.i(t, "id"),
                        Json.i(t, "cmcid"), Json.s(v.thread(t, null), "categoryName"), Json.s(replied, "content"), image, content);
            }
            c.message = "评论成功";
            return v.comment(x, me);
        });
        api.on("/community/delCommunityUserThreadComment", c -> {
            int uid = c.loginId();
            JsonObject x = db.find("comments", c.needId("commentId"));
            if (x == null || !Json.s(x, "target").startsWith("thread:")) {
                throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            }
            JsonObject t = db.find("threads", Integer.parseInt(Json.s(x, "target").substring(7)));
            if (Json.i(x, "uid") != uid && (t == null || Json.i(t, "uid") != uid)) {
                throw new ApiError(ApiError.FORBIDDEN, "只能删除自己的评论");
            }
            db.remove("comments", Json.i(x, "id"));
            c.message = "删除成功";
            return new JsonObject();
        });
        api.on("/community/reportCommunityThreadComment", c -> new Products(api).reportComment(c));

        // ---------------------------------------------------------- topics
        api.on("/community/getCommunityCategoryList", c -> {
            JsonObject me = c.me();
            String type = c.str("type", "all");
            List<JsonObject> rows;
            JsonObject out;
            switch (type) {
                case "recommend": {
                    rows = api.select("categories", x -> Json.b(x, "recommend"));
                    out = Api.listReply(rows, x -> v.category(x, me));
                    JsonObject topDoc = db.docValue("communityTop") == null ? new JsonObject() : db.docValue("communityTop").getAsJsonObject();
                    JsonObject top = new JsonObject();
                    for (String key : new String[]{"top1", "top2"}) {
                        JsonObject x = db.find("categories", Json.i(topDoc, key));
                        if (x != null) {
                            top.add(key, v.category(x, me));
                        }
                    }
                    out.add("top", top);
                    return out;
                }
                case "attention": {
                    List<String> ids = me != null ? db.targets("attention_category", Json.i(me, "id")) : idsFromData(c.str("data"));
                    rows = new ArrayList<>();
                    for (String id : ids) {
                        JsonObject x = v.topic(Integer.parseInt(id), me);
                        if (x != null) {
                            rows.add(x);
                        }
                    }
                    return Api.listReply(Api.page(c, rows), x -> x);
                }
                case "all":
                    rows = api.select("categories", x -> true);
                    rows.sort(Comparator.comparingInt(x -> Json.i(x, "id")));
                    return Api.listReply(Api.page(c, rows), x -> v.category(x, me));
                default:
                    throw new ApiError(ApiError.BAD_VALUE, "未知的分类类型: " + type);
            }
        });
        api.on("/community/getCommunityCategoryByIds", c -> {
            JsonObject me = c.me();
            List<JsonObject> rows = new ArrayList<>();
            for (String id : ids(c.need("cmcid"))) {
                JsonObject x = v.topic(Integer.parseInt(id), me);
                if (x != null) {
                    rows.add(x);
                }
            }
            return Json.listOf(rows);
        });
        api.on("/community/getAllCommunityCategoryIdList", c -> {
            JsonArray ids = new JsonArray();
            for (JsonObject x : db.table("categories")) {
                ids.add(Json.i(x, "id"));
            }
            return Json.obj("list", ids);
        });
        api.on("/community/getAllRecommendCategoryIdByGenre", c -> {
            int gid = c.needId("gid");
            JsonArray ids = new JsonArray();
            for (JsonObject x : db.table("categories")) {
                if (Json.i(x, "gid") == gid) {
                    ids.add(Json.i(x, "id"));
                }
            }
            return Json.obj("list", ids);
        });
        api.on("/community/getCommunityGenreList", c -> Json.list(db.table("genres")));
        api.on("/community/getCategoryByTitle", c -> {
            JsonObject me = c.me();
            String title = c.str("title", "");
            List<JsonObject> rows = api.select("categories", x -> Api.contains(Json.s(x, "categoryName"), title) || title.isEmpty());
            if (!"true".equalsIgnoreCase(c.str("isNew"))) {
                rows.sort(Comparator.comparingInt(x -> -db.holders("attention_category", Json.i(x, "id")).size()));
            }
            return Api.arrayOf(Api.page(c, rows), x -> v.category(x, me));
        });
        api.on("/user/myCategory", c -> {
            JsonObject me = c.login();
            return Api.arrayOf(Api.page(c, api.select("categories", x -> Json.i(x, "uid") == Json.i(me, "id"))), x -> v.category(x, me));
        });
        api.on("/community/attention", c -> {
            int uid = c.loginId();
            int cmcid = c.needId("cmcid");
            if (v.topic(cmcid, null) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
            }
            String type = c.str("type", "add");
            boolean add = "add".equalsIgnoreCase(type) || "1".equals(type);
            if (add) {
                db.add("attention_category", uid, cmcid);
            } else {
                db.drop("attention_category", uid, cmcid);
            }
            c.message = add ? "关注成功" : "已取消关注";
            return Json.obj("isAttention", add, "attentionCount", db.holders("attention_category", cmcid).size());
        });
        api.on("/community/getUserStatus", c -> {
            JsonObject me = c.login();
            return Json.obj("isBindPhone", !Json.s(me, "mobile").isEmpty(),
                    "todayIsCanCreateCommunityCategory", !Store.today().equals(Json.s(me, "lastCategoryCreate")));
        });
        api.on("/community/createCommunityCategory", c -> {
            JsonObject me = c.login();
            if (Json.s(me, "mobile").isEmpty()) {
                throw new ApiError(ApiError.FORBIDDEN, "请先绑定手机号");
            }
            if (Store.today().equals(Json.s(me, "lastCategoryCreate"))) {
                throw new ApiError(ApiError.FORBIDDEN, "每天只能创建一个话题");
            }
            String title = c.need("title").trim();
            for (JsonObject x : db.table("categories")) {
                if (Json.s(x, "categoryName").equals(title)) {
                    throw new ApiError(ApiError.TOPIC_EXISTS, "该话题已经存在");
                }
            }
            int gid = c.needId("gid");
            if (db.find("genres", gid) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "话题分类不存在");
            }
            String type = c.str("type", "thread");
            if (!type.matches("thread|signin|vote")) {
                throw new ApiError(ApiError.BAD_VALUE, "话题类型不正确");
            }
            String image = api.imageUrl(c.str("image", ""));
            JsonObject x = db.insert("categories", Json.obj("categoryName", title, "title", title, "categoryType", type, "gid", gid,
                    "description", c.str("description", ""), "image", image, "icon", image, "categoryImage", image,
                    "categoryCoverImage", image, "uid", Json.i(me, "id"), "recommend", false, "createTime", Store.now(),
                    "emoji", "☀", "signin_limit", 1));
            db.add("attention_category", Json.i(me, "id"), Json.i(x, "id"));
            me.addProperty("lastCategoryCreate", Store.today());
            c.message = "创建成功";
            return v.category(x, me);
        });
        api.on("/community/getCommunityCategoryBaseInfo", c -> {
            JsonObject x = db.find("categories", c.needId("cmcid"));
            if (x == null) {
                throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
            }
            return v.category(x, c.me());
        });
        api.on("/community/saveCommunityCategoryBaseInfo", c -> {
            int uid = c.loginId();
            JsonObject x = db.find("categories", c.needId("cmcid"));
            if (x == null) {
                throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
            }
            if (Json.i(x, "uid") != uid) {
                throw new ApiError(ApiError.FORBIDDEN, "只有话题主持人可以修改");
            }
            if (c.has("desc")) {
                x.addProperty("description", c.str("desc"));
            }
            if (c.has("image")) {
                String image = api.imageUrl(c.str("image"));
                x.addProperty("image", image);
                x.addProperty("categoryImage", image);
                x.addProperty("categoryCoverImage", image);
            }
            c.message = "保存成功";
            return v.category(x, c.me());
        });
        api.on("/community/getReadToday", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : db.table("articles")) {
                if (Json.b(a, "today")) {
                    out.add(Json.obj("objectId", Json.i(a, "id"), "categoryName", Json.s(a, "readCategory"),
                            "title", Json.s(a, "title"), "coverImage", Json.s(a, "coverImage"), "dataType", "read"));
                }
            }
            JsonObject top = db.docValue("communityTop") == null ? null : db.docValue("communityTop").getAsJsonObject();
            JsonObject topic = top == null ? null : db.find("categories", Json.i(top, "top1"));
            if (topic != null) {
                out.add(Json.obj("objectId", Json.i(topic, "id"), "categoryName", Json.s(topic, "categoryType"),
                        "title", Json.s(topic, "categoryName"), "coverImage", Json.s(topic, "categoryCoverImage"), "dataType", "communityCategory"));
            }
            return Json.listOf(out);
        });
        api.on("/community/getCommunityTagByName", c -> {
            String name = c.str("name", "");
            Map<Integer, JsonObject> tags = new LinkedHashMap<>();
            for (JsonObject t : db.table("threads")) {
                for (JsonElement e : Json.a(t, "tags")) {
                    JsonObject tag = e.getAsJsonObject();
                    if (Api.contains(Json.s(tag, "name"), name) || name.isEmpty()) {
                        tags.putIfAbsent(Json.i(tag, "tag_id"), Json.obj("id", Json.i(tag, "tag_id"), "tag_id", Json.i(tag, "tag_id"), "name", Json.s(tag, "name")));
                    }
                }
            }
            List<JsonObject> rows = new ArrayList<>(tags.values());
            rows.sort(Comparator.comparingInt(x -> Json.i(x, "id")));
            return Json.listOf(Api.page(c, rows));
        });

        // ---------------------------------------------------------- votes
        api.on("/main/addVote", c -> {
            JsonObject me = c.login();
            int cmcid = c.needId("cmcid");
            JsonObject topic = db.find("categories", cmcid);
            if (topic == null) {
                throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
            }
            if (!"vote".equals(Json.s(topic, "categoryType"))) {
                throw new ApiError(ApiError.BAD_VALUE, "该话题不能发起投票");
            }
            String content = c.need("content").trim();
            JsonArray raw;
            try {
                raw = JsonParser.parseString(c.need("voteItem")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_VALUE, "投票选项格式错误");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : raw) {
                String title = Json.s(e.getAsJsonObject(), "title").trim();
                if (!title.isEmpty()) {
                    items.add(Json.obj("title", title, "count", 0));
                }
            }
            if (items.size() < 2) {
                throw new ApiError(ApiError.BAD_VALUE, "至少需要两个投票选项");
            }
            JsonObject t = db.insert("threads", Json.obj("cmcid", cmcid, "uid", Json.i(me, "id"), "content", content,
                    "createTime", Store.now(), "image", api.imageUrls(c.str("image")), "likedCount", 0, "belong_to", 1,
                    "tags", new JsonArray(), "tags_product", new JsonArray()));
            int k = 1;
            for (JsonElement e : items) {
                e.getAsJsonObject().addProperty("id", Json.i(t, "id") * 10 + k++);
            }
            t.add("vote", Json.obj("voteItem", items));
            int credit = db.add("post_credit", Json.i(me, "id"), Store.today()) ? POST_CREDIT : 0;
            Api.credit(me, credit);
            JsonObject out = v.thread(t, me);
            out.addProperty("credit", credit);
            c.message = "发起投票成功";
            return out;
        });
        api.on("/main/addVoteUser", c -> {
            JsonObject me = c.login();
            int uid = Json.i(me, "id");
            JsonObject t = thread(c.needId("cmid"));
            int voteId = c.needId("voteId");
            JsonObject item = null;
            for (JsonElement e : Json.a(t.getAsJsonObject("vote"), "voteItem")) {
                if (Json.i(e.getAsJsonObject(), "id") == voteId) {
                    item = e.getAsJsonObject();
                }
            }
            if (item == null) {
                throw new ApiError(ApiError.NOT_FOUND, "投票选项不存在");
            }
            for (JsonElement e : Json.a(t.getAsJsonObject("vote"), "voteItem")) {
                if (db.has("vote", uid, Json.i(e.getAsJsonObject(), "id"))) {
                    throw new ApiError(ApiError.DUPLICATE, "你已经投过票了");
                }
            }
            db.add("vote", uid, voteId);
            item.addProperty("count", Json.i(item, "count") + 1);
            api.notify(Json.i(t, "uid"), uid, "doVoteCommunity", Json.i(t, "id"), Json.i(t, "cmcid"),
                    Json.s(v.thread(t, null), "categoryName"), Json.s(t, "content"), "", Json.s(item, "title"));
            c.message = "投票成功";
            return Json.obj("vote", v.vote(t, uid));
        });
        api.on("/main/deleteVote", c -> {
            int uid = c.loginId();
            JsonObject t = thread(c.needId("cmid"));
            if (!t.has("vote")) {
                throw new ApiError(ApiError.BAD_VALUE, "该帖子不是投票");
            }
            if (Json.i(t, "uid") != uid) {
                throw new ApiError(ApiError.FORBIDDEN, "只能删除自己发起的投票");
            }
            removeThread(t);
            c.message = "删除成功";
            return new JsonObject();
        });

        // ---------------------------------------------------------- check-ins
        api.on("/main/addUserSignIn", c -> {
            JsonObject me = c.login();
            JsonObject topic = signinTopic(c.needId("cmcid"));
            if (!db.add("signin", Json.i(me, "id"), Json.i(topic, "id") + ":" + Store.today())) {
                throw new ApiError(ApiError.DUPLICATE, "今天已经打过卡了");
            }
            c.message = "打卡成功";
            return Json.obj("signin", v.signin(Json.i(topic, "id"), Json.i(me, "id")));
        });
        api.on("/main/cancelUserSignIn", c -> {
            JsonObject me = c.login();
            JsonObject topic = signinTopic(c.needId("cmcid"));
            if (!db.drop("signin", Json.i(me, "id"), Json.i(topic, "id") + ":" + Store.today())) {
                throw new ApiError(ApiError.BAD_VALUE, "今天还没有打卡");
            }
            c.message = "已取消打卡";
            return Json.obj("signin", v.signin(Json.i(topic, "id"), Json.i(me, "id")));
        });
        api.on("/main/getUserSignInList", c -> {
            JsonObject me = c.me();
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject p : db.table("punchCards")) {
                JsonObject topic = db.find("categories", Json.i(p, "cmcid"));
                if (topic == null) {
                    continue;
                }
                String group = "beauty".equals(Json.s(p, "type")) ? "美丽打卡" : "健康打卡";
                JsonObject item = p.deepCopy();
                item.addProperty("count", Json.i(v.signin(Json.i(topic, "id"), 0), "total_count"));
                item.addProperty("isAttention", me != null && db.has("attention_category", Json.i(me, "id"), Json.i(topic, "id")));
                groups.computeIfAbsent(group, k -> new JsonArray()).add(item);
            }
            JsonObject list = new JsonObject();
            for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                list.add(e.getKey(), e.getValue());
            }
            return Json.obj("list", list, "tip", "坚持打卡，养成好习惯");
        });
        api.on("/main/getUserSigninStatistic", c -> {
            int uid = c.loginId();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.table("punchCards")) {
                int n = 0;
                for (String t : db.targets("signin", uid)) {
                    if (t.startsWith(Json.i(p, "cmcid") + ":")) {
                        n++;
                    }
                }
                out.add(Json.obj("categoryName", Json.s(p, "name"), "count", n, "tip", n == 0 ? "还没有打过卡" : "已坚持" + n + "天"));
            }
            return Json.listOf(out);
        });
        api.on("/main/getCheckInList", c -> {
            JsonObject me = c.login();
            int uid = Json.i(me, "id");
            List<JsonObject> diaries = new ArrayList<>();
            int total = 0;
            boolean allDone = true;
            for (String id : db.targets("attention_category", uid)) {
                JsonObject topic = db.find("categories", Integer.parseInt(id));
                if (topic == null || !"signin".equals(Json.s(topic, "categoryType"))) {
                    continue;
                }
                JsonObject s = v.signin(Json.i(topic, "id"), uid);
                boolean checked = db.has("signin", uid, Json.i(topic, "id") + ":" + Store.today());
                allDone &= checked;
                total += Json.i(s, "signin_count");
                diaries.add(Json.obj("cmcid", Json.i(topic, "id"), "title", Json.s(topic, "categoryName"), "icon", Json.s(topic, "icon"),
                        "totalCount", Json.i(s, "signin_count"), "isChecked", checked,
                        "displayMessage", checked ? "今日已打卡" : "今天还没打卡"));
            }
            return Json.obj("list", Json.list(diaries), "currentDate", Store.today(), "totalCheckInCount", total,
                    "canGetCredit", !diaries.isEmpty() && allDone && !db.has("checkin_credit", uid, Store.today()));
        });
        api.on("/main/getCheckInCredit", c -> {
            JsonObject me = c.login();
            int uid = Json.i(me, "id");
            boolean any = false;
            for (String id : db.targets("attention_category", uid)) {
                JsonObject topic = db.find("categories", Integer.parseInt(id));
                if (topic != null && "signin".equals(Json.s(topic, "categoryType"))) {
                    any = true;
                    if (!db.has("signin", uid, id + ":" + Store.today())) {
                        throw new ApiError(ApiError.BAD_VALUE, "完成今天全部打卡才能领取基金");
                    }
                }
            }
            if (!any) {
                throw new ApiError(ApiError.BAD_VALUE, "还没有关注打卡话题");
            }
            if (!db.add("checkin_credit", uid, Store.today())) {
                throw new ApiError(ApiError.DUPLICATE, "今天已经领取过了");
            }
            Api.credit(me, CHECK_IN_CREDIT);
            return Json.obj("creditMessage", "领取成功，获得" + CHECK_IN_CREDIT + "基金", "credit", Json.i(me, "credit"));
        });
    }

    // ------------------------------------------------------------------ helpers

    /**
     * /community/getCommunityList: posts of one kind (type) - hot, recommend, reported (the
     * topic's reported posts, for its owner), all (a topic's posts, or every post), attention
     * (topics the user follows), threadCollection, product (a product topic by likes) and
     * allProduct (by time) - with the topic's figures around the list.
     */
    private JsonElement communityList(Call c) {
        JsonObject me = c.me();
        int uid = me == null ? 0 : Json.i(me, "id");
        String type = c.str("type", "all");
        int cmcid = c.num("cmcid");
        String categoryType = c.str("categoryType");
        JsonObject topic = cmcid > 0 ? v.topic(cmcid, me) : null;
        if (cmcid > 0 && topic == null) {
            throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
        }
        int pid = cmcid > Views.PRODUCT_TOPIC ? cmcid - Views.PRODUCT_TOPIC : 0;
        List<JsonObject> rows;
        switch (type) {
            case "hot":
                rows = api.select("threads", t -> Json.b(t, "hot") || Json.i(t, "likedCount") >= 10);
                rows.sort(Comparator.comparingInt((JsonObject t) -> Json.i(t, "likedCount")).reversed());
                break;
            case "recommend":
                rows = api.select("threads", t -> Json.b(t, "recommend"));
                break;
            case "reported":
                if (topic != null && Json.i(topic, "uid") != uid) {
                    throw new ApiError(ApiError.FORBIDDEN, "只有话题主持人可以查看举报");
                }
                rows = api.select("threads", t -> Json.b(t, "reported") && (cmcid == 0 || Json.i(t, "cmcid") == cmcid));
                break;
            case "attention": {
                if (me == null) {
                    c.login();
                }
                List<String> followed = db.targets("attention_category", uid);
                rows = api.select("threads", t -> followed.contains(String.valueOf(Json.i(t, "cmcid"))));
                break;
            }
            case "threadCollection": {
                int collection = c.num("collectionId");
                rows = api.select("threads", t -> (cmcid == 0 || Json.i(t, "cmcid") == cmcid)
                        && (collection == 0 || Json.arrayHas(Json.a(t, "tags_product"), collection)
                        || Json.i(t, "collectionId") == collection));
                break;
            }
            case "product":
            case "allProduct":
                rows = api.select("threads", t -> Json.i(t, "cmcid") == cmcid || pid > 0 && Json.arrayHas(Json.a(t, "tags_product"), pid));
                if ("product".equals(type)) {
                    rows.sort(Comparator.comparingInt((JsonObject t) -> Json.i(t, "likedCount")).reversed());
                }
                break;
            case "all":
                rows = api.select("threads", t -> cmcid == 0 || Json.i(t, "cmcid") == cmcid
                        || pid > 0 && Json.arrayHas(Json.a(t, "tags_product"), pid));
                break;
            default:
                throw new ApiError(ApiError.BAD_VALUE, "未知的列表类型: " + type);
        }
        // Hot picks are of the kind asked for (opened from a post of that kind, with its topic).
        if (categoryType != null && (cmcid == 0 || "hot".equals(type))) {
            rows.removeIf(t -> !categoryType.equals(Json.s(v.topic(Json.i(t, "cmcid"), null), "categoryType")));
        }
        List<JsonObject> page = Api.page(c, rows);
        JsonObject out = Api.listReply(page, t -> v.thread(t, me));
        if (topic != null) {
            for (String key : new String[]{"isAttention", "totalCount", "attentionCount", "description", "categoryImage",
                    "categoryCoverImage", "activeTitle", "rid", "url", "userSignedIn", "userSignedInEmoji", "categoryName", "categoryType"}) {
                if (topic.has(key)) {
                    out.add(key, topic.get(key));
                }
            }
            out.add("user", v.user(Json.i(topic, "uid")));
            if (uid > 0 && cmcid < Views.PRODUCT_TOPIC) {
                int newest = 0;
                for (JsonObject t : db.table("threads")) {
                    if (Json.i(t, "cmcid") == cmcid) {
                        newest = Math.max(newest, Json.i(t, "id"));
                    }
                }
                for (String seen : db.targets("seen_category", uid)) {
                    if (seen.startsWith(cmcid + ":")) {
                        db.drop("seen_category", uid, seen);
                    }
                }
                db.add("seen_category", uid, cmcid + ":" + newest);
            }
        } else {
            out.addProperty("isAttention", false);
            out.addProperty("totalCount", rows.size());
        }
        return out;
    }

    private JsonElement like(Call c, boolean add) {
        JsonObject me = c.login();
        int uid = Json.i(me, "id");
        if (!c.has("cmid") && c.has("pid")) {
            JsonObject p = db.find("products", c.needId("pid"));
            if (p == null) {
                throw new ApiError(ApiError.NOT_FOUND, "产品不存在");
            }
            boolean changed = add ? db.add("like_product", uid, Json.i(p, "id")) : db.drop("like_product", uid, Json.i(p, "id"));
            if (!changed) {
                throw new ApiError(ApiError.DUPLICATE, add ? "已经赞过了" : "还没有赞过");
            }
            p.addProperty("likedCount", Math.max(0, Json.i(p, "likedCount") + (add ? 1 : -1)));
            return Json.obj("credit", 0, "likedCount", Json.i(p, "likedCount"));
        }
        JsonObject t = thread(c.needId("cmid"));
        boolean changed = add ? db.add("like_thread", uid, Json.i(t, "id")) : db.drop("like_thread", uid, Json.i(t, "id"));
        if (!changed) {
            throw new ApiError(ApiError.DUPLICATE, add ? "已经赞过了" : "还没有赞过");
        }
        t.addProperty("likedCount", Math.max(0, Json.i(t, "likedCount") + (add ? 1 : -1)));
        int credit = 0;
        if (add) {
            JsonObject view = v.thread(t, null);
            String type = Json.s(view, "categoryType");
            String action = "vote".equals(type) ? "doLikeCommunityVote" : "signin".equals(type) ? "doLikeCommunitySignin" : "doLikeCommunity";
            String image = Json.a(t, "image").size() > 0 ? Json.a(t, "image").get(0).getAsString() : "";
            // The message centre shows a liked post or check-in as "你在「content」的帖子/打卡".
            api.notify(Json.i(t, "uid"), uid, action, Json.i(t, "id"), Json.i(t, "cmcid"), Json.s(view, "categoryName"),
                    Json.s(t, "content"), image, "doLikeCommunityVote".equals(action) ? "赞了你的投票" : Json.s(t, "content"));
            JsonObject author = db.find("users", Json.i(t, "uid"));
            if (author != null && Json.i(author, "id") != uid && db.add("like_credit", uid, Json.i(t, "id"))) {
                Api.credit(author, LIKE_CREDIT);
                credit = LIKE_CREDIT;
            }
        }
        c.message = add ? "点赞成功" : "已取消赞";
        return Json.obj("credit", credit, "likedCount", Json.i(t, "likedCount"));
    }

    private JsonObject thread(int id) {
        JsonObject t = db.find("threads", id);
        if (t == null) {
            throw new ApiError(ApiError.THREAD_GONE, "该帖子已被删除");
        }
        return t;
    }

    private void removeThread(JsonObject t) {
        int id = Json.i(t, "id");
        db.remove("threads", id);
        db.table("comments").removeIf(x -> ("thread:" + id).equals(Json.s(x, "target")));
    }

    private JsonObject signinTopic(int cmcid) {
        JsonObject topic = db.find("categories", cmcid);
        if (topic == null) {
            throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
        }
        if (!"signin".equals(Json.s(topic, "categoryType"))) {
            throw new ApiError(ApiError.BAD_VALUE, "该话题不是打卡话题");
        }
        return topic;
    }

    /** Tags for a new post: known tag ids (from other posts) plus free-text tags. */
    private JsonArray tags(String tagIds, String custom) {
        JsonArray out = new JsonArray();
        Map<Integer, String> known = new LinkedHashMap<>();
        for (JsonObject t : db.table("threads")) {
            for (JsonElement e : Json.a(t, "tags")) {
                known.put(Json.i(e.getAsJsonObject(), "tag_id"), Json.s(e.getAsJsonObject(), "name"));
            }
        }
        for (String id : ids(tagIds)) {
            int tagId = Integer.parseInt(id);
            if (tagId > Views.PRODUCT_TOPIC) {
                continue; // a product topic: a product tag (tags_product), not a text tag
            }
            if (!known.containsKey(tagId)) {
                throw new ApiError(ApiError.NOT_FOUND, "标签不存在: " + id);
            }
            out.add(Json.obj("tag_id", tagId, "name", known.get(tagId)));
        }
        if (custom != null) {
            int next = 1000;
            for (Integer id : known.keySet()) {
                next = Math.max(next, id + 1);
            }
            for (String name : custom.split(",")) {
                if (!name.trim().isEmpty()) {
                    out.add(Json.obj("tag_id", next++, "name", name.trim()));
                }
            }
        }
        return out;
    }

    /** Numbers in a text such as "1,2,3", "[1,2]" or "{\"categoryId\":[\"1\",\"2\"]}". */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        for (String part : text.replaceAll("[^0-9]+", ",").split(",")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    private static List<String> idsFromData(String data) {
        if (data == null || data.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            JsonObject o = JsonParser.parseString(data).getAsJsonObject();
            List<String> out = new ArrayList<>();
            for (JsonElement e : Json.a(o, "categoryId")) {
                out.add(e.getAsString());
            }
            return out;
        } catch (RuntimeException e) {
            return ids(data);
        }
    }
}
