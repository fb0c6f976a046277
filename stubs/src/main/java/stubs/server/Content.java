/*
 * Part of the stand-in for the app's backend (see StubServer): articles (/Read/*), the old forum
 * (/forum/*), care strategies and the skin home (/strategy/*, /main/*), and the versioned data
 * files and figures under /system/*.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Content {
    private final Api api;
    private final Store db;
    private final Views v;

    Content(Api api) {
        this.api = api;
        this.db = api.db;
        this.v = api.views;
    }

    void register() {
        reading();
        forum();
        strategies();
        home();
    }

    // ------------------------------------------------------------------ articles

    private void reading() {
        api.on("/read/getNewRead", c -> {
            JsonObject me = c.me();
            return Api.listReply(Api.page(c, api.select("articles", a -> true)), a -> v.article(a, me));
        });
        api.on("/Read/getReadListByCategory", c -> {
            JsonObject me = c.me();
            int category = c.num("categoryID");
            return Api.listReply(Api.page(c, api.select("articles", a -> category == 0 || Json.i(a, "readCategoryID") == category)),
                    a -> v.article(a, me));
        });
        api.on("/user/getUserCollectionRead", c -> {
            JsonObject me = c.login();
            int uid = Json.i(me, "id");
            List<JsonObject> rows = api.select("articles", a -> db.has("like_read", uid, Json.i(a, "id"))
                    || db.has("collect_read", uid, Json.i(a, "id")));
            return Api.listReply(Api.page(c, rows), a -> v.article(a, me));
        });
        api.on("/Read/getReadDetail", c -> {
            JsonObject a = article(c.needId("id"));
            a.addProperty("readCount", Json.i(a, "readCount") + 1);
            return v.article(a, c.me());
        });
        api.on("/Read/addReadLike", c -> likeArticle(c, true));
        api.on("/Read/cancelReadLike", c -> likeArticle(c, false));
        api.on("/Read/getReadComment", c -> {
            JsonObject me = c.me();
            JsonObject a = article(c.needId("id"));
            return Api.listReply(Api.page(c, v.commentsOf("read:" + Json.i(a, "id"))), x -> v.comment(x, me));
        });
        api.on("/Read/addReadComment", c -> {
            JsonObject me = c.login();
            JsonObject a = article(c.needId("id"));
            String content = c.need("content").trim();
            int oid = c.num("cid", 0);
            JsonObject replied = api.repliedTo("read:" + Json.i(a, "id"), oid);
            JsonObject x = api.addComment("read:" + Json.i(a, "id"), me, content, oid);
            if (replied != null) {
                api.notify(Json.i(replied, "uid"), Json.i(me, "id"), "readCommentReply", Json.i(a, "id"), Json.i(a, "id"),
                        Json.s(a, "title"), Json.s(replied, "content"), Json.s(a, "coverImage"), content);
            }
            c.message = "评论成功";
            return v.comment(x, me);
        });
        api.on("/Read/delReadComment", c -> new Products(api).deleteComment(c, "read:"));
        api.on("/Read/reportReadComment", c -> new Products(api).reportComment(c));
    }

    private JsonElement likeArticle(Call c, boolean add) {
        int uid = c.loginId();
        JsonObject a = article(c.needId("id"));
        boolean changed = add ? db.add("like_read", uid, Json.i(a, "id")) : db.drop("like_read", uid, Json.i(a, "id"));
        if (changed) {
            a.addProperty("likedCount", Math.max(0, Json.i(a, "likedCount") + (add ? 1 : -1)));
        }
        c.message = add ? "已收藏" : "已取消收藏";
        return Json.obj("liked", add, "likedCount", Json.i(a, "likedCount"));
    }

    private JsonObject article(int id) {
        JsonObject a = db.find("articles", id);
        if (a == null) {
            throw new ApiError(ApiError.NOT_FOUND, "文章不存在");
        }
        return a;
    }

    // ------------------------------------------------------------------ the old forum

    private void forum() {
        api.on("/forum/getNewPost", c -> posts(c, p -> true, null));
        api.on("/forum/getMainHotPost", c -> posts(c, p -> Json.b(p, "hot"), Comparator.comparingInt(p -> -Json.i(p, "likeCount"))));
        api.on("/forum/getCategoryHotPost", c -> {
            int cid = c.needId("cid");
            return posts(c, p -> Json.i(p, "cid") == cid && Json.b(p, "hot"), Comparator.comparingInt(p -> -Json.i(p, "likeCount")));
        });
        api.on("/forum/getCategoryNewPost", c -> {
            int cid = c.needId("cid");
            return posts(c, p -> Json.i(p, "cid") == cid, null);
        });
        api.on("/forum/getCategoryHotTopPost", c -> {
            int cid = c.needId("cid");
            return posts(c, p -> Json.i(p, "cid") == cid && Json.b(p, "top"), null);
        });
        api.on("/forum/getCategoryRecommendPost", c -> {
            int cid = c.needId("cid");
            return posts(c, p -> Json.i(p, "cid") == cid && Json.b(p, "recommend"), null);
        });
        api.on("/user/getUserPost", c -> {
            int uid = c.loginId();
            return posts(c, p -> Json.i(p, "uid") == uid, null);
        });
        api.on("/user/getUserJoinPost", c -> {
            int uid = c.loginId();
            return posts(c, p -> Json.i(p, "uid") != uid && commented(uid, "post:" + Json.i(p, "id")), null);
        });
        api.on("/user/getUserCommentPost", c -> {
            int uid = c.loginId();
            return posts(c, p -> commented(uid, "post:" + Json.i(p, "id")), null);
        });
        api.on("/user/getTimeline", c -> {
            int uid = c.needId("uid");
            if (db.find("users", uid) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject t : db.table("threads")) {
                if (Json.i(t, "uid") == uid) {
                    events.add(Json.obj("model", "community", "action", "addPost", "createTime", Json.s(t, "createTime"),
                            "object", Json.obj("id", Json.i(t, "id"), "uid", uid, "nick", Views.nick(db, uid), "title", Json.s(t, "content"),
                                    "image", Json.a(t, "image").size() > 0 ? Json.a(t, "image").get(0).getAsString() : "")));
                }
            }
            for (JsonObject x : db.table("comments")) {
                if (Json.i(x, "uid") == uid) {
                    events.add(Json.obj("model", Json.s(x, "target").split(":")[0], "action", "comment", "createTime", Json.s(x, "createTime"),
                            "object", Json.obj("id", Json.i(x, "id"), "uid", uid, "nick", Views.nick(db, uid), "commentContent", Json.s(x, "content"))));
                }
            }
            events.sort(Comparator.comparing((JsonObject e) -> Json.s(e, "createTime")).reversed());
            int from = Math.min(events.size(), c.num("total"));
            return Json.listOf(events.subList(from, Math.min(events.size(), from + Api.PAGE)));
        });
        api.on("/forum/getMainPost", c -> v.post(post(c.needId("id")), c.me()));
        api.on("/forum/getPostDetail", c -> v.post(post(c.needId("pid")), c.me()));
        api.on("/forum/getUserPostLikeStatus", c -> {
            int uid = c.loginId();
            JsonObject p = post(c.needId("pid"));
            return Json.obj("isLiked", db.has("like_post", uid, Json.i(p, "id")));
        });
        api.on("/forum/getPartPost", c -> {
            JsonObject me = c.me();
            int pid = Json.i(post(c.needId("id")), "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : db.table("floors")) {
                if (Json.i(f, "pid") == pid) {
                    rows.add(f);
                }
            }
            return Api.listReply(Api.page(c, rows), f -> v.floor(f, me));
        });
        api.on("/forum/getMainPostComment", c -> {
            JsonObject me = c.me();
            JsonObject p = post(c.needId("id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : v.commentsOf("post:" + Json.i(p, "id"))) {
                if (Json.i(x, "oid") == 0) {
                    rows.add(x);
                }
            }
            return Api.listReply(Api.page(c, rows), x -> v.comment(x, me));
        });
        api.on("/forum/getNewComment", c -> {
            JsonObject me = c.me();
            JsonObject p = post(c.needId("pid"));
            return Api.listReply(Api.page(c, v.commentsOf("post:" + Json.i(p, "id"))), x -> v.comment(x, me));
        });
        api.on("/forum/getPartPostComment", c -> {
            JsonObject me = c.me();
            JsonObject f = db.find("floors", c.needId("id"));
            if (f == null) {
                throw new ApiError(ApiError.NOT_FOUND, "楼层不存在");
            }
            return Api.listReply(Api.page(c, v.commentsOf("floor:" + Json.i(f, "id"))), x -> v.comment(x, me));
        });
        api.on("/forum/getPostCommentReply", c -> {
            JsonObject me = c.me();
            int id = c.needId("id");
            if (db.find("comments", id) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            }
            return Api.listReply(Api.page(c, api.select("comments", x -> Json.i(x, "oid") == id)), x -> v.comment(x, me));
        });
        api.on("/forum/addMainPost", c -> addPost(c, true));
        api.on("/forum/addPost", c -> addPost(c, false));
        api.on("/forum/addPartPost", c -> {
            JsonObject me = c.login();
            JsonObject p = post(c.needId("id"));
            String content = c.str("content", "").trim();
            JsonArray images = api.imageUrls(c.str("image"));
            if (content.isEmpty() && images.size() == 0) {
                throw new ApiError(ApiError.MISSING, "内容不能为空");
            }
            JsonObject f = db.insert("floors", Json.obj("pid", Json.i(p, "id"), "uid", Json.i(me, "id"), "content", content,
                    "createTime", System.currentTimeMillis(), "imageArr", images, "likeCount", 0));
            c.message = "回复成功";
            return v.floor(f, me);
        });
        api.on("/forum/addPostComment", this::addForumComment);
        api.on("/forum/addComment", this::addForumComment);
        api.on("/forum/doLike", c -> {
            int uid = c.loginId();
            JsonObject p = post(c.needId("id", "pid"));
            boolean add = !"del".equalsIgnoreCase(c.str("type", "add"));
            likePost(uid, p, add);
            c.message = add ? "点赞成功" : "已取消赞";
            return Json.obj("doLike", add ? "add" : "del");
        });
        api.on("/forum/addLike", c -> {
            likePost(c.loginId(), post(c.needId("pid")), true);
            return new JsonObject();
        });
        api.on("/forum/addCollection", c -> {
            JsonObject p = post(c.needId("pid"));
            if (!db.add("collect_post", c.loginId(), Json.i(p, "id"))) {
                throw new ApiError(ApiError.DUPLICATE, "已经收藏过了");
            }
            c.message = "收藏成功";
            return new JsonObject();
        });
        api.on("/forum/addPostCommentLike", c -> likeComment(c, true));
        api.on("/forum/cancelPostCommentLike", c -> likeComment(c, false));
        api.on("/forum/delPost", c -> {
            int uid = c.loginId();
            JsonObject p = db.find("floors", c.num("id"));
            if (c.has("id") && p != null && db.find("posts", c.num("id")) == null) {
                if (Json.i(p, "uid") != uid) {
                    throw new ApiError(ApiError.FORBIDDEN, "只能删除自己的回复");
                }
                db.remove("floors", Json.i(p, "id"));
            } else {
                JsonObject post = post(c.needId("id", "pid"));
                if (Json.i(post, "uid") != uid) {
                    throw new ApiError(ApiError.FORBIDDEN, "只能删除自己的帖子");
                }
                int id = Json.i(post, "id");
                db.remove("posts", id);
                db.table("floors").removeIf(f -> Json.i(f, "pid") == id);
                db.table("comments").removeIf(x -> ("post:" + id).equals(Json.s(x, "target")));
            }
            c.message = "删除成功";
            return new JsonObject();
        });
        api.on("/forum/delPostComment", c -> {
            int uid = c.loginId();
            JsonObject x = db.find("comments", c.needId("id", "cid"));
            if (x == null) {
                throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            }
            if (Json.i(x, "uid") != uid) {
                throw new ApiError(ApiError.FORBIDDEN, "只能删除自己的评论");
            }
            db.remove("comments", Json.i(x, "id"));
            c.message = "删除成功";
            return new JsonObject();
        });
    }

    private JsonElement posts(Call c, java.util.function.Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        JsonObject me = c.me();
        List<JsonObject> rows = api.select("posts", filter);
        if (order != null) {
            rows.sort(order);
        }
        return Api.listReply(Api.page(c, rows), p -> v.post(p, me));
    }

    private boolean commented(int uid, String target) {
        for (JsonObject x : db.table("comments")) {
            if (Json.i(x, "uid") == uid && target.equals(Json.s(x, "target"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject post(int id) {
        JsonObject p = db.find("posts", id);
        if (p == null) {
            throw new ApiError(ApiError.NOT_FOUND, "帖子不存在");
        }
        return p;
    }

    private JsonElement addPost(Call c, boolean main) {
        JsonObject me = c.login();
        String content = c.str("content", "").trim();
        String title = c.str("title", "").trim();
        if (main && title.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "标题不能为空");
        }
        JsonArray images = api.imageUrls(c.str("image"));
        if (content.isEmpty() && images.size() == 0) {
            throw new ApiError(ApiError.MISSING, "内容不能为空");
        }
        int cid = c.num("cid", 1);
        JsonObject p = db.insert("posts", Json.obj("cid", cid, "categoryName", c.str("cname", ""), "uid", Json.i(me, "id"),
                "title", title, "content", content, "imageArr", images,
                "coverImage", images.size() > 0 ? images.get(0).getAsString() : "", "createTime", Store.now(),
                "likeCount", 0, "tag", 0));
        c.message = "发布成功";
        return v.post(p, me);
    }

    /** A comment on a forum post (id/pid), or a reply to one of its comments (cid). */
    private JsonElement addForumComment(Call c) {
        JsonObject me = c.login();
        JsonObject p = post(c.needId("id", "pid"));
        String content = c.str("content", "").trim();
        String image = c.str("image", "");
        if (content.isEmpty() && image.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "内容不能为空");
        }
        int oid = c.num("cid", 0);
        if (oid > 0) {
            JsonObject replied = db.find("comments", oid);
            if (replied == null) {
                throw new ApiError(ApiError.NOT_FOUND, "回复的评论不存在");
            }
            api.notify(Json.i(replied, "uid"), Json.i(me, "id"), "addPostCommentComment", Json.i(p, "id"), Json.i(p, "id"),
                    Json.s(p, "title"), Json.s(replied, "content"), "", content);
        } else {
            api.notify(Json.i(p, "uid"), Json.i(me, "id"), "addPostComment", Json.i(p, "id"), Json.i(p, "id"),
                    Json.s(p, "title"), Json.s(p, "title"), "", content);
        }
        JsonObject x = db.insert("comments", Json.obj("target", "post:" + Json.i(p, "id"), "uid", Json.i(me, "id"),
                "content", content, "image", image.isEmpty() ? "" : api.imageUrl(image), "createTime", Store.now(), "oid", oid));
        c.message = "评论成功";
        return v.comment(x, me);
    }

    private void likePost(int uid, JsonObject p, boolean add) {
        boolean changed = add ? db.add("like_post", uid, Json.i(p, "id")) : db.drop("like_post", uid, Json.i(p, "id"));
        if (!changed) {
            throw new ApiError(ApiError.DUPLICATE, add ? "已经赞过了" : "还没有赞过");
        }
        p.addProperty("likeCount", Math.max(0, Json.i(p, "likeCount") + (add ? 1 : -1)));
    }

    private JsonElement likeComment(Call c, boolean add) {
        int uid = c.loginId();
        JsonObject x = db.find("comments", c.needId("id"));
        if (x == null) {
            throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
        }
        boolean changed = add ? db.add("like_comment", uid, Json.i(x, "id")) : db.drop("like_comment", uid, Json.i(x, "id"));
        if (!changed) {
            throw new ApiError(ApiError.DUPLICATE, add ? "已经赞过了" : "还没有赞过");
        }
        c.message = add ? "点赞成功" : "已取消赞";
        return Json.obj("likeCount", db.holders("like_comment", Json.i(x, "id")).size());
    }

    // ------------------------------------------------------------------ strategies

    private void strategies() {
        api.on("/strategy/getStrategy", c -> {
            JsonObject me = c.me();
            String season = c.str("season");
            String age = c.str("age");
            String skin = c.str("skin");
            List<JsonObject> rows = api.select("strategies", s -> (season == null || season.equals(Json.s(s, "season")))
                    && (age == null || age.equals(Json.s(s, "age")))
                    && (skin == null || skin.contains(Json.s(s, "skin"))));
            String sort = c.str("sort");
            if ("star".equals(sort)) {
                rows.sort(Comparator.comparingInt(s -> -Json.i(s, "star")));
            } else if ("useCount".equals(sort) || "hot".equals(sort)) {
                rows.sort(Comparator.comparingInt(s -> -Json.i(s, "useCount")));
            }
            return Api.listReply(Api.page(c, rows), s -> v.strategy(s, me));
        });
        api.on("/strategy/getStrategyDetail", c -> v.strategy(strategy(c.needId("strategyId")), c.me()));
        api.on("/strategy/getDefaultStrategy", c -> Api.listReply(api.select("strategies", s -> Json.b(s, "default")), s -> v.strategy(s, null)));
        api.on("/strategy/getMyUseStrategy", c -> {
            JsonObject me = c.login();
            List<String> ids = db.targets("use_strategy", Json.i(me, "id"));
            List<JsonObject> rows = new ArrayList<>();
            for (int k = ids.size() - 1; k >= 0; k--) {
                JsonObject s = db.find("strategies", Integer.parseInt(ids.get(k)));
                if (s != null) {
                    rows.add(s);
                }
            }
            return Api.listReply(Api.page(c, rows), s -> v.strategy(s, me));
        });
        api.on("/Strategy/useStrategy", c -> {
            JsonObject s = strategy(c.needId("strategyId"));
            if (!db.add("use_strategy", c.loginId(), Json.i(s, "id"))) {
                throw new ApiError(ApiError.DUPLICATE, "已经在使用该方案了");
            }
            s.addProperty("useCount", Json.i(s, "useCount") + 1);
            c.message = "已添加到我的方案";
            return v.strategy(s, c.me());
        });
        api.on("/Strategy/delMyUseStrategy", c -> {
            JsonObject s = strategy(c.needId("strategyId"));
            if (!db.drop("use_strategy", c.loginId(), Json.i(s, "id"))) {
                throw new ApiError(ApiError.BAD_VALUE, "没有使用该方案");
            }
            s.addProperty("useCount", Math.max(0, Json.i(s, "useCount") - 1));
            c.message = "已移除该方案";
            return v.strategy(s, c.me());
        });
        api.on("/strategy/addUsedStrategy", c -> {
            JsonObject s = strategy(c.needId("id"));
            if (!db.add("used_strategy_day", c.loginId(), Json.i(s, "id") + ":" + c.str("day", Store.today()))) {
                throw new ApiError(ApiError.DUPLICATE, "今天已经打过勾了");
            }
            return new JsonObject();
        });
        api.on("/strategy/cancelUsedStrategy", c -> {
            JsonObject s = strategy(c.needId("id"));
            db.drop("used_strategy_day", c.loginId(), Json.i(s, "id") + ":" + c.str("day", Store.today()));
            return new JsonObject();
        });
        api.on("/Strategy/getStrategyComment", c -> {
            JsonObject me = c.me();
            JsonObject s = strategy(c.needId("strategyId"));
            return Api.listReply(Api.page(c, v.commentsOf("strategy:" + Json.i(s, "id"))), x -> v.comment(x, me));
        });
        api.on("/Strategy/getUserStrategyComment", c -> {
            JsonObject me = c.login();
            JsonObject s = strategy(c.needId("strategyId"));
            for (JsonObject x : v.commentsOf("strategy:" + Json.i(s, "id"))) {
                if (Json.i(x, "uid") == Json.i(me, "id")) {
                    return v.comment(x, me);
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "你还没有评价过该方案");
        });
        api.on("/Strategy/addStrategyComment", c -> {
            JsonObject me = c.login();
            JsonObject s = strategy(c.needId("strategyId"));
            int star = c.num("star", 0);
            if (star < 1 || star > 5) {
                throw new ApiError(ApiError.BAD_VALUE, "请给方案打1到5星");
            }
            String content = c.need("content").trim();
            JsonObject x = null;
            for (JsonObject old : v.commentsOf("strategy:" + Json.i(s, "id"))) {
                if (Json.i(old, "uid") == Json.i(me, "id")) {
                    x = old;
                }
            }
            if (x == null) {
                x = db.insert("comments", Json.obj("target", "strategy:" + Json.i(s, "id"), "uid", Json.i(me, "id"), "oid", 0, "image", ""));
            }
            x.addProperty("star", star);
            x.addProperty("content", content);
            x.addProperty("createTime", Store.now());
            int total = 0;
            List<JsonObject> all = v.commentsOf("strategy:" + Json.i(s, "id"));
            for (JsonObject o : all) {
                total += Json.i(o, "star");
            }
            s.addProperty("star", Math.round(total / (float) all.size()));
            c.message = "评价成功";
            return v.comment(x, me);
        });
    }

    private JsonObject strategy(int id) {
        JsonObject s = db.find("strategies", id);
        if (s == null) {
            throw new ApiError(ApiError.NOT_FOUND, "方案不存在");
        }
        return s;
    }

    // ------------------------------------------------------------------ skin home and data files

    private void home() {
        api.on("/main/getMainList", c -> {
            JsonObject me = c.me();
            JsonObject out = new JsonObject();
            JsonObject top = topProduct(me);
            out.add("top1", top == null ? null : top1(top, me));
            out.add("top2", db.docArray("homeBanners"));
            out.add("productCategoryImage", db.docArray("productCategoryImage"));
            return out;
        });
        api.on("/main/getRecommendData", c -> {
            JsonObject me = c.me();
            List<JsonObject> articles = Api.page(c, api.select("articles", a -> true));
            JsonObject page = new JsonObject();
            page.addProperty("inviteBanner", db.docValue("inviteBanner") == null ? "" : db.docValue("inviteBanner").getAsString());
            JsonArray top1 = new JsonArray();
            JsonObject top = topProduct(me);
            if (top != null) {
                top1.add(top1(top, me));
            }
            page.add("top1", top1);
            page.add("top2", db.docArray("homeBanners"));
            page.add("top3", Api.arrayOf(articles, a -> v.article(a, me)));
            JsonArray out = new JsonArray();
            out.add(page);
            return out;
        });
        api.on("/strategy/getMainStrategy", c -> {
            JsonObject me = c.me();
            JsonObject out = new JsonObject();
            boolean unread = false;
            if (me != null) {
                for (JsonObject m : db.table("messages")) {
                    unread |= Json.i(m, "toUid") == Json.i(me, "id") && !Json.b(m, "read");
                }
            }
            out.addProperty("isNewMessage", unread);
            out.add("period", period(me, c.str("day", Store.today())));
            JsonArray doing = new JsonArray();
            JsonArray notDoing = new JsonArray();
            String day = c.str("day", Store.today());
            for (JsonObject s : db.table("strategies")) {
                boolean used = me != null && db.has("use_strategy", Json.i(me, "id"), Json.i(s, "id"));
                if (!used && !Json.b(s, "default")) {
                    continue;
                }
                JsonObject item = Json.obj("id", Json.i(s, "id"), "title", Json.s(s, "title"), "typeInApp", 1,
                        "label", Json.s(s, "skin"), "usedNum", Json.i(s, "useCount"), "url", "",
                        "isChecked", me != null && db.has("used_strategy_day", Json.i(me, "id"), Json.i(s, "id") + ":" + day));
                (used ? doing : notDoing).add(item);
            }
            JsonObject strategy = new JsonObject();
            strategy.add("skinDoing", doing);
            strategy.add("skinNotdoing", notDoing);
            out.add("strategy", strategy);
            JsonArray tips = db.docArray("tips");
            out.add("tips", tips.size() > 0 ? tips.get(0) : new JsonObject());
            return out;
        });
        api.on("/strategy/getWeather", c -> weather(c.need("city")));
        api.on("/main/getCityWeather", c -> weather(c.need("city")));
        api.on("/Strategy/getSkinTestData", c -> versioned("skinTestData", c));
        api.on("/Strategy/getSkinData", c -> versioned("skinData", c));
        api.on("/main/getSkinCareProcesureData", c -> versioned("skinCareProcedure", c));
        api.on("/system/getDataVersion", c -> db.doc("dataVersion"));
        api.on("/system/getCompleteExamUser", c -> {
            int tested = 0;
            for (JsonObject u : db.table("users")) {
                // a code with "-" is a skin test not finished yet
                if (!Json.s(u, "skinCode").isEmpty() && !Json.s(u, "skinCode").contains("-")) {
                    tested++;
                }
            }
            JsonElement base = db.docValue("completeExamUser");
            return Json.obj("completeExamUser", String.valueOf((base == null ? 0 : base.getAsInt()) + tested));
        });
        api.on("/system/test", c -> Json.obj("time", Store.now()));
    }

    /** The product most liked among those suiting the user's skin (any product without a skin). */
    private JsonObject topProduct(JsonObject me) {
        String skin = me == null ? "" : Json.s(me, "skinCode");
        if (skin.contains("-")) {
            skin = "";  // skin test not finished: no skin to match yet
        }
        JsonObject best = null;
        for (JsonObject p : db.table("products")) {
            if (!skin.isEmpty() && !Json.arrayHas(Json.a(p, "suitableSkin"), skin)) {
                continue;
            }
            if (best == null || Json.i(p, "likedCount") > Json.i(best, "likedCount")) {
                best = p;
            }
        }
        return best;
    }

    /** A product as the skin home's top row reads it (Top1). */
    private JsonObject top1(JsonObject p, JsonObject me) {
        JsonObject view = v.product(p, me);
        return Json.obj("pid", Json.i(p, "id"), "name", Json.s(p, "name"), "image", Json.s(p, "pic"),
                "brandChinaName", Json.s(p, "brandChinaName"), "brandEnName", Json.s(p, "brandEnName"),
                "suitableSkin", Json.a(p, "suitableSkin"), "recommendSkin", Json.a(p, "recommendSkin"),
                "effectAbstract", Json.s(p, "effectAbstract"), "likedCount", Json.i(p, "likedCount"),
                "cmcid", Json.i(view, "cmcid"), "threadCount", Json.i(view, "threadCount"), "currentDate", Store.today());
    }

    /** The data file when the app's copy (versionNo) is older, otherwise {} (nothing newer). */
    private JsonElement versioned(String name, Call c) {
        JsonObject doc = db.doc(name);
        if (doc == null) {
            throw new ApiError(ApiError.NOT_FOUND, "数据不存在");
        }
        int server = Json.i(doc, "versionNo");
        int client;
        try {
            client = Integer.parseInt(c.str("versionNo", "0").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_VALUE, "版本号格式错误");
        }
        return client >= server ? new JsonObject() : doc;
    }

    private JsonElement weather(String city) {
        JsonArray all = db.docArray("weather");
        for (JsonElement e : all) {
            String name = Json.s(e.getAsJsonObject(), "city");
            if (city.startsWith(name) || name.startsWith(city.replace("市", ""))) {
                return e;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "暂无该城市的天气");
    }

    /** Where the user is in the cycle on a day (HomePage.Period) from the stored periods. */
    private JsonObject period(JsonObject me, String day) {
        if (me == null || Json.a(me, "cycle").size() == 0) {
            return Json.obj("alias", "", "dayNumber", 0, "url", "");
        }
        JsonObject last = null;
        for (JsonElement e : Json.a(me, "cycle")) {
            JsonObject cy = e.getAsJsonObject();
            if (Json.s(cy, "startTime").compareTo(day) <= 0 && (last == null || Json.s(cy, "startTime").compareTo(Json.s(last, "startTime")) > 0)) {
                last = cy;
            }
        }
        if (last == null) {
            return Json.obj("alias", "", "dayNumber", 0, "url", "");
        }
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            long days = (f.parse(day).getTime() - f.parse(Json.s(last, "startTime")).getTime()) / 86400000L;
            int cycle = Math.max(1, Json.i(me, "cycle_duration"));
            int inCycle = (int) (days % cycle) + 1;
            String alias = inCycle <= Json.i(me, "period_duration") ? "经期" : inCycle <= cycle / 2 ? "卵泡期" : "黄体期";
            return Json.obj("alias", alias, "dayNumber", inCycle, "url", "");
        } catch (java.text.ParseException e) {
            throw new ApiError(ApiError.BAD_VALUE, "日期格式错误");
        }
    }
}
