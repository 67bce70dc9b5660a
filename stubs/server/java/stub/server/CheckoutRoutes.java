// Stand-in for the shop API server: the address picker's areas and the payment of orders
// (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * The area tree (store "areas": {id, name, subareas}) and charges for paying the user's unpaid
 * orders (store "charges": {id, channel, order_nos, amount, paid, notify_url}). The payment
 * service reports a paid charge to its notify_url; the charge's orders then become paid (state 2).
 */
class CheckoutRoutes {

    private static final int UNPAID = 1, PAID = 2;
    private static final String NOTIFY_URL = "https://api.shop.example/v1/payments/notify";

    static void register(ApiServer server) {
        Store store = server.store();

        // AreasRequest.getAreas -> Areas {areas}: provinces with their cities and districts.
        server.route("GET", "/areas", r -> {
            JsonObject answer = new JsonObject();
            answer.add("areas", copy(store.list("areas")));
            return answer;
        });

        // OrdersRequest.orderPingPpRequest(channel, order_nos "S1,S2") -> Charge: the user's unpaid
        // orders summed, for the payment service.
        server.route("POST", "/orders/payments/pingpp", r -> {
            String userId = r.requireUserId();
            String channel = r.param("channel");
            if (!"alipay".equals(channel) && !"wx".equals(channel)) {
                throw new ApiError(400, "请选择支付方式");
            }
            BigDecimal amount = BigDecimal.ZERO;
            JsonArray orderNos = new JsonArray();
            for (String orderNo : r.param("order_nos").split(",")) {
                JsonObject order = store.find("orders", "order_no", orderNo.trim());
                if (order == null || !userId.equals(order.get("user_id").getAsString())) {
                    throw new ApiError(404, "订单不存在");
                }
                if (order.get("state").getAsInt() != UNPAID) {
                    throw new ApiError(422, "订单不是待付款状态");
                }
                amount = amount.add(new BigDecimal(order.get("amount").getAsString()));
                orderNos.add(new JsonPrimitive(orderNo.trim()));
            }
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
            charge.addProperty("channel", channel);
            charge.add("order_nos", orderNos);
            charge.addProperty("amount", amount.setScale(2).toPlainString());
            charge.addProperty("paid", false);
            charge.addProperty("notify_url", NOTIFY_URL);
            store.list("charges").add(charge);
            return copy(charge);
        });

        // The payment service's notice (form field id): the charge is paid and its orders too.
        server.route("POST", "/payments/notify", r -> {
            JsonObject charge = store.find("charges", "id", r.param("id"));
            if (charge == null) {
                throw new ApiError(404, "支付单不存在");
            }
            if (!charge.get("paid").getAsBoolean()) {
                charge.addProperty("paid", true);
                for (JsonElement orderNo : charge.getAsJsonArray("order_nos")) {
                    JsonObject order = store.find("orders", "order_no", orderNo.getAsString());
                    order.addProperty("state", PAID);
                    order.addProperty("state_cn", "待发货");
                }
            }
            return new JsonObject();
        });
    }

    /** A copy, so answers never share objects with the store. */
    private static JsonElement copy(JsonElement element) {
        return new JsonParser().parse(element.toString());
    }
}
