// Stand-in for the shop API server: my orders, gifts received and coupons (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user's orders (store list "orders", made by the cart's checkout or seeded:
 * {order_no, user_id, type, state, state_cn, created_at, expired_at, amount, order_items, ship_*,
 * merchant, express {title, express_no, track}, refund, receivers}), paged newest first and
 * filtered by state; cancelling an unpaid or paid order, confirming receipt of a shipped one.
 * Coupons (list "coupons": {id, user_id, title, html, reduction, status "0" unused / "1" used})
 * paged and filtered by status;
 * redeem codes (list "coupon_codes": {code, title, html, reduction, redeemed_by}) each redeemed once.
 * Times are seconds; an unpaid order without an expiry closes 30 minutes after it was made.
 * An order made by the checkout names its district by id (ship_district_id); answers give its
 * name from the area tree (store "areas").
 */
class OrderRoutes {

    private static final int DEFAULT_LIMIT = 20;
    private static final int UNPAID = 1, PAID = 2, SHIPPED = 3, DONE = 4, CLOSED = 5;
    private static final String[] STATE_CN = {"", "待付款", "待发货", "已发货", "已完成", "已关闭"};
    private static final long PAY_SECONDS = 30 * 60;
    private static final String GIFT_PAGE = "https://www.giftshop.example/gifts/";

    static void register(ApiServer server) {
        Store store = server.store();
        // seeded orders without a time are made when the server starts
        for (JsonElement e : store.list("orders")) {
            if (e.getAsJsonObject().get("created_at").getAsLong() == 0) {
                e.getAsJsonObject().addProperty("created_at", now());
            }
        }

        // OrdersRequest.requestOrders({offset, limit[, status "1,2"]}) -> Orders {objects, paging,
        // server_timestamp}.
        server.route("GET", "/orders", r -> {
            String userId = r.requireUserId();
            List<String> states = r.param("status") == null ? null : Arrays.asList(r.param("status").split(","));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (userId.equals(o.get("user_id").getAsString())) {
                    expire(o);
                    if (states == null || states.contains(o.get("state").getAsString())) {
                        mine.add(view(store, o));
                    }
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
            JsonObject answer = page(r, mine, "/orders");
            answer.addProperty("server_timestamp", now());
            return answer;
        });

        // OrdersRequest.requestOrder(no) -> Order {order, refund, server_timestamp}.
        server.route("GET", "/orders/{order_no}", r -> {
            JsonObject order = order(store, r);
            JsonObject answer = new JsonObject();
            answer.add("order", view(store, order));
            answer.add("refund", order.has("refund") ? order.get("refund") : JsonNull.INSTANCE);
            answer.addProperty("server_timestamp", now());
            return answer;
        });

        // OrdersRequest.requestCancelOrder(no): an unpaid or paid order is closed.
        server.route("POST", "/orders/{order_no}/cancel", r -> {
            JsonObject order = order(store, r);
            int state = order.get("state").getAsInt();
            if (state != UNPAID && state != PAID) {
                throw new ApiError(422, "订单当前状态不能取消");
            }
            setState(order, CLOSED);
            r.message = "订单已取消";
            JsonObject message = new JsonObject();
            message.addProperty("message", r.message);
            return message;
        });

        // OrdersRequest.requestCancellation(no) -> Cancellation {confirmation}: the text shown
        // before a paid order is cancelled.
        server.route("POST", "/orders/{order_no}/apply_for_cancellation", r -> {
            JsonObject order = order(store, r);
            if (order.get("state").getAsInt() != PAID) {
                throw new ApiError(422, "订单当前状态不能申请取消");
            }
            JsonObject cancellation = new JsonObject();
            cancellation.addProperty("confirmation", "取消后货款 " + order.get("amount").getAsString() + " 元将原路退回，确定取消吗？");
            return cancellation;
        });

        // OrdersRequest.requestConfirmOrder(no): a shipped order is done.
        server.route("POST", "/orders/{order_no}/confirm", r -> {
            JsonObject order = order(store, r);
            if (order.get("state").getAsInt() != SHIPPED) {
                throw new ApiError(422, "订单还没有发货");
            }
            setState(order, DONE);
            return view(store, order);
        });

        // OrdersRequest.requestGiftReceiveInfo(no) -> ShopReceiveInfo {total, received, receivers,
        // order_item_info, refund}.
        server.route("GET", "/orders/{order_no}/gifts", r -> {
            JsonObject order = order(store, r);
            JsonArray receivers = order.has("receivers") ? order.getAsJsonArray("receivers") : new JsonArray();
            int total = 0;
            for (JsonElement e : order.getAsJsonArray("order_items")) {
                total += e.getAsJsonObject().get("quantity").getAsInt();
            }
            JsonObject info = new JsonObject();
            info.addProperty("total", total);
            info.addProperty("received", receivers.size());
            info.add("receivers", receivers);
            info.add("order_item_info", order.get("order_items"));
            info.add("refund", order.has("refund") ? order.get("refund") : JsonNull.INSTANCE);
            return info;
        });

        // OrdersRequest.requestGiftShareInfo(no, remark) -> PresentBean {title, description,
        // icon_url, url}: the giver's message is kept with the gift order, the page names its gift.
        server.route("POST", "/orders/{order_no}/gifts/share", r -> {
            JsonObject order = order(store, r);
            order.addProperty("remark", r.param("remark"));
            JsonObject item = order.getAsJsonArray("order_items").get(0).getAsJsonObject();
            JsonObject present = new JsonObject();
            present.addProperty("title", item.get("title").getAsString());
            present.addProperty("description", r.param("remark"));
            present.addProperty("icon_url", item.get("cover_image_url").getAsString());
            present.addProperty("url", GIFT_PAGE + order.get("order_no").getAsString());
            return present;
        });

        // CouponsRequest.requestCoupon({offset, limit[, status "0,1,2"]}) -> CouponsInfo {objects,
        // paging}, newest first.
        server.route("GET", "/coupons", r -> {
            String userId = r.requireUserId();
            List<String> states = r.param("status") == null ? null : Arrays.asList(r.param("status").split(","));
            List<JsonObject> mine = new ArrayList<>();
            JsonArray all = store.list("coupons");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (userId.equals(c.get("user_id").getAsString())
                        && (states == null || states.contains(c.get("status").getAsString()))) {
                    mine.add(c);
                }
            }
            return page(r, mine, "/coupons");
        });

        // RedeemRequest.redeemCoupon(code): the code's coupon joins the user's coupons, once.
        server.route("POST", "/redeem/{code}", r -> {
            String userId = r.requireUserId();
            JsonObject code = store.find("coupon_codes", "code", r.pathParam("code"));
            if (code == null) {
                throw new ApiError(404, "兑换码无效");
            }
            if (code.has("redeemed_by") && !code.get("redeemed_by").isJsonNull()) {
                throw new ApiError(422, "兑换码已被使用");
            }
            code.addProperty("redeemed_by", userId);
            JsonObject coupon = new JsonObject();
            coupon.addProperty("id", "c" + (store.list("coupons").size() + 1));
            coupon.addProperty("user_id", userId);
            coupon.addProperty("title", code.get("title").getAsString());
            coupon.addProperty("html", code.get("html").getAsString());
            coupon.addProperty("reduction", code.get("reduction").getAsString());
            coupon.addProperty("status", "0");
            coupon.addProperty("activated_at", String.valueOf(now()));
            store.list("coupons").add(coupon);
            r.message = "兑换成功";
            return coupon;
        });
    }

