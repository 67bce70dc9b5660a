// Stand-in for the app's API server: the paths of the product page (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An item and its comments (paged with offset and limit, newest first; a comment may reply to
 * another), the signed-in user's favourite lists marked with whether they hold the item, a new
 * list, and adding or removing items in a list. Items are kept in the store's "items" list,
 * favourite lists in "favorite_lists" ({id, user_id, name, cover_image_url, url, items_count,
 * item_ids}), comments in "item_comments" ({id, item_id, user_id, content, created_at,
 * reply_to_id}).
 */
class ProductRoutes {

    private static final int DEFAULT_LIMIT = 20;

    static void register(ApiServer server) {
        Store store = server.store();

        // ItemsRequest.requestItemById -> ItemInfo. liked: one of the signed-in user's lists holds
        // the item; the counts are computed from the lists and the comments.
        server.route("GET", "/items_v2/{item_id}", r -> {
            JsonObject item = item(store, r.pathParam("item_id"));
            JsonObject info = copy(item);
            String userId = r.userId();
            int favorites = 0;
            boolean liked = false;
            for (JsonElement e : store.list("favorite_lists")) {
                JsonObject list = e.getAsJsonObject();
                if (holds(list, item.get("id").getAsString())) {
                    favorites++;
                    liked |= list.get("user_id").getAsString().equals(userId);
                }
            }
            info.addProperty("liked", liked);
            info.addProperty("favorites_count", favorites);
            info.addProperty("comments_count", commentsOf(store, item.get("id").getAsString()).size());
            return info;
        });

        // ItemsRequest.requestItemComments(item, {offset, limit}) -> Comments {comments}.
        server.route("GET", "/items/{item_id}/comments", r -> {
            String itemId = item(store, r.pathParam("item_id")).get("id").getAsString();
            List<JsonObject> all = commentsOf(store, itemId);
            int offset = r.param("offset") == null ? 0 : StartRoutes.intParam(r.param("offset"), "offset");
            int limit = r.param("limit") == null ? DEFAULT_LIMIT : StartRoutes.intParam(r.param("limit"), "limit");
            JsonArray page = new JsonArray();
            for (int i = Math.max(offset, 0); i < all.size() && page.size() < limit; i++) {
                page.add(comment(store, all.get(i)));
            }
            JsonObject comments = new JsonObject();
            comments.add("comments", page);
            return comments;
        });

        // ItemsRequest.requestSendComment(item, content[, reply_to_id]) -> the new comment.
        server.route("POST", "/items/{item_id}/comments", r -> {
            String userId = r.requireUserId();
            String itemId = item(store, r.pathParam("item_id")).get("id").getAsString();
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(422, "评论内容不能为空");
            }
            String replyTo = r.param("reply_to_id") == null || r.param("reply_to_id").isEmpty() ? null : r.param("reply_to_id");
            if (replyTo != null) {
                JsonObject replied = store.find("item_comments", "id", replyTo);
                if (replied == null || !replied.get("item_id").getAsString().equals(itemId)) {
                    throw new ApiError(404, "回复的评论不存在");
                }
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId(store.list("item_comments")));
            comment.addProperty("item_id", itemId);
            comment.addProperty("user_id", userId);
            comment.addProperty("content", content);
            comment.addProperty("created_at", System.currentTimeMillis() / 1000);
            comment.add("reply_to_id", replyTo == null ? JsonNull.INSTANCE : new JsonPrimitive(replyTo));
            store.list("item_comments").add(comment);
            return comment(store, comment);
        });

