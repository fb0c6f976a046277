/*
 * Part of the stand-in for the app's backend (see StubServer): the welfare store, flash sales,
 * fund redemption, orders, payment requests, beauty-service orders and shipping addresses
 * (/buy/*, /buyout/*, /../code/api/*).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

final class Shop {
    /** Minutes an unpaid order is held before it lapses (status -2). */
    static final int PAY_MINUTES = 15;

    private final Api api;
    private final Store db;
    private final Views v;

    Shop(Api api) {
        this.api = api;
        this.db = api.db;
        this.v = api.views;
    }

    void register() {
        // ---------------------------------------------------------- store front
        api.on("/buy/getBuyProductMainList", c -> db.doc("temai"));
        api.on("/buy/getAllBuyProductList", c -> {
            JsonObject me = c.me();
            List<JsonObject> rows = api.select("buyItems", b -> !"service".equals(Json.s(b, "dataType")));
            rows.sort((a, b) -> Json.s(a, "sortID").compareTo(Json.s(b, "sortID")));
            JsonObject out = Api.listReply(Api.page(c, rows), b -> v.buyItem(b, me));
            Views.copyInto(db.doc("productHead"), out);
            return out;
        });
        api.on("/buy/getBuyProductList", c -> itemsOf(c, c.needId("bcid")));
        api.on("/buyout/getBuyoutList", c -> itemsOf(c, c.needId("cmcid")));
        api.on("/buyout/checkBuyoutStatus", c -> {
            JsonObject me = c.login();
            JsonObject item = item(c.needId("buyout_id"));
            checkBuyable(me, item, Json.i(item, "maxDiscount"));
            return v.buyItem(item, me);
        });

        // ---------------------------------------------------------- ordering (encrypted replies)
        api.onEncrypted("/buyout/orderConfirmation", c -> {
            JsonObject me = c.login();
            JsonObject item = item(c.needId("buyout_id"));
            JsonObject out = v.buyItem(item, me);
            out.addProperty("buyout_id", Json.i(item, "id"));
            out.addProperty("image", Json.a(item, "image").size() > 0 ? Json.a(item, "image").get(0).getAsString() : "");
            out.addProperty("individual_price", price(item));
            out.addProperty("quantity", 1);
            out.addProperty("total_price", price(item) + Json.i(item, "shipping_cost"));
            out.addProperty("creditAvailable", Json.i(me, "credit"));
            // fund can be used when the item takes some and the user has at least one yuan's worth
            out.addProperty("discountAvailable", Json.i(item, "maxDiscount") > 0
                    && Json.i(me, "credit") >= Math.max(1, Json.i(item, "creditRatio")));
            out.addProperty("creditRatio", Math.max(1, Json.i(item, "creditRatio")));
            out.addProperty("systemTime", Store.now());
            JsonObject address = defaultAddress(Json.i(me, "id"));
            out.add("buyerInfo", address == null ? null : v.address(address));
            out.addProperty("dataType", c.str("type", Json.s(item, "dataType")));
            return out;
        });
        api.onEncrypted("/buyout/placeBuyoutOrder", c -> {
            JsonObject me = c.login();
            JsonObject item = item(c.needId("id"));
            int credit = Math.max(0, c.num("credit", 0));
            checkBuyable(me, item, credit);
            if (credit > Json.i(item, "maxDiscount") * Math.max(1, Json.i(item, "creditRatio"))) {
                throw new ApiError(ApiError.ORDER, "超出该商品可抵扣的基金");
            }
            JsonObject address = defaultAddress(Json.i(me, "id"));
            if (address == null) {
                throw new ApiError(ApiError.ORDER, "请先添加收货地址");
            }
            String identity = c.str("identityNumber");
            if (identity != null) {
                if (!Api.isIdentityNumber(identity)) {
                    throw new ApiError(ApiError.IDENTITY, "请填写正确的收件人身份证号");
                }
                address.addProperty("identityNumber", identity);
            }
            Api.credit(me, -credit);
            JsonObject order = newOrder(me, item, price(item), credit, Json.i(address, "id"), c.str("type", Json.s(item, "dataType")));
            return Json.obj("order_id", Json.s(order, "order_id"), "status", Json.i(order, "status"));
        });
        api.onEncrypted("/buyout/initBuyoutOrder", c -> {
            JsonObject me = c.login();
            JsonObject item = item(c.needId("id"));
            String mobile = c.need("mobile");
            if (!Api.isMobile(mobile)) {
                throw new ApiError(ApiError.BAD_VALUE, "手机号格式错误");
            }
            int credit = Math.max(0, c.num("credit", 0));
            checkBuyable(me, item, credit);
            // the page's price (medicine and injection fee) when it sends one
            double amount = c.has("amount") ? Double.parseDouble(c.str("amount")) : price(item);
            if (amount <= 0) {
                throw new ApiError(ApiError.BAD_VALUE, "价格错误");
            }
            Api.credit(me, -credit);
            JsonObject order = newOrder(me, item, amount, credit, 0, "service");
            order.addProperty("mobile", mobile);
            order.addProperty("medicine_id", c.num("pid"));
            return Json.obj("order_id", Json.s(order, "order_id"), "status", Json.i(order, "status"));
        });
        api.onRaw("/code/api/getSystemDataDetailAction.action", c -> {
            JsonObject item = null;
            int id = c.needId("id");
            for (JsonObject b : db.table("buyItems")) {
                if (Json.i(b, "id") == id || b.has("medicine") && Json.i(b.getAsJsonObject("medicine"), "id") == id) {
                    item = b;
                }
            }
            if (item == null || !item.has("medicine")) {
                throw new ApiError(ApiError.NOT_FOUND, "服务不存在");
            }
            JsonObject details = item.getAsJsonObject("medicine").deepCopy();
            details.addProperty("id", Json.i(item, "id"));
            // This page's reply is read from the raw body: "msg" and "systemDetails" at its top.
            c.message = "success";
            return Json.obj("msg", "success", "systemDetails", details);
        });

        // ---------------------------------------------------------- orders
        api.on("/buyout/getBuyoutOrderList", c -> {
            int uid = c.loginId();
            List<JsonObject> rows = api.select("orders", o -> Json.i(o, "uid") == uid);
            for (JsonObject o : rows) {
                lapse(o);
            }
            return Api.listReply(Api.page(c, rows), v::order);
        });
        api.onEncrypted("/buyout/getBuyoutOrderDetails", c -> v.order(lapse(myOrder(c, c.need("id")))));
        api.onEncrypted("/buyout/checkBuyoutOrderStatus", c -> {
            JsonObject o = lapse(myOrder(c, c.need("id")));
            return Json.obj("status", Json.i(o, "status"), "order_id", Json.s(o, "order_id"));
        });
        api.on("/buyout/cancelBuyoutOrder", c -> {
            JsonObject me = c.login();
            JsonObject o = lapse(myOrder(c, c.need("id")));
            int status = Json.i(o, "status");
            if (status == 0) {
                o.addProperty("status", -1);
                restore(me, o);
                c.message = "订单已取消";
            } else if (status == 1 || status == 2) {
                o.addProperty("status", 4);
                c.message = "已申请退款";
            } else {
                throw new ApiError(ApiError.ORDER, "订单状态异常，请刷新后重试~");
            }
            return Json.obj("status", Json.i(o, "status"));
        });
        api.onEncrypted("/buyout/requestWeiXinPay", c -> {
            JsonObject o = lapse(myOrder(c, c.need("order_id")));
            if (Json.i(o, "status") != 0) {
                throw new ApiError(ApiError.ORDER, Json.i(o, "status") == -2 ? "订单已超时" : "该订单无需支付");
            }
            // WeChat Pay hands out a real prepay_id from its unified-order call and signs the
            // app's parameters with the merchant's key, while this stub makes up the prepay_id,
            // nonce and sign locally, so the WeChat payment service itself would reject them.
            String prepay = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            long timestamp = System.currentTimeMillis() / 1000;
            String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            o.addProperty("prepay_id", prepay);
            return Json.obj("prepay_id", prepay, "nonce_str", nonce, "timestamp", timestamp,
                    "sign", Users.md5(prepay + nonce + timestamp).toUpperCase());
        });

        // ---------------------------------------------------------- addresses
        api.onEncrypted("/buyout/getBuyoutBuyerAddress", c -> {
            int uid = c.loginId();
            List<JsonObject> rows = api.select("addresses", a -> Json.i(a, "uid") == uid);
            rows.sort((a, b) -> Boolean.compare(Json.b(b, "isDefault"), Json.b(a, "isDefault")));
            return Api.listReply(rows, v::address);
        });
        api.on("/buyout/addBuyoutBuyerAddress", c -> {
            int uid = c.loginId();
            JsonObject a = Json.obj("uid", uid);
            fillAddress(c, a);
            boolean first = api.select("addresses", x -> Json.i(x, "uid") == uid).isEmpty();
            a.addProperty("isDefault", first);
            db.insert("addresses", a);
            c.message = "添加成功";
            return v.address(a);
        });
        api.on("/buyout/modifyBuyoutBuyerAddress", c -> {
            JsonObject a = myAddress(c);
            fillAddress(c, a);
            c.message = "修改成功";
            return v.address(a);
        });
        api.on("/buyout/delBuyoutBuyerAddress", c -> {
            JsonObject a = myAddress(c);
            int uid = Json.i(a, "uid");
            db.remove("addresses", Json.i(a, "id"));
            if (Json.b(a, "isDefault")) {
                List<JsonObject> rest = api.select("addresses", x -> Json.i(x, "uid") == uid);
                if (!rest.isEmpty()) {
                    rest.get(0).addProperty("isDefault", true);
                }
            }
            c.message = "删除成功";
            return new JsonObject();
        });
        api.on("/buyout/setBuyoutBuyerAddress", c -> {
            JsonObject a = myAddress(c);
            int uid = Json.i(a, "uid");
            for (JsonObject x : db.table("addresses")) {
                if (Json.i(x, "uid") == uid) {
                    x.addProperty("isDefault", Json.i(x, "id") == Json.i(a, "id"));
                }
            }
            String orderId = c.str("order_id");
            if (orderId != null && !"0".equals(orderId)) {
                JsonObject o = lapse(myOrder(c, orderId));
                if (Json.i(o, "status") != 0) {
                    throw new ApiError(ApiError.ORDER, "订单已支付，不能修改地址");
                }
                o.addProperty("addressId", Json.i(a, "id"));
            }
            c.message = "设置成功";
            return v.address(a);
        });
    }

    /** Marks an order paid (what the payment SDK's confirmation would do); see StubServer.payOrder. */
    boolean pay(String orderId) {
        for (JsonObject o : db.table("orders")) {
            if (Json.s(o, "order_id").equals(orderId) && Json.i(lapse(o), "status") == 0) {
                o.addProperty("status", "service".equals(Json.s(o, "dataType")) ? 1 : 2);
                o.addProperty("display_text", "已支付");
                if ("service".equals(Json.s(o, "dataType"))) {
                    issueVoucher(o);
                }
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    /** A paid service order gets its voucher code (serviceTag) and the item's last day of use. */
    private void issueVoucher(JsonObject o) {
        o.addProperty("serviceTag", String.format("%08d", Math.floorMod(UUID.randomUUID().getMostSignificantBits(), 100000000L)));
        JsonObject item = db.find("buyItems", Json.i(o, "buyout_id"));
        if (item != null) {
            o.addProperty("expireDate", Json.s(item, "expireDate"));
        }
    }

    private JsonElement itemsOf(Call c, int category) {
        JsonObject me = c.me();
        JsonObject cat = db.find("buyCategories", category);
        List<JsonObject> rows = api.select("buyItems", b -> Json.i(b, "bcid") == category);
        if (cat == null && rows.isEmpty()) {
            throw new ApiError(ApiError.NOT_FOUND, "分类不存在");
        }
        rows.sort((a, b) -> Json.s(a, "sortID").compareTo(Json.s(b, "sortID")));
        JsonObject out = Api.listReply(Api.page(c, rows), b -> v.buyItem(b, me));
        out.addProperty("isAttention", me != null && db.has("attention_category", Json.i(me, "id"), category));
        out.addProperty("attentionCount", db.holders("attention_category", category).size());
        out.addProperty("totalCount", rows.size());
        // the head of the list: the rules link (activeTitle, url), the blurb and the cover
        out.addProperty("activeTitle", cat == null ? "" : Json.s(cat, cat.has("activeTitle") ? "activeTitle" : "categoryName"));
        out.addProperty("description", cat == null ? "" : Json.s(cat, cat.has("description") ? "description" : "categoryName"));
        for (String key : new String[]{"url", "categoryImage", "categoryCoverImage"}) {
            if (cat != null && cat.has(key)) {
                out.add(key, cat.get(key));
            }
        }
        return out;
    }

    private JsonObject item(int id) {
        JsonObject item = db.find("buyItems", id);
        if (item == null) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        return item;
    }

    private void checkBuyable(JsonObject me, JsonObject item, int credit) {
        int status = Views.saleStatus(item);
        if (status == 0) {
            throw new ApiError(ApiError.NOT_STARTED, "活动还没开始");
        }
        if (status == 2) {
            throw new ApiError(ApiError.SOLD_OUT, "已经被抢光了");
        }
        // a fund redemption needs the item's whole fund (maxDiscount yuan at creditRatio fund a yuan)
        int fundNeeded = Json.i(item, "maxDiscount") * Math.max(1, Json.i(item, "creditRatio"));
        if ("miaoSha".equals(Json.s(item, "dataType")) && Json.i(me, "credit") < Math.max(credit, fundNeeded)) {
            throw new ApiError(ApiError.NO_FUND, "基金不足");
        }
        if (Json.i(me, "credit") < credit) {
            throw new ApiError(ApiError.NO_FUND, "基金不足");
        }
        for (JsonObject o : db.table("orders")) {
            if (Json.i(o, "uid") == Json.i(me, "id") && Json.i(o, "buyout_id") == Json.i(item, "id")
                    && Json.i(lapse(o), "status") >= 0 && !"service".equals(Json.s(item, "dataType"))) {
                throw new ApiError(ApiError.ORDER, "每人限购一件，你已经抢到过了");
            }
        }
    }

    /**
     * The unit price before fund: the sale price, plus for a fund redemption ("500基金+1元") the
     * yuan its fund stands for, so that using the whole fund leaves the sale price to pay.
     */
    private static double price(JsonObject item) {
        return Json.d(item, "price_now") + ("miaoSha".equals(Json.s(item, "dataType")) ? Json.i(item, "maxDiscount") : 0);
    }

    private JsonObject newOrder(JsonObject me, JsonObject item, double price, int credit, int addressId, String dataType) {
        item.addProperty("stock", Json.i(item, "stock") - 1);
        double discount = credit / (double) Math.max(1, Json.i(item, "creditRatio"));
        double total = Math.max(0, price + Json.i(item, "shipping_cost") - discount);
        String orderId = "MF" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + String.format("%04d", db.table("orders").size() + 1);
        JsonObject order = Json.obj("order_id", orderId, "uid", Json.i(me, "id"), "buyout_id", Json.i(item, "id"),
                "pid", Json.i(item, "pid"), "status", total == 0 ? ("service".equals(dataType) ? 1 : 2) : 0,
                "shipping_cost", Json.i(item, "shipping_cost"), "discountAmount", (int) Math.round(discount), "quantity", 1,
                "total_price", total, "individual_price", price, "title", Json.s(item, "title"),
                "image", Json.a(item, "image").size() > 0 ? Json.a(item, "image").get(0).getAsString() : "",
                "createTime", Store.now(), "addressId", addressId, "dataType", dataType,
                "description", Json.s(item, "description"), "display_text", total == 0 ? "已支付" : "待支付", "credit", credit);
        if (total == 0 && "service".equals(dataType)) {
            issueVoucher(order);
        }
        return db.insert("orders", order);
    }

    /** An unpaid order older than PAY_MINUTES lapses: status -2, stock and credit given back. */
    private JsonObject lapse(JsonObject o) {
        if (Json.i(o, "status") == 0) {
            try {
                long created = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Json.s(o, "createTime")).getTime();
                if (System.currentTimeMillis() - created > PAY_MINUTES * 60_000L) {
                    o.addProperty("status", -2);
                    JsonObject owner = db.find("users", Json.i(o, "uid"));
                    if (owner != null) {
                        restore(owner, o);
                    }
                }
            } catch (java.text.ParseException ignored) {
                // a seeded order without a parseable time keeps its status
            }
        }
        return o;
    }

    private void restore(JsonObject owner, JsonObject o) {
        Api.credit(owner, Json.i(o, "credit"));
        JsonObject item = db.find("buyItems", Json.i(o, "buyout_id"));
        if (item != null) {
            item.addProperty("stock", Json.i(item, "stock") + 1);
        }
    }

    private JsonObject myOrder(Call c, String orderId) {
        int uid = c.loginId();
        for (JsonObject o : db.table("orders")) {
            if (Json.s(o, "order_id").equals(orderId) || String.valueOf(Json.i(o, "id")).equals(orderId)) {
                if (Json.i(o, "uid") != uid) {
                    break;
                }
                return o;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
    }

    private JsonObject defaultAddress(int uid) {
        JsonObject first = null;
        for (JsonObject a : db.table("addresses")) {
            if (Json.i(a, "uid") == uid) {
                if (Json.b(a, "isDefault")) {
                    return a;
                }
                if (first == null) {
                    first = a;
                }
            }
        }
        return first;
    }

    private JsonObject myAddress(Call c) {
        int uid = c.loginId();
        JsonObject a = db.find("addresses", c.needId("address_id"));
        if (a == null || Json.i(a, "uid") != uid) {
            throw new ApiError(ApiError.NOT_FOUND, "地址不存在");
        }
        return a;
    }

    private void fillAddress(Call c, JsonObject a) {
        String name = c.need("name").trim();
        String mobile = c.need("mobile");
        if (!Api.isMobile(mobile)) {
            throw new ApiError(ApiError.BAD_VALUE, "手机号格式错误");
        }
        String identity = c.str("identityNumber");
        if (identity != null && !Api.isIdentityNumber(identity)) {
            throw new ApiError(ApiError.IDENTITY, "请填写正确的收件人身份证号");
        }
        a.addProperty("name", name);
        a.addProperty("mobile", mobile);
        // an edit that leaves the region as it was sends no region ids: the stored ones stay
        String province = c.str("province_id", a.has("province_id") ? Json.s(a, "province_id") : null);
        if (province == null) {
            throw new ApiError(ApiError.MISSING, "缺少参数: province_id");
        }
        a.addProperty("province_id", province);
        a.addProperty("city_id", c.str("city_id", Json.s(a, "city_id")));
        a.addProperty("district_id", c.str("district_id", Json.s(a, "district_id")));
        a.addProperty("address", c.need("address"));
        a.addProperty("full_address", c.str("full_address", c.str("address")));
        a.addProperty("identityNumber", identity == null ? Json.s(a, "identityNumber") : identity);
    }
}
