// Stand-in for the app's API server: the paths of the shop half's other screens (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Another user's public profile, favourite lists and liked posts (the user home page), and adding
 * an item to one of the signed-in user's lists (the web page's favourite button). Lists are paged
 * like the home screen's, with offset and limit.
 */
class ShopMiscRoutes {

    static void register(ApiServer server) {
        Store store = server.store();

        // UserInfoRequest.getUserInfoById -> User: anyone's public profile.
        server.route("GET", "/users/{user_id}", r -> {
            JsonObject user = store.user(r.pathParam("user_id"));
            if (user == null) {
                throw new ApiError(404, "用户不存在");
            }
            return Store.publicUser(user);
        });

        // UserHomeFragment.UserHomeRequest.getFavoriteLists -> FavoriteLists {favorite_lists, paging}.
        server.route("GET", "/users/{user_id}/favorite_lists", r -> {
            String userId = r.pathParam("user_id");
            if (store.user(userId) == null) {
                throw new ApiError(404, "用户不存在");
            }
            List<JsonObject> lists = new ArrayList<>();
            for (JsonElement e : store.list("favorite_lists")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    lists.add(e.getAsJsonObject());
                }
            }
            return HomeRoutes.page(r, "favorite_lists", lists);
        });

        // UserHomeFragment.UserHomeRequest.getPostLikes -> {posts, paging}: the posts the user
        // liked, the latest like first; each post's "liked" is the viewer's own like.
        server.route("GET", "/users/{user_id}/post_likes", r -> {
            String userId = r.pathParam("user_id");
            if (store.user(userId) == null) {
                throw new ApiError(404, "用户不存在");
            }
            String viewer = r.userId();
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : store.list("post_likes")) {
                JsonObject like = e.getAsJsonObject();
                if (like.get("user_id").getAsString().equals(userId)) {
                    String postId = like.get("post_id").getAsString();
                    JsonObject post = new JsonObject();
                    for (Map.Entry<String, JsonElement> field : store.find("posts", "id", postId).entrySet()) {
                        post.add(field.getKey(), field.getValue());
                    }
                    post.addProperty("liked", viewer != null && liked(store, viewer, postId));
                    posts.add(0, post);
                }
            }
            return HomeRoutes.page(r, "posts", posts);
        });

        // FavoriteListRequest.appendFavoriteItemRequest(list, item): the item joins the signed-in
        // user's list (once).
        server.route("POST", "/favorite_lists/{list_id}/items/{item_id}", r -> {
            String userId = r.requireUserId();
            JsonObject list = store.find("favorite_lists", "id", r.pathParam("list_id"));
            if (list == null || !list.get("user_id").getAsString().equals(userId)) {
                throw new ApiError(404, "收藏夹不存在");
            }
            String itemId = ProductRoutes.item(store, r.pathParam("item_id")).get("id").getAsString();
            JsonPrimitive id = new JsonPrimitive(itemId);
            if (!list.getAsJsonArray("item_ids").contains(id)) {
                list.getAsJsonArray("item_ids").add(id);
            }
            JsonArray ids = list.getAsJsonArray("item_ids");
            list.addProperty("items_count", ids.size());
            list.add("cover_image_url", ProductRoutes.item(store, ids.get(ids.size() - 1).getAsString()).get("cover_image_url"));
            return null;
        });
    }

    /** Whether the user liked the post. */
    private static boolean liked(Store store, String userId, String postId) {
        for (JsonElement e : store.list("post_likes")) {
            JsonObject like = e.getAsJsonObject();
            if (like.get("user_id").getAsString().equals(userId) && like.get("post_id").getAsString().equals(postId)) {
                return true;
            }
        }
        return false;
    }
}