    /** The signed-in user's order of the path, 404 for another's or none. */
    private static JsonObject order(Store store, Request r) {
        String userId = r.requireUserId();
        JsonObject order = store.find("orders", "order_no", r.pathParam("order_no"));
        if (order == null || !userId.equals(order.get("user_id").getAsString())) {
            throw new ApiError(404, "订单不存在");
        }
        expire(order);
        return order;
    }

    /**
     * A copy of the order for an answer, its items naming the order, with the name of its district
     * when it has only the id.
     */
    private static JsonObject view(Store store, JsonObject order) {
        JsonObject copy = new JsonParser().parse(order.toString()).getAsJsonObject();
        for (JsonElement item : copy.getAsJsonArray("order_items")) {
            item.getAsJsonObject().add("order_no", copy.get("order_no"));
        }
        if (!copy.has("ship_district") && copy.has("ship_district_id") && !copy.get("ship_district_id").isJsonNull()) {
            String path = areaPath(store.list("areas"), copy.get("ship_district_id").getAsString());
            if (path != null) {
                copy.addProperty("ship_district", path);
            }
        }
        return copy;
    }

    /** "province city district" names down to the area of the id (a city named as its province once), or null. */
    private static String areaPath(JsonArray areas, String id) {
        for (JsonElement e : areas) {
            JsonObject area = e.getAsJsonObject();
            String name = area.get("name").getAsString();
            if (id.equals(area.get("id").getAsString())) {
                return name;
            }
            if (area.has("subareas")) {
                String rest = areaPath(area.getAsJsonArray("subareas"), id);
                if (rest != null) {
                    return rest.startsWith(name) ? rest : name + " " + rest;
                }
            }
        }
        return null;
    }

    /** Gives an unpaid order its expiry and closes it once that has passed. */
    private static void expire(JsonObject order) {
        if (order.get("state").getAsInt() != UNPAID) {
            return;
        }
        if (!order.has("expired_at") || order.get("expired_at").getAsLong() == 0) {
            order.addProperty("expired_at", order.get("created_at").getAsLong() + PAY_SECONDS);
        }
        if (order.get("expired_at").getAsLong() <= now()) {
            setState(order, CLOSED);
        }
    }

    private static void setState(JsonObject order, int state) {
        order.addProperty("state", state);
        order.addProperty("state_cn", STATE_CN[state]);
        order.addProperty("update_at", String.valueOf(now()));
    }

    /** {objects, paging {next_url}} of the offset/limit slice. */
    private static JsonObject page(Request r, List<JsonObject> all, String path) {
        int offset = r.param("offset") == null ? 0 : Math.max(StartRoutes.intParam(r.param("offset"), "offset"), 0);
        int limit = r.param("limit") == null ? DEFAULT_LIMIT : StartRoutes.intParam(r.param("limit"), "limit");
        JsonArray objects = new JsonArray();
        for (int i = offset; i < all.size() && objects.size() < limit; i++) {
            objects.add(all.get(i));
        }
        int next = offset + objects.size();
        JsonObject paging = new JsonObject();
        paging.add("next_url", next < all.size()
                ? new JsonPrimitive(path + "?offset=" + next + "&limit=" + limit) : JsonNull.INSTANCE);
        JsonObject answer = new JsonObject();
        answer.add("objects", objects);
        answer.add("paging", paging);
        return answer;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