        // ItemsRequest.requestFavoriteLists(item, {offset, limit}) -> FavoriteLists {paging,
        // favorite_lists}: the signed-in user's lists, each with favorited = it holds the item.
        // Without a limit every list comes in one page.
        server.route("GET", "/items/{item_id}/favorite_lists", r -> {
            String userId = r.requireUserId();
            String itemId = item(store, r.pathParam("item_id")).get("id").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("favorite_lists")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    mine.add(e.getAsJsonObject());
                }
            }
            int offset = r.param("offset") == null ? 0 : StartRoutes.intParam(r.param("offset"), "offset");
            int limit = r.param("limit") == null ? mine.size() : StartRoutes.intParam(r.param("limit"), "limit");
            JsonArray lists = new JsonArray();
            for (int i = Math.max(offset, 0); i < mine.size() && lists.size() < limit; i++) {
                JsonObject list = copy(mine.get(i));
                list.addProperty("favorited", holds(list, itemId));
                lists.add(list);
            }
            int next = Math.max(offset, 0) + lists.size();
            JsonObject paging = new JsonObject();
            paging.add("next_url", next < mine.size()
                    ? new JsonPrimitive("/items/" + itemId + "/favorite_lists?offset=" + next + "&limit=" + limit)
                    : JsonNull.INSTANCE);
            JsonObject answer = new JsonObject();
            answer.add("paging", paging);
            answer.add("favorite_lists", lists);
            return answer;
        });

        // FavoriteListsRequest.createNewFavoriteList(name) -> FavoriteList: a new empty list of the
        // signed-in user.
        server.route("POST", "/favorite_lists", r -> {
            String userId = r.requireUserId();
            String name = r.param("name") == null ? "" : r.param("name").trim();
            if (name.isEmpty()) {
                throw new ApiError(422, "收藏夹名称不能为空");
            }
            String id = nextId(store.list("favorite_lists"));
            JsonObject list = new JsonObject();
            list.addProperty("id", id);
            list.addProperty("user_id", userId);
            list.addProperty("name", name);
            list.add("cover_image_url", JsonNull.INSTANCE);
            list.addProperty("url", "https://www.shop.example/favorite_lists/" + id);
            list.addProperty("items_count", 0);
            list.add("item_ids", new JsonArray());
            store.list("favorite_lists").add(list);
            return list;
        });

        // FavoriteListsRequest.copyPresentsRequest(list, "id,id"): the items join the list (once).
        server.route("POST", "/favorite_lists/{list_id}/items/bulk_add", r -> {
            JsonObject list = ownList(store, r);
            JsonArray ids = list.getAsJsonArray("item_ids");
            List<String> added = itemIds(r);
            for (String itemId : added) {
                item(store, itemId);
            }
            for (String itemId : added) {
                if (!holds(list, itemId)) {
                    ids.add(new JsonPrimitive(itemId));
                }
            }
            updateList(store, list);
            return null;
        });

        // FavoriteListsRequest.deletePresentsRequest(list, "id,id"): the items leave the list.
        server.route("POST", "/favorite_lists/{list_id}/items/bulk_delete", r -> {
            JsonObject list = ownList(store, r);
            JsonArray ids = list.getAsJsonArray("item_ids");
            for (String itemId : itemIds(r)) {
                ids.remove(new JsonPrimitive(itemId));
            }
            updateList(store, list);
            return null;
        });
    }

    /** The item with this id; answers 404 when there is none. */
    static JsonObject item(Store store, String id) {
        JsonObject item = store.find("items", "id", id);
        if (item == null) {
            throw new ApiError(404, "商品不存在");
        }
        return item;
    }

    static boolean holds(JsonObject list, String itemId) {
        return list.getAsJsonArray("item_ids").contains(new JsonPrimitive(itemId));
    }

    /** The item's comments, newest first. */
    private static List<JsonObject> commentsOf(Store store, String itemId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : store.list("item_comments")) {
            if (e.getAsJsonObject().get("item_id").getAsString().equals(itemId)) {
                comments.add(e.getAsJsonObject());
            }
        }
        comments.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        return comments;
    }

    /** A stored comment as the app's Comment bean reads it: with its author and the one it answers. */
    private static JsonObject comment(Store store, JsonObject stored) {
        JsonObject comment = new JsonObject();
        comment.add("id", stored.get("id"));
        comment.add("item_id", stored.get("item_id"));
        comment.add("content", stored.get("content"));
        comment.add("created_at", stored.get("created_at"));
        comment.add("user", author(store, stored));
        comment.addProperty("likes_count", 0);
        comment.addProperty("like", false);
        JsonElement replyTo = stored.get("reply_to_id");
        JsonObject replied = replyTo == null || replyTo.isJsonNull()
                ? null : store.find("item_comments", "id", replyTo.getAsString());
        if (replied != null) {
            JsonObject repliedComment = new JsonObject();
            repliedComment.add("id", replied.get("id"));
            repliedComment.add("content", replied.get("content"));
            repliedComment.add("user", author(store, replied));
            comment.add("replied_comment", repliedComment);
            comment.add("replied_user", author(store, replied));
        }
        return comment;
    }

    private static JsonElement author(Store store, JsonObject comment) {
        JsonObject user = store.user(comment.get("user_id").getAsString());
        return user == null ? JsonNull.INSTANCE : Store.publicUser(user);
    }

    /** The list of the path, which must be the signed-in user's (404 / 403 otherwise). */
    private static JsonObject ownList(Store store, Request r) {
        String userId = r.requireUserId();
        JsonObject list = store.find("favorite_lists", "id", r.pathParam("list_id"));
        if (list == null) {
            throw new ApiError(404, "收藏夹不存在");
        }
        if (!list.get("user_id").getAsString().equals(userId)) {
            throw new ApiError(403, "不能修改别人的收藏夹");
        }
        return list;
    }

    /** The item_ids form field: ids joined with commas. */
    private static List<String> itemIds(Request r) {
        List<String> ids = new ArrayList<>();
        if (r.param("item_ids") != null) {
            for (String id : r.param("item_ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(422, "请选择商品");
        }
        return ids;
    }

    /** Recounts the list's items; its cover is the cover of its latest item. */
    private static void updateList(Store store, JsonObject list) {
        JsonArray ids = list.getAsJsonArray("item_ids");
        list.addProperty("items_count", ids.size());
        list.add("cover_image_url", ids.size() == 0 ? JsonNull.INSTANCE
                : item(store, ids.get(ids.size() - 1).getAsString()).get("cover_image_url"));
    }

    /** A copy of the object's fields, for an answer that adds fields of its own. */
    private static JsonObject copy(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            copy.add(e.getKey(), e.getValue());
        }
        return copy;
    }

    /** One more than the largest numeric id of the list. */
    private static String nextId(JsonArray list) {
        long max = 0;
        for (JsonElement e : list) {
            try {
                max = Math.max(max, Long.parseLong(e.getAsJsonObject().get("id").getAsString()));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers take no part
            }
        }
        return String.valueOf(max + 1);
    }
}
