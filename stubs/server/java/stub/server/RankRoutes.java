// Stand-in for the app's API server: the weekly rank and item topics (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The weeks of the weekly rank (the latest first), the items of one week ranked by the
 * favourites each got that week, and an item topic with its items, paged with offset and limit.
 * Weeks and topics are this area's seed ("rank_weeks", "item_lists" in seed/rank.json); their
 * items are the stored "items" (seed/product.json).
 */
class RankRoutes {

    static void register(ApiServer server) {
        Store store = server.store();

        // WeekRankRequest.getRankSchedule({offset, limit}) -> RankSchedules {weeks: [{id, time}]},
        // the week starting last first.
        server.route("GET", "/ranks/weeks", r -> {
            List<JsonObject> weeks = new ArrayList<>();
            for (JsonElement e : store.list("rank_weeks")) {
                JsonObject week = e.getAsJsonObject();
                JsonObject schedule = new JsonObject();
                schedule.add("id", week.get("id"));
                schedule.add("time", week.get("time"));
                schedule.add("starts_on", week.get("starts_on"));
                weeks.add(schedule);
            }
            weeks.sort(Comparator.comparing((JsonObject w) -> w.get("starts_on").getAsString()).reversed());
            for (JsonObject w : weeks) {
                w.remove("starts_on");
            }
            JsonObject answer = HomeRoutes.page(r, "weeks", weeks);
            answer.remove("paging");
            return answer;
        });

        // WeekRankRequest.getRankItems(rank_id) -> RankItems {title, image_url, description, url,
        // items}: the week's items, most favourites first.
        server.route("GET", "/ranks/weekly/{rank_id}", r -> {
            JsonObject week = store.find("rank_weeks", "id", r.pathParam("rank_id"));
            if (week == null) {
                throw new ApiError(404, "榜单不存在: " + r.pathParam("rank_id"));
            }
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : week.getAsJsonArray("items")) {
                entries.add(e.getAsJsonObject());
            }
            entries.sort(Comparator.comparingInt((JsonObject e) -> e.get("favorites").getAsInt()).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject entry : entries) {
                items.add(item(store, entry.get("item_id").getAsString()));
            }
            JsonObject answer = new JsonObject();
            for (String field : new String[]{"title", "image_url", "description", "url"}) {
                answer.add(field, week.get(field));
            }
            answer.add("items", items);
            return answer;
        });

        // ItemGroupRequest.requestItemListInfo(id) -> ItemListInfo {title, description,
        // cover_image_url, url}.
        server.route("GET", "/item_lists/{item_list_id}", r -> {
            JsonObject topic = topic(store, r.pathParam("item_list_id"));
            JsonObject answer = new JsonObject();
            for (String field : new String[]{"id", "title", "description", "cover_image_url", "url"}) {
                answer.add(field, topic.get(field));
            }
            return answer;
        });

        // ItemGroupRequest.requestItemList(id, {offset, limit}) -> ItemListWrapper {items, paging}.
        server.route("GET", "/item_lists/{item_list_id}/items", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement id : topic(store, r.pathParam("item_list_id")).getAsJsonArray("item_ids")) {
                items.add(item(store, id.getAsString()));
            }
            return HomeRoutes.page(r, "items", items);
        });
    }

    /** The stored item topic; 404 when there is none. */
    private static JsonObject topic(Store store, String id) {
        JsonObject topic = store.find("item_lists", "id", id);
        if (topic == null) {
            throw new ApiError(404, "专题不存在: " + id);
        }
        return topic;
    }

    /** The stored item; 404 when there is none. */
    private static JsonObject item(Store store, String id) {
        JsonObject item = store.find("items", "id", id);
        if (item == null) {
            throw new ApiError(404, "商品不存在: " + id);
        }
        return item;
    }
}
