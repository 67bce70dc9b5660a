// Stand-in for the shop API server: shop items, the cart, checkout and the orders it makes
// (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Shop items with SKUs by merchant (store "shop_items"), the signed-in user's cart lines
 * ("cart_lines": user_id, sku_id, quantity), postages by merchant ("shop_postages"), and the
 * checkout that prices the groups and makes one unpaid order per merchant in "orders".
 */
class CartRoutes {

    static void register(ApiServer server) {
        Store store = server.store();

        // ShopItemRequest.requestItem -> ShopItem {item, server_timestamp}; total_stock summed.
        server.route("GET", "/items/{item_id}", r -> {
            JsonObject item = store.find("shop_items", "id", r.pathParam("item_id"));
            if (item == null) {
                throw new ApiError(404, "商品不存在");
            }
            JsonObject copy = copy(item).getAsJsonObject();
            int stock = 0;
            for (JsonElement sku : item.getAsJsonArray("skus")) {
                stock += sku.getAsJsonObject().get("stock").getAsInt();
            }
            copy.addProperty("total_stock", String.valueOf(stock));
            JsonObject answer = new JsonObject();
            answer.add("item", copy);
            answer.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
            return answer;
        });

        // CartRequest.getCartInfoRequest -> Cart {cart_items}.
        server.route("GET", "/cart", r -> {
            String userId = r.requireUserId();
            JsonArray items = new JsonArray();
            for (JsonElement e : store.list("cart_lines")) {
                JsonObject line = e.getAsJsonObject();
                if (userId.equals(line.get("user_id").getAsString())) {
                    items.add(cartItem(store, line));
                }
            }
            JsonObject cart = new JsonObject();
            cart.add("cart_items", items);
            return cart;
        });

        // CartRequest.getCartCountRequest -> Cart {count}: the quantities in the cart summed.
        server.route("GET", "/cart/stat", r -> {
            String userId = r.requireUserId();
            int count = 0;
            for (JsonElement e : store.list("cart_lines")) {
                JsonObject line = e.getAsJsonObject();
                if (userId.equals(line.get("user_id").getAsString())) {
                    count += line.get("quantity").getAsInt();
                }
            }
            JsonObject cart = new JsonObject();
            cart.addProperty("count", count);
            return cart;
        });

        // CartRequest.updateCartItemRequest: adds the quantity to the sku's line.
        server.route("POST", "/cart", r -> setLine(store, r, true));

        // CartRequest.updateCartItemCountRequest: sets the line's quantity.
        server.route("PATCH", "/cart", r -> setLine(store, r, false));

        // CartRequest.deleteCartItem.
        server.route("DELETE", "/cart/skus/{id}", r -> {
            String userId = r.requireUserId();
            removeLines(store, userId, r.pathParam("id"));
            return new JsonObject();
        });

        // CheckoutsRequest.checkoutGroups(skus "1,2") -> CartGroups {groups}: sku ids by merchant.
        server.route("POST", "/checkout/groups", r -> {
            JsonObject groups = new JsonObject();
            groups.add("groups", groupByMerchant(store, r.param("skus")));
            return groups;
        });

        // CheckoutsRequest.checkoutPostages(skus "1,2") -> Postages: the merchant's kinds per group.
        server.route("POST", "/checkout/postages", r -> {
            JsonArray postages = new JsonArray();
            for (JsonElement group : groupByMerchant(store, r.param("skus"))) {
                String merchant = merchantOf(store, group.getAsJsonArray().get(0).getAsString());
                postages.add(copy(store.data().getAsJsonObject("shop_postages").get(merchant)));
            }
            JsonObject answer = new JsonObject();
            answer.add("postages", postages);
            return answer;
        });

        // CheckoutsRequest.checkoutCouponsRequest -> Coupons {coupons, groups}: the user's unused
        // coupons (status "0", usable storewide), offered to each merchant group.
        server.route("POST", "/checkout/coupons", r -> {
            String userId = r.requireUserId();
            JsonArray mine = new JsonArray();
            for (JsonElement e : store.list("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (userId.equals(c.get("user_id").getAsString()) && "0".equals(c.get("status").getAsString())) {
                    mine.add(copy(c));
                }
            }
            JsonArray groups = new JsonArray();
            for (JsonElement group : groupByMerchant(store, r.param("skus"))) {
                groups.add(mine);
            }
            JsonObject coupons = new JsonObject();
            coupons.add("coupons", mine);
            coupons.add("groups", groups);
            return coupons;
        });

        // CheckoutsRequest.checkoutsAsserts* -> Asserts {amount, orders}: the groups priced.
        server.route("POST", "/checkout/asserts", r -> price(store, r));

        // CheckoutsRequest.checkout -> OrderNos {amount, order_nos}: one unpaid order per group;
        // clean_cart=1 removes those lines from the cart; a gift order (type 2) has no address.
        server.route("POST", "/checkout", r -> {
            String userId = r.requireUserId();
            boolean gift = "2".equals(r.param("type"));
            if (!gift && (isBlank(r.param("ship_name")) || isBlank(r.param("ship_phone")) || isBlank(r.param("ship_street")))) {
                throw new ApiError(400, "收货地址不完整");
            }
            JsonObject priced = price(store, r);
            JsonArray made = new JsonArray();
            int n = store.list("orders").size();
            for (JsonElement e : priced.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                order.addProperty("order_no", "S" + (2001 + n++));
                order.addProperty("user_id", userId);
                order.addProperty("type", gift ? 2 : 1);
                order.addProperty("state", 1);
                order.addProperty("state_cn", "待付款");
                order.addProperty("created_at", System.currentTimeMillis() / 1000);
                order.addProperty("ship_name", r.param("ship_name"));
                order.addProperty("ship_phone", r.param("ship_phone"));
                order.addProperty("ship_district_id", r.param("ship_district_id"));
                order.addProperty("ship_street", r.param("ship_street"));
                order.addProperty("ship_memo", r.param("ship_memo"));
                for (JsonElement coupon : order.getAsJsonArray("coupons")) {
                    store.find("coupons", "id", coupon.getAsJsonObject().get("id").getAsString()).addProperty("status", "1");
                }
                store.list("orders").add(order);
                made.add(order);
                if ("1".equals(r.param("clean_cart"))) {
                    for (JsonElement item : order.getAsJsonArray("order_items")) {
                        removeLines(store, userId, item.getAsJsonObject().get("sku_id").getAsString());
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("amount", priced.get("amount"));
            answer.add("order_nos", made);
            return answer;
        });
    }

    /** Adds to (add) or sets the quantity of the user's line; the stock caps it (error code 3). */
    private static JsonObject setLine(Store store, Request r, boolean add) {
        String userId = r.requireUserId();
        String skuId = r.param("sku_id");
        JsonObject sku = sku(store, skuId);
        if (sku == null) {
            throw new ApiError(404, "商品不存在");
        }
        int quantity = Integer.parseInt(r.param("quantity"));
        JsonObject line = null;
        for (JsonElement e : store.list("cart_lines")) {
            JsonObject l = e.getAsJsonObject();
            if (userId.equals(l.get("user_id").getAsString()) && skuId.equals(l.get("sku_id").getAsString())) {
                line = l;
            }
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("user_id", userId);
            line.addProperty("sku_id", skuId);
            line.addProperty("quantity", 0);
            store.list("cart_lines").add(line);
        }
        int wanted = add ? line.get("quantity").getAsInt() + quantity : quantity;
        int stock = sku.get("stock").getAsInt();
        JsonArray errors = new JsonArray();
        if (wanted > stock) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 3);
            error.addProperty("stock", stock);
            errors.add(error);
            wanted = Math.max(stock, 1);
        }
        line.addProperty("quantity", wanted);
        JsonObject cart = new JsonObject();
        cart.add("cart_item", cartItem(store, line));
        cart.add("errors", errors);
        return cart;
    }

    private static void removeLines(Store store, String userId, String skuId) {
        Iterator<JsonElement> it = store.list("cart_lines").iterator();
        while (it.hasNext()) {
            JsonObject l = it.next().getAsJsonObject();
            if (userId.equals(l.get("user_id").getAsString()) && skuId.equals(l.get("sku_id").getAsString())) {
                it.remove();
            }
        }
    }

    /** A cart line as the app reads it: status 1 when the item is off sale. */
    private static JsonObject cartItem(Store store, JsonObject line) {
        String skuId = line.get("sku_id").getAsString();
        JsonObject sku = sku(store, skuId);
        JsonObject item = store.find("shop_items", "id", sku.get("item_id").getAsString());
        JsonObject cartItem = new JsonObject();
        cartItem.addProperty("sku_id", skuId);
        cartItem.addProperty("title", item.get("title").getAsString());
        cartItem.addProperty("quantity", line.get("quantity").getAsInt());
        cartItem.addProperty("status", item.get("on_sale").getAsBoolean() ? 0 : 1);
        cartItem.add("sku", copy(sku));
        return cartItem;
    }

    private static JsonObject sku(Store store, String skuId) {
        for (JsonElement i : store.list("shop_items")) {
            for (JsonElement s : i.getAsJsonObject().getAsJsonArray("skus")) {
                if (s.getAsJsonObject().get("id").getAsString().equals(skuId)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String merchantOf(Store store, String skuId) {
        JsonObject sku = sku(store, skuId);
        if (sku == null) {
            throw new ApiError(404, "商品不存在");
        }
        return store.find("shop_items", "id", sku.get("item_id").getAsString()).get("merchant_id").getAsString();
    }

    /** "1,2,3" -> [["1","3"],["2"]]: sku ids grouped by merchant in first-seen order. */
    private static JsonArray groupByMerchant(Store store, String skus) {
        JsonObject byMerchant = new JsonObject();
        for (String skuId : skus.split(",")) {
            String merchant = merchantOf(store, skuId.trim());
            if (!byMerchant.has(merchant)) {
                byMerchant.add(merchant, new JsonArray());
            }
            byMerchant.getAsJsonArray(merchant).add(new JsonPrimitive(skuId.trim()));
        }
        JsonArray groups = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> merchant : byMerchant.entrySet()) {
            groups.add(merchant.getValue());
        }
        return groups;
    }

    /**
     * skus [[{sku_id, quantity}]] (or "sku_count,..."), postage_kinds [postage id per group] and
     * coupons [[coupon id] per group] (or one id) -> {amount, orders}: each order's items_price,
     * postage, coupons with what they took off, and amount. Skus over their stock are refused with
     * code 4 and how many of each such item can be had; a coupon that is not the user's unused one
     * (or is chosen twice) with code 3.
     */
    private static JsonObject price(Store store, Request r) {
        JsonArray groups = r.param("skus").startsWith("[") ? new JsonParser().parse(r.param("skus")).getAsJsonArray()
                : skuCounts(r.param("skus"));
        JsonArray kinds = isBlank(r.param("postage_kinds")) ? new JsonArray()
                : new JsonParser().parse(r.param("postage_kinds")).getAsJsonArray();
        String coupons = r.param("coupons");
        JsonArray chosen = new JsonArray();
        if (!isBlank(coupons) && coupons.startsWith("[")) {
            chosen = new JsonParser().parse(coupons).getAsJsonArray();
        } else if (!isBlank(coupons)) {
            JsonArray one = new JsonArray();
            one.add(new JsonPrimitive(coupons));
            chosen.add(one);
        }
        JsonObject left = new JsonObject();
        Set<String> overStock = new HashSet<>();
        Set<String> usedIds = new HashSet<>();
        JsonArray rejected = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray orders = new JsonArray();
        for (int g = 0; g < groups.size(); g++) {
            BigDecimal itemsPrice = BigDecimal.ZERO;
            JsonArray items = new JsonArray();
            String merchant = null;
            for (JsonElement e : groups.get(g).getAsJsonArray()) {
                String skuId = e.getAsJsonObject().get("sku_id").getAsString();
                int quantity = e.getAsJsonObject().get("quantity").getAsInt();
                JsonObject sku = sku(store, skuId);
                merchant = merchantOf(store, skuId);
                String itemId = sku.get("item_id").getAsString();
                int stock = sku.get("stock").getAsInt();
                left.addProperty(itemId, String.valueOf((left.has(itemId) ? left.get(itemId).getAsInt() : 0) + Math.min(quantity, stock)));
                if (quantity > stock) {
                    overStock.add(itemId);
                }
                BigDecimal price = new BigDecimal(sku.get("price").getAsString());
                itemsPrice = itemsPrice.add(price.multiply(BigDecimal.valueOf(quantity)));
                JsonObject item = new JsonObject();
                item.addProperty("sku_id", skuId);
                item.addProperty("quantity", quantity);
                item.addProperty("unit_price", price.toPlainString());
                item.addProperty("title", store.find("shop_items", "id", sku.get("item_id").getAsString()).get("title").getAsString());
                item.addProperty("cover_image_url", sku.get("cover_image_url").getAsString());
                item.add("specs", copy(sku.get("specs")));
                items.add(item);
            }
            BigDecimal postage = BigDecimal.ZERO;
            String kind = g < kinds.size() ? kinds.get(g).getAsString() : null;
            for (JsonElement p : store.data().getAsJsonObject("shop_postages").getAsJsonArray(merchant)) {
                if (kind == null || kind.equals(p.getAsJsonObject().get("id").getAsString())) {
                    postage = new BigDecimal(p.getAsJsonObject().get("amount").getAsString());
                    break;
                }
            }
            BigDecimal amount = itemsPrice.add(postage);
            JsonObject order = new JsonObject();
            order.addProperty("total", amount.setScale(2).toPlainString());
            JsonArray used = new JsonArray();
            for (JsonElement id : g < chosen.size() ? chosen.get(g).getAsJsonArray() : new JsonArray()) {
                JsonObject coupon = store.find("coupons", "id", id.getAsString());
                if (coupon == null || !coupon.get("user_id").getAsString().equals(r.userId())
                        || !"0".equals(coupon.get("status").getAsString()) || !usedIds.add(id.getAsString())) {
                    rejected.add(id);
                    continue;
                }
                BigDecimal reduced = new BigDecimal(coupon.get("reduction").getAsString()).min(amount);
                amount = amount.subtract(reduced);
                JsonObject usedCoupon = copy(coupon).getAsJsonObject();
                usedCoupon.addProperty("total_reduced", reduced.setScale(2).toPlainString());
                used.add(usedCoupon);
            }
            total = total.add(amount);
            order.addProperty("items_price", itemsPrice.setScale(2).toPlainString());
            order.addProperty("postage", postage.setScale(2).toPlainString());
            order.addProperty("amount", amount.setScale(2).toPlainString());
            order.add("coupons", used);
            order.add("order_items", items);
            orders.add(order);
        }
        if (!overStock.isEmpty()) {
            JsonObject items = new JsonObject();
            for (String itemId : overStock) {
                items.add(itemId, left.get(itemId));
            }
            throw new ApiError("库存不足", reasons(4, "库存不足", "items", items));
        }
        if (rejected.size() > 0) {
            throw new ApiError("礼券不可用", reasons(3, "礼券不可用", "coupons", rejected));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("amount", total.setScale(2).toPlainString());
        answer.add("orders", orders);
        return answer;
    }

    /** A refused checkout's one reason: [{code, text, name: value}]. */
    private static JsonArray reasons(int code, String text, String name, JsonElement value) {
        JsonObject reason = new JsonObject();
        reason.addProperty("code", code);
        reason.addProperty("text", text);
        reason.add(name, value);
        JsonArray reasons = new JsonArray();
        reasons.add(reason);
        return reasons;
    }

    /** The settlement screen's "sku_count,sku_count" as one group [[{sku_id, quantity}]]. */
    private static JsonArray skuCounts(String skus) {
        JsonArray group = new JsonArray();
        for (String skuCount : skus.split(",")) {
            JsonObject sku = new JsonObject();
            sku.addProperty("sku_id", skuCount.substring(0, skuCount.lastIndexOf('_')));
            sku.addProperty("quantity", Integer.parseInt(skuCount.substring(skuCount.lastIndexOf('_') + 1)));
            group.add(sku);
        }
        JsonArray groups = new JsonArray();
        groups.add(group);
        return groups;
    }

    /** A copy, so answers never share objects with the store. */
    private static JsonElement copy(JsonElement element) {
        return new JsonParser().parse(element.toString());
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
