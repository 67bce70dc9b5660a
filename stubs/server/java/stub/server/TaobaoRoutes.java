// Stand-in for the Taobao h5 search host (api.m.taobao.com), served by the same server (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The item search of the Taobao h5 host over the store's "taobao_items" (nid, title, pictUrl,
 * discountPrice, uvsum = sales). A call without a valid sign gets a new token in the "_m_h5_tk"
 * cookie and no data; a signed call (sign = md5(token&t&appKey&data), token one handed out before,
 * kept in "taobao_tokens") searches by the q of its JSON data, sorts by its sort and answers its
 * page (from 1) as {items, totalPage}.
 */
class TaobaoRoutes {

    /** Items per page of the search. */
    static final int PAGE_SIZE = 10;

    static void register(ApiServer server) {
        Store store = server.store();

        // TaobaoSearchRequest.taobaoSearchCookieRequest and taobaoSearchItemRequest (no app path starts with /h5).
        server.route("GET", "/h5/mtop.aitaobao.item.search/7.0", r -> {
            String data = r.param("data");
            if (data == null || !signed(store.list("taobao_tokens"), r)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                store.list("taobao_tokens").add(new JsonPrimitive(token));
                r.addCookie("_m_h5_tk=" + token + "_" + (System.currentTimeMillis() + 3600000L) + "; Path=/");
                r.message = data == null ? "令牌为空" : "非法令牌";
                return null;
            }
            JsonObject search = new JsonParser().parse(data).getAsJsonObject();
            String q = text(search, "q").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("taobao_items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("title").getAsString().toLowerCase().contains(q)) {
                    found.add(item);
                }
            }
            String sort = text(search, "sort");
            if (sort.equals("sales_desc")) {
                found.sort(Comparator.comparing((JsonObject i) -> new BigDecimal(i.get("uvsum").getAsString())).reversed());
            } else if (sort.startsWith("price_")) {
                Comparator<JsonObject> byPrice = Comparator.comparing(i -> new BigDecimal(i.get("discountPrice").getAsString()));
                found.sort(sort.equals("price_desc") ? byPrice.reversed() : byPrice);
            }
            int page = search.has("page") ? search.get("page").getAsInt() : 1;
            JsonArray items = new JsonArray();
            for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                items.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            answer.addProperty("totalPage", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            return answer;
        });
    }

    /** Whether the sign was made with one of the tokens handed out. */
    private static boolean signed(JsonArray tokens, Request r) {
        for (JsonElement token : tokens) {
            String sign = md5(token.getAsString() + "&" + r.param("t") + "&" + r.param("appKey") + "&" + r.param("data"));
            if (sign.equals(r.param("sign"))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
