/*
 * Part of the stand-in for the app's backend (see StubServer): the product library, product
 * detail, collections, reviews and comments, search, ingredients, tryouts and discussion groups
 * (/product/* and the user's product lists).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

final class Products {
    /** Credit a skin-match request costs (/product/applySkinMatch, /product/getCredit). */
    static final int SKIN_MATCH_CREDIT = 500;

    private final Api api;
    private final Store db;
    private final Views v;

    Products(Api api) {
        this.api = api;
        this.db = api.db;
        this.v = api.views;
    }

    void register() {
        // ---------------------------------------------------------- product lists
        // One rule, many paths: each path names which of the call's parameters filter the list.
        listRoute("/product/getProductLibraryList", null);
        listRoute("/product/getProductByType", c -> p -> Json.i(p, "cid") == c.needId("id"));
        listRoute("/product/getProductByFunc", c -> p -> Json.arrayHas(Json.a(p, "fids"), c.needId("id")));
        listRoute("/product/getProductByElement", c -> p -> Json.arrayHas(Json.a(p, "eids"), c.needId("id")));
        listRoute("/product/getProductByKey", c -> p -> matchesKey(p, c.need("key")));
        listRoute("/product/getHotProduct", c -> p -> Json.b(p, "hot"));
        // brand_id: one brand or several ("12,40", the brands picked after the skin test); none for all.
        listRoute("/product/getHotProductList", c -> p -> Community.ids(c.str("brand_id")).isEmpty()
                || Community.ids(c.str("brand_id")).contains(String.valueOf(Json.i(p, "bid"))));
        listRoute("/main/getSameSkinProduct", c -> p -> Json.arrayHas(Json.a(p, "suitableSkin"), c.need("skinCode")));
        listRoute("/main/getSkinCareProcesureProductList", c -> p -> Json.i(p, "skinCareID") == c.needId("skinCareID"));
        api.on("/product/getProductList", c -> {
            JsonObject me = c.me();
            if (c.num("pid") > 0 && db.find("products", c.num("pid")) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "产品不存在");
            }
            List<JsonObject> rows = products(c, null);
            JsonObject out = Api.listReply(Api.page(c, rows), p -> v.product(p, me));
            JsonObject head = db.doc("productHead");
            out.addProperty("objectId", Json.i(head, "objectId"));
            out.addProperty("productBannerImage", Json.s(head, "productBannerImage"));
            out.addProperty("currentDate", Store.today());
            out.addProperty("productBeginDate", Store.today() + " 10:00:00");
            int stock = 0;
            for (JsonObject b : db.table("buyItems")) {
                if (Json.i(b, "bcid") == Json.i(head, "objectId")) {
                    stock += Json.i(b, "stock");
                }
            }
            out.addProperty("productStock", stock);
            return out;
        });
        api.on("/product/getMainStrategyRelationProduct", c -> {
            JsonObject me = c.me();
            int rid = c.num("rid");
            JsonObject strategy = rid > 0 ? db.find("strategies", rid) : null;
            List<JsonObject> rows = products(c, p -> rid <= 0 || strategy != null || Json.i(p, "skinCareID") == rid);
            if (strategy != null) {
                String skin = Json.s(strategy, "skin");
                rows.removeIf(p -> {
                    for (JsonElement s : Json.a(p, "suitableSkin")) {
                        if (s.getAsString().contains(skin)) {
                            return false;
                        }
                    }
                    return true;
                });
            }
            JsonObject out = Api.listReply(Api.page(c, rows), p -> v.product(p, me));
            out.addProperty("title", strategy != null ? Json.s(strategy, "title") + "相关产品" : "相关产品");
            return out;
        });
        api.on("/user/getUserProduct", c -> userProducts(c, "used".equalsIgnoreCase(c.str("type")) ? "use_product" : "collect_product"));
        api.on("/user/getUserCollectionProduct", c -> userProducts(c, "collect_product"));
        api.on("/user/myProduct", c -> {
            // type 2: products the user saved, type 1: products the user uses
            String kind = c.num("type", 2) == 1 ? "use_product" : "collect_product";
            JsonObject me = c.login();
            List<JsonObject> page = Api.page(c, productsOf(kind, Json.i(me, "id")));
            JsonObject out = Api.listReply(page, p -> v.product(p, me));
            out.addProperty("sort", page.isEmpty() ? String.valueOf(c.num("lastId")) : String.valueOf(Json.i(page.get(page.size() - 1), "id")));
            return out;
        });

        // ---------------------------------------------------------- dictionaries
        api.on("/product/getProductTypeList", c -> Json.listOf(db.table("productTypes")));
        api.on("/product/getProductIndexCategory", c -> Json.listOf(db.table("productTypes")));
        api.on("/product/getProductType", c -> Json.listOf(db.table("productTypes")));
        api.on("/product/getProductActiveBrandList", c -> Json.listOf(db.table("brands")));
        api.on("/product/getProductPriceList", c -> Json.listOf(db.table("prices")));
        api.on("/product/getProductFuncList", c -> Json.listOf(db.table("functions")));
        api.on("/product/getProductBanner", c -> listOfDoc("productBanner"));
        api.on("/product/getProductIndexHeader", c -> listOfDoc("productBanner"));
        api.on("/product/getHotBrand", c -> Json.listOf(hotBrands()));
        api.on("/product/getHotBrandList", c -> {
            List<JsonObject> brands = hotBrands();
            if ("true".equalsIgnoreCase(c.str("isRand")) || "1".equals(c.str("isRand"))) {
                Collections.shuffle(brands, new Random());
            }
            return Json.listOf(brands);
        });
        api.on("/product/getProductShelfLifeBrand", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : db.docArray("shelfLife")) {
                JsonObject b = db.find("brands", Json.i(e.getAsJsonObject(), "bid"));
                if (b != null && !out.contains(b)) {
                    out.add(b);
                }
            }
            return Json.listOf(out);
        });
        api.on("/product/getProductShelfLife", c -> {
            int bid = c.needId("brandId");
            String code = c.need("code").trim().toUpperCase();
            JsonObject found = null;
            boolean brandKnown = false;
            for (JsonElement e : db.docArray("shelfLife")) {
                JsonObject s = e.getAsJsonObject();
                if (Json.i(s, "bid") == bid) {
                    brandKnown = true;
                    if (Json.s(s, "code").equalsIgnoreCase(code)) {
                        found = s;
                    }
                }
            }
            if (!brandKnown) {
                throw new ApiError(102, "未查询到该产品");
            }
            if (found == null) {
                throw new ApiError(101, "产品批号错误");
            }
            int months = Integer.parseInt(Json.s(found, "validDuration").replaceAll("\\D", ""));
            String from = Json.s(found, "validFrom");
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.set(Integer.parseInt(from.substring(0, 4)), Integer.parseInt(from.substring(5, 7)) - 1, 1);
            end.add(java.util.Calendar.MONTH, months);
            java.util.Calendar now = java.util.Calendar.getInstance();
            int left = (end.get(java.util.Calendar.YEAR) - now.get(java.util.Calendar.YEAR)) * 12
                    + end.get(java.util.Calendar.MONTH) - now.get(java.util.Calendar.MONTH);
            return Json.obj("validFrom", from, "validDuration", Json.s(found, "validDuration"), "monthLeft", Math.max(0, left));
        });
        api.on("/product/getProductRelationAttrInfo", c -> {
            String flag = c.need("flag");
            int id = c.num("id");
            return attrInfo(p -> {
                switch (flag) {
                    case "brand":
                        return Json.i(p, "bid") == id;
                    case "func":
                        return Json.arrayHas(Json.a(p, "fids"), id);
                    case "category":
                        return Json.i(p, "cid") == id;
                    case "strategy":
                        return true;
                    default:
                        throw new ApiError(ApiError.BAD_VALUE, "未知的筛选类型: " + flag);
                }
            });
        });
        api.on("/product/getProductSearchKeyAttrInfo", c -> {
            String key = c.need("key");
            return attrInfo(p -> matchesKey(p, key));
        });

        // ---------------------------------------------------------- detail
        api.on("/product/getProductDetail", c -> {
            JsonObject me = c.me();
            JsonObject p = db.find("products", c.needId("id", "pid"));
            if (p == null) {
                throw new ApiError(ApiError.NOT_FOUND, "产品不存在");
            }
            JsonObject product = v.product(p, me);
            // review_star / review_text: the caller's own after-use review (0 and "" when none);
            // the detail shows "used" for a star above 0 and opens the rating with them.
            int uid = me == null ? 0 : Json.i(me, "id");
            JsonObject mine = null;
            for (JsonObject r : db.table("reviews")) {
                if (uid > 0 && Json.i(r, "pid") == Json.i(p, "id") && Json.i(r, "uid") == uid) {
                    mine = r;
                }
            }
            product.addProperty("review_star", mine == null ? 0 : Json.i(mine, "score"));
            product.addProperty("review_text", mine == null ? "" : Json.s(mine, "commentContent"));
            return Json.obj("product", product);
        });
        api.on("/product/getProductElement", c -> {
            JsonObject p = db.find("products", c.needId("id"));
            if (p == null) {
                throw new ApiError(ApiError.NOT_FOUND, "产品不存在");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : Json.a(p, "eids")) {
                JsonObject el = db.find("elements", e.getAsInt());
                if (el != null) {
                    out.add(el);
                }
            }
            return Json.listOf(out);
        });
        api.on("/product/getElementDetail", c -> {
            JsonObject e = db.find("elements", c.needId("id"));
            if (e == null) {
                throw new ApiError(ApiError.NOT_FOUND, "成分不存在");
            }
            return e;
        });

        // ---------------------------------------------------------- collect, use, review
        api.on("/product/doCollect", c -> {
            JsonObject p = product(c.needId("pid"));
            boolean add = !"del".equalsIgnoreCase(c.str("type", "add"));
            toggleProduct(c.loginId(), p, "collect_product", "collectionNum", add);
            c.message = add ? "收藏成功" : "已取消收藏";
            return Json.obj("isCollection", add, "collectionNum", Json.i(p, "collectionNum"));
        });
        api.on("/product/addWantedProduct", c -> {
            toggleProduct(c.loginId(), product(c.needId("pid")), "collect_product", "collectionNum", true);
            return new JsonObject();
        });
        api.on("/product/addUsedProduct", c -> {
            toggleProduct(c.loginId(), product(c.needId("pid")), "use_product", "usedNum", true);
            return new JsonObject();
        });
        api.on("/product/setIsUse", c -> {
            int uid = c.loginId();
            JsonObject p = product(c.needId("id"));
            // scores are out of 10 (the review list shows score / 2 stars)
            int score = c.num("score", 0);
            if (score < 1 || score > 10) {
                throw new ApiError(ApiError.BAD_VALUE, "评分应为1到10");
            }
            toggleProduct(uid, p, "use_product", "usedNum", true);
            JsonObject review = null;
            for (JsonObject r : db.table("reviews")) {
                if (Json.i(r, "pid") == Json.i(p, "id") && Json.i(r, "uid") == uid) {
                    review = r;
                }
            }
            if (review == null) {
                review = db.insert("reviews", Json.obj("pid", Json.i(p, "id"), "uid", uid, "useful", 0, "not_useful", 0));
            }
            review.addProperty("score", score);
            review.addProperty("commentContent", c.str("comment", ""));
            review.addProperty("createTime", Store.now());
            c.message = "点评成功";
            return review(review, uid);
        });
        api.on("/product/getProductUserReviewList", c -> {
            JsonObject me = c.me();
            int pid = c.needId("pid");
            int select = c.num("selectType", 0);
            String mySkin = me == null ? "" : Json.s(me, "skinCode");
            List<JsonObject> rows = api.select("reviews", r -> {
                if (Json.i(r, "pid") != pid) {
                    return false;
                }
                if ((select & 2) != 0 && !mySkin.equals(Json.s(db.find("users", Json.i(r, "uid")), "skinCode"))) {
                    return false;
                }
                if ((select & 4) != 0 && Json.i(r, "score") < 8) {
                    return false;
                }
                return (select & 8) == 0 || !Json.s(r, "commentContent").isEmpty();
            });
            int uid = me == null ? 0 : Json.i(me, "id");
            return Api.listReply(Api.page(c, rows), r -> review(r, uid));
        });
        api.on("/product/getProductReview", c -> Api.listReply(Api.page(c, api.select("reviews", r -> true)), r -> review(r, c.myId())));
        api.on("/product/setProductUserReviewFeedback", c -> {
            int uid = c.loginId();
            JsonObject r = db.find("reviews", c.needId("review_id"));
            if (r == null) {
                throw new ApiError(ApiError.NOT_FOUND, "点评不存在");
            }
            String type = "not_useful".equals(c.str("type")) ? "not_useful" : "useful";
            boolean add = !"del".equalsIgnoreCase(c.str("action", "add"));
            boolean changed = add ? db.add("review_" + type, uid, Json.i(r, "id")) : db.drop("review_" + type, uid, Json.i(r, "id"));
            if (changed) {
                r.addProperty(type, Math.max(0, Json.i(r, type) + (add ? 1 : -1)));
            }
            return review(r, uid);
        });

        // ---------------------------------------------------------- comments
        api.on("/product/getProductComment", c -> {
            JsonObject me = c.me();
            product(c.needId("pid"));
            return Api.listReply(Api.page(c, v.commentsOf("product:" + c.num("pid"))), x -> v.comment(x, me));
        });
        api.on("/product/getUserProductComment", c -> {
            JsonObject me = c.login();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : v.commentsOf("product:" + c.needId("pid"))) {
                if (Json.i(x, "uid") == Json.i(me, "id")) {
                    rows.add(x);
                }
            }
            return Api.listReply(rows, x -> v.comment(x, me));
        });
        api.on("/product/addProductComment", c -> {
            JsonObject me = c.login();
            JsonObject p = product(c.needId("pid"));
            String content = c.need("content").trim();
            int oid = c.num("cid", 0);
            JsonObject replied = api.repliedTo("product:" + Json.i(p, "id"), oid);
            JsonObject x = api.addComment("product:" + Json.i(p, "id"), me, content, oid);
            if (replied != null) {
                // CommentProductActivity, opened from this message, shows the product (objectTitle,
                // objectImage) and answers the reply: targetId is the reply, targetName its author.
                api.notify(Json.i(replied, "uid"), Json.i(me, "id"), "productCommentReply", Json.i(p, "id"), Json.i(x, "id"),
                        Json.s(me, "nick"), Json.s(p, "name"), Json.s(p, "pic"), content);
            }
            c.message = "评论成功";
            return v.comment(x, me);
        });
        api.on("/product/delProductComment", c -> deleteComment(c, "product:"));
        api.on("/product/reportProductComment", c -> reportComment(c));

        // ---------------------------------------------------------- credit-based requests
        api.on("/product/getCredit", c -> Json.obj("applyCredit", SKIN_MATCH_CREDIT, "userCredit", Json.i(c.login(), "credit")));
        api.on("/product/applySkinMatch", c -> {
            JsonObject me = c.login();
            JsonObject p = product(c.needId("pid"));
            if (db.has("skin_match", Json.i(me, "id"), Json.i(p, "id"))) {
                throw new ApiError(ApiError.DUPLICATE, "已经申请过该产品的肤质匹配");
            }
            Api.credit(me, -SKIN_MATCH_CREDIT);
            db.add("skin_match", Json.i(me, "id"), Json.i(p, "id"));
            return Json.obj("userCredit", Json.i(me, "credit"));
        });
        api.on("/product/requestRead", c -> {
            int uid = c.loginId();
            JsonObject p = product(c.needId("pid"));
            if (!db.add("request_read", uid, Json.i(p, "id"))) {
                throw new ApiError(ApiError.DUPLICATE, "已经申请过解读了");
            }
            c.message = "申请成功，解读上线后会通知你";
            return Json.obj("requestCount", db.holders("request_read", Json.i(p, "id")).size());
        });
        api.on("/product/addProductMaterial", c -> {
            int uid = c.loginId();
            String content = c.str("content", "");
            JsonArray images = api.imageUrls(c.str("elementImg"));
            if (content.isEmpty() && images.size() == 0) {
                throw new ApiError(ApiError.MISSING, "请填写产品信息或上传图片");
            }
            JsonObject m = db.insert("materials", Json.obj("uid", uid, "content", content, "image", images, "createTime", Store.now()));
            c.message = "提交成功";
            return m;
        });

        // ---------------------------------------------------------- search
        api.on("/product/getProductSearchPrompt", c -> {
            String key = c.need("key");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : db.table("products")) {
                if (matchesKey(p, key)) {
                    rows.add(Json.obj("id", Json.i(p, "id"), "content", Json.s(p, "name"), "name", Json.s(p, "name")));
                }
            }
            return Json.listOf(Api.page(c, rows));
        });
        api.on("/product/getProductSearchPromptHot", c -> {
            List<JsonObject> rows = new ArrayList<>(db.table("searchKeywords"));
            rows.sort(Comparator.comparingInt((JsonObject k) -> Json.i(k, "count")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject k : rows.subList(0, Math.min(8, rows.size()))) {
                out.add(Json.obj("id", Json.i(k, "id"), "content", Json.s(k, "content"), "name", Json.s(k, "content")));
            }
            return Json.listOf(out);
        });
        api.on("/product/getHotElementList", c -> {
            String key = c.str("keyword", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : db.table("elements")) {
                boolean match = key.isEmpty() ? Json.b(e, "hot")
                        : Api.contains(Json.s(e, "name"), key) || Api.contains(Json.s(e, "elementChinaName"), key);
                if (match) {
                    out.add(Json.obj("id", Json.i(e, "id"), "content", Json.s(e, "elementChinaName"), "name", Json.s(e, "name")));
                }
            }
            if ("1".equals(c.str("isRand")) || "true".equalsIgnoreCase(c.str("isRand"))) {
                Collections.shuffle(out, new Random());
            }
            return Json.listOf(out);
        });
        api.on("/product/addProductSearchUserKeyword", c -> {
            int uid = c.loginId();
            String key = c.need("key").trim();
            JsonObject found = null;
            for (JsonObject k : db.table("searchKeywords")) {
                if (Json.s(k, "content").equals(key)) {
                    found = k;
                }
            }
            if (found == null) {
                found = db.insert("searchKeywords", Json.obj("content", key, "count", 0));
            }
            found.addProperty("count", Json.i(found, "count") + 1);
            db.add("searched", uid, key.replace(":", " "));
            return new JsonObject();
        });
        api.on("/product/analysisList", c -> {
            String key = c.need("key");
            JsonObject user = null;
            for (JsonObject u : db.table("users")) {
                if (Users.md5(Users.md5(String.valueOf(Json.i(u, "id")))).equalsIgnoreCase(key)) {
                    user = u;
                }
            }
            if (user == null) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            // pid: the products the user picked as the ones they use, "12,40" (all must exist).
            List<String> pids = Community.ids(c.need("pid"));
            if (pids.isEmpty()) {
                throw new ApiError(ApiError.MISSING, "缺少参数: pid");
            }
            List<JsonObject> picked = new ArrayList<>();
            for (String pid : pids) {
                picked.add(product(Integer.parseInt(pid)));
            }
            JsonArray out = new JsonArray();
            for (JsonObject p : picked) {
                toggleProduct(Json.i(user, "id"), p, "use_product", "usedNum", true);
                JsonObject view = v.product(p, user);
                out.add(Json.obj("pid", Json.i(p, "id"), "isSuitableSkin", Json.b(view, "isSuitableSkin"),
                        "isRecommend", Json.b(view, "isRecommend"), "tagText", Json.s(view, "tagText")));
            }
            JsonObject reply = new JsonObject();
            reply.add("list", out);
            return reply;
        });

        // ---------------------------------------------------------- tryouts
        api.on("/product/getProductTryoutList", c -> {
            JsonObject me = c.me();
            return Api.listReply(api.select("tryouts", t -> true), t -> tryout(t, me));
        });
        api.on("/user/getUserTryout", c -> {
            JsonObject me = c.login();
            int uid = Json.i(me, "id");
            List<JsonObject> rows = api.select("tryouts", t -> db.has("tryout", uid, Json.i(t, "id")));
            return Api.listReply(Api.page(c, rows), t -> tryout(t, me));
        });
        api.on("/product/getProductTryoutDetails", c -> tryout(findTryout(c.needId("tid")), c.me()));
        api.on("/product/checkTryoutApplication", c -> {
            JsonObject t = findTryout(c.needId("tid"));
            return Json.obj("tryoutApplied", db.has("tryout", c.loginId(), Json.i(t, "id")));
        });
        api.on("/product/productTryoutShared", c -> {
            int uid = c.loginId();
            JsonObject t = findTryout(c.needId("tid"));
            if (!Json.b(t, "current")) {
                throw new ApiError(ApiError.TRYOUT, "该试用已结束，下次早点来哦");
            }
            if (c.num("pid") > 0 && c.num("pid") != Json.i(t, "pid")) {
                throw new ApiError(ApiError.BAD_VALUE, "试用产品不匹配");
            }
            if (!db.add("tryout", uid, Json.i(t, "id"))) {
                throw new ApiError(ApiError.TRYOUT, "你已经申请过这次试用了");
            }
            c.message = "申请成功";
            return Json.obj("tryoutApplied", true);
        });

        // ---------------------------------------------------------- discussion groups
        api.on("/product/checkUserProductDiscussGroup", c -> {
            product(c.needId("pid"));
            return Json.obj("isJoinGroup", db.has("group", c.loginId(), c.num("pid")));
        });
        api.on("/product/addUserProductDiscussGroup", c -> {
            product(c.needId("pid"));
            if (!db.add("group", c.loginId(), c.num("pid"))) {
                throw new ApiError(ApiError.DUPLICATE, "已经加入该讨论组");
            }
            c.message = "加入成功";
            return Json.obj("isJoinGroup", true);
        });
        api.on("/product/cancelUserProductDiscussGroup", c -> {
            if (!db.drop("group", c.loginId(), c.needId("pid"))) {
                throw new ApiError(ApiError.BAD_VALUE, "还没有加入该讨论组");
            }
            c.message = "已退出讨论组";
            return Json.obj("isJoinGroup", false);
        });
        api.on("/user/getUserProductDiscussGroup", c -> {
            int uid = c.loginId();
            List<JsonObject> rows = new ArrayList<>();
            List<String> pids = db.targets("group", uid);
            for (int k = pids.size() - 1; k >= 0; k--) {
                JsonObject p = db.find("products", Integer.parseInt(pids.get(k)));
                if (p == null) {
                    continue;
                }
                List<JsonObject> comments = v.commentsOf("product:" + Json.i(p, "id"));
                JsonObject last = comments.isEmpty() ? null : comments.get(0);
                rows.add(Json.obj("id", Json.i(p, "id"), "pid", Json.i(p, "id"), "title", Json.s(p, "name"), "image", Json.s(p, "pic"),
                        "nick", last == null ? "" : Views.nick(db, Json.i(last, "uid")), "content", last == null ? "" : Json.s(last, "content"),
                        "createTime", last == null ? "" : Json.s(last, "createTime"),
                        "isNewMessage", last != null && Json.i(last, "uid") != uid));
            }
            return Api.arrayOf(Api.page(c, rows), r -> r);
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a product list route; extra adds the path's own filter (null: none). */
    private void listRoute(String path, java.util.function.Function<Call, Predicate<JsonObject>> extra) {
        api.on(path, c -> {
            JsonObject me = c.me();
            List<JsonObject> rows = products(c, extra == null ? null : extra.apply(c));
            return Api.listReply(Api.page(c, rows), p -> v.product(p, me));
        });
    }

    /**
     * Products passing the call's own filters - key/keyword (name or brand), fid (function),
     * bid/brand_id (brand), cid (category), price_id (price band), eid (ingredient), pid, and
     * selectType with skinCode (1 recommended, 2 suitable, 4 take care: flagged and not suitable,
     * 8 safe in pregnancy) -
     * plus the path's extra filter, ordered by sortType/sort.
     */
    private List<JsonObject> products(Call c, Predicate<JsonObject> extra) {
        String key = c.first("key", "keyword");
        int fid = c.num("fid");
        int bid = c.num("bid");
        int cid = c.num("cid");
        int priceId = c.num("price_id");
        int eid = c.num("eid");
        int pid = c.num("pid");
        int select = c.num("selectType");
        JsonObject me = c.me();
        String skin = c.str("skinCode", me == null ? "" : Json.s(me, "skinCode"));
        if ((select & 7) != 0 && skin.isEmpty()) {
            throw new ApiError(ApiError.MISSING, "请先测试肤质");
        }
        JsonObject band = priceId > 0 ? db.find("prices", priceId) : null;
        double[] range = band == null ? null : priceRange(Json.s(band, "name"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : db.table("products")) {
            if (key != null && !matchesKey(p, key)) {
                continue;
            }
            if (fid > 0 && !Json.arrayHas(Json.a(p, "fids"), fid)
                    || bid > 0 && Json.i(p, "bid") != bid
                    || cid > 0 && Json.i(p, "cid") != cid
                    || eid > 0 && !Json.arrayHas(Json.a(p, "eids"), eid)
                    || pid > 0 && Json.i(p, "id") != pid
                    || range != null && (Json.d(p, "priceValue") < range[0] || Json.d(p, "priceValue") >= range[1])) {
                continue;
            }
            if ((select & 1) != 0 && !Json.arrayHas(Json.a(p, "recommendSkin"), skin)
                    || (select & 2) != 0 && !Json.arrayHas(Json.a(p, "suitableSkin"), skin)
                    || (select & 4) != 0 && (!Json.arrayHas(Json.a(p, "cautionSkin"), skin)
                            || Json.arrayHas(Json.a(p, "suitableSkin"), skin))
                    || (select & 8) != 0 && !Json.b(p, "pregnancySafe")) {
                continue;
            }
            if (extra != null && !extra.test(p)) {
                continue;
            }
            rows.add(p);
        }
        Api.order(c, rows);
        return rows;
    }

    /** Price band from its name: "100元以下", "100-200元", "500元以上". */
    static double[] priceRange(String name) {
        String digits = name.replaceAll("[^0-9-]", "");
        if (name.contains("以下")) {
            return new double[]{0, Double.parseDouble(digits)};
        }
        if (name.contains("以上")) {
            return new double[]{Double.parseDouble(digits), Double.MAX_VALUE};
        }
        String[] parts = digits.split("-");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    static boolean matchesKey(JsonObject p, String key) {
        return Api.contains(Json.s(p, "name"), key) || Api.contains(Json.s(p, "brandChinaName"), key)
                || Api.contains(Json.s(p, "brandEnName"), key) || Api.contains(Json.s(p, "effectAbstract"), key)
                || Api.contains(Json.s(p, "func"), key);
    }

    private JsonObject product(int id) {
        JsonObject p = db.find("products", id);
        if (p == null) {
            throw new ApiError(ApiError.NOT_FOUND, "产品不存在");
        }
        return p;
    }

    /** Adds or drops the user's relation to a product and keeps the product's counter in step. */
    private void toggleProduct(int uid, JsonObject p, String kind, String counter, boolean add) {
        int id = Json.i(p, "id");
        boolean changed = add ? db.add(kind, uid, id) : db.drop(kind, uid, id);
        if (changed) {
            p.addProperty(counter, Math.max(0, Json.i(p, counter) + (add ? 1 : -1)));
        }
    }

    private JsonObject userProducts(Call c, String kind) {
        JsonObject me = c.login();
        return Api.listReply(Api.page(c, productsOf(kind, Json.i(me, "id"))), p -> v.product(p, me));
    }

    /** The products a user marked with kind (saved or used), the newest mark first. */
    private List<JsonObject> productsOf(String kind, int uid) {
        List<String> ids = db.targets(kind, uid);
        List<JsonObject> rows = new ArrayList<>();
        for (int k = ids.size() - 1; k >= 0; k--) {
            JsonObject p = db.find("products", Integer.parseInt(ids.get(k)));
            if (p != null) {
                rows.add(p);
            }
        }
        return rows;
    }

    private JsonObject review(JsonObject r, int uid) {
        JsonObject o = r.deepCopy();
        int id = Json.i(r, "id");
        // UsedScore reads -1 as "not marked" and 0 as "marked useful"
        o.addProperty("feedback", db.has("review_useful", uid, id) ? 0 : db.has("review_not_useful", uid, id) ? 1 : -1);
        o.add("user", v.user(Json.i(r, "uid")));
        return o;
    }

    private List<JsonObject> hotBrands() {
        Map<Integer, Integer> likes = new LinkedHashMap<>();
        for (JsonObject p : db.table("products")) {
            likes.merge(Json.i(p, "bid"), Json.i(p, "likedCount") + Json.i(p, "collectionNum"), Integer::sum);
        }
        List<JsonObject> brands = new ArrayList<>(db.table("brands"));
        brands.sort(Comparator.comparingInt((JsonObject b) -> likes.getOrDefault(Json.i(b, "id"), 0)).reversed());
        return brands;
    }

    private JsonObject listOfDoc(String name) {
        JsonObject o = new JsonObject();
        o.add("list", db.docArray(name));
        return o;
    }

    /** Brands (grouped by first letter), functions and categories of the products that pass. */
    private JsonObject attrInfo(Predicate<JsonObject> filter) {
        Map<String, List<Integer>> brands = new java.util.TreeMap<>();
        List<Integer> funcs = new ArrayList<>();
        List<Integer> cats = new ArrayList<>();
        for (JsonObject p : db.table("products")) {
            if (!filter.test(p)) {
                continue;
            }
            JsonObject b = db.find("brands", Json.i(p, "bid"));
            String letter = b == null || Json.s(b, "name").isEmpty() ? "#" : Json.s(b, "name").substring(0, 1).toUpperCase();
            List<Integer> ids = brands.computeIfAbsent(letter, k -> new ArrayList<>());
            if (!ids.contains(Json.i(p, "bid"))) {
                ids.add(Json.i(p, "bid"));
            }
            for (JsonElement f : Json.a(p, "fids")) {
                if (!funcs.contains(f.getAsInt())) {
                    funcs.add(f.getAsInt());
                }
            }
            if (!cats.contains(Json.i(p, "cid"))) {
                cats.add(Json.i(p, "cid"));
            }
        }
        JsonObject brandObject = new JsonObject();
        for (Map.Entry<String, List<Integer>> e : brands.entrySet()) {
            JsonArray a = new JsonArray();
            for (Integer id : e.getValue()) {
                a.add(id);
            }
            brandObject.add(e.getKey(), a);
        }
        JsonArray func = new JsonArray();
        for (JsonObject f : db.table("functions")) {
            if (funcs.contains(Json.i(f, "id"))) {
                func.add(f);
            }
        }
        JsonArray category = new JsonArray();
        for (JsonObject t : db.table("productTypes")) {
            if (cats.contains(Json.i(t, "id"))) {
                category.add(t);
            }
        }
        return Json.obj("brandObject", brandObject, "func", func, "category", category);
    }

    private JsonObject findTryout(int id) {
        JsonObject t = db.find("tryouts", id);
        if (t == null) {
            throw new ApiError(ApiError.NOT_FOUND, "试用不存在");
        }
        return t;
    }

    private JsonObject tryout(JsonObject t, JsonObject me) {
        JsonObject o = t.deepCopy();
        int uid = me == null ? 0 : Json.i(me, "id");
        o.addProperty("tryoutApplied", uid > 0 && db.has("tryout", uid, Json.i(t, "id")));
        o.addProperty("isChosen", Json.arrayHas(Json.a(t, "chosenUids"), uid));
        o.addProperty("currentTryout", Json.b(t, "current"));
        o.addProperty("applyCount", db.holders("tryout", Json.i(t, "id")).size());
        o.remove("chosenUids");
        return o;
    }

    /** Deletes the caller's own comment on a target of the given kind ("product:", "read:"). */
    JsonElement deleteComment(Call c, String kind) {
        int uid = c.loginId();
        JsonObject x = db.find("comments", c.needId("id", "commentId", "cid"));
        if (x == null || !Json.s(x, "target").startsWith(kind)) {
            throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
        }
        if (Json.i(x, "uid") != uid) {
            throw new ApiError(ApiError.FORBIDDEN, "只能删除自己的评论");
        }
        db.remove("comments", Json.i(x, "id"));
        c.message = "删除成功";
        return new JsonObject();
    }

    JsonElement reportComment(Call c) {
        int uid = c.loginId();
        JsonObject x = db.find("comments", c.needId("id"));
        if (x == null) {
            throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
        }
        if (db.add("report_comment", uid, Json.i(x, "id"))) {
            x.addProperty("reports", Json.i(x, "reports") + 1);
        }
        c.message = "举报成功";
        return new JsonObject();
    }
}
