// Stand-in for the app's API server: the paths of the home screen's pages (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners, secondary banners (the post feed is CategoryRoutes' /posts), channel groups, topics
 * (collections), the item category tree, and the signed-in user's liked posts and favourite
 * lists. Lists are paged with offset and limit; the paging's next_url names the next page.
 */
class HomeRoutes {

    private static final int DEFAULT_LIMIT = 20;

    static void register(ApiServer server) {
        Store store = server.store();

        // BannersRequest.requestBanners -> Banners {banners}.
        server.route("GET", "/banners", r -> {
            JsonObject answer = new JsonObject();
            answer.add("banners", store.list("banners"));
            return answer;
        });

        // SecondaryBannersRequest.requestSecondaryBanners -> SecondaryBanners {secondary_banners}.
        server.route("GET", "/secondary_banners", r -> {
            JsonObject answer = new JsonObject();
            answer.add("secondary_banners", store.list("secondary_banners"));
            return answer;
        });

        // CategoryRequest.channelGroups -> ChannelGroupResult {channel_groups}.
        server.route("GET", "/channel_groups/all", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : store.list("channel_groups")) {
                JsonObject group = e.getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.add("id", group.get("id"));
                answer.add("name", group.get("name"));
                JsonArray channels = new JsonArray();
                for (JsonElement c : group.getAsJsonArray("channels")) {
                    JsonObject channel = new JsonObject();
                    channel.add("id", c.getAsJsonObject().get("id"));
                    channel.add("name", c.getAsJsonObject().get("name"));
                    channels.add(channel);
                }
                answer.add("channels", channels);
                groups.add(answer);
            }
            JsonObject answer = new JsonObject();
            answer.add("channel_groups", groups);
            return answer;
        });

        // CategoryRequest.collections({offset, limit}) -> CollectionResult {collections, paging}.
        server.route("GET", "/collections", r -> {
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement e : store.list("collections")) {
                JsonObject topic = e.getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.add("id", topic.get("id"));
                answer.add("title", topic.get("title"));
                answer.add("banner_image_url", topic.get("banner_image_url"));
                answer.add("url", topic.get("url"));
                topics.add(answer);
            }
            return page(r, "collections", topics);
        });

        // CategoryRequest.productTree -> Categories {categories: [{id, name, subcategories}]}.
        server.route("GET", "/item_categories/tree", r -> {
            JsonObject answer = new JsonObject();
            answer.add("categories", store.list("product_tree"));
            return answer;
        });

        // UserInfoRequest.getUserPostLikes({offset, limit}) -> Posts {posts, paging}: the posts the
        // signed-in user liked, the latest like first.
        server.route("GET", "/users/me/post_likes", r -> {
            String userId = r.requireUserId();
            List<JsonObject> posts = new ArrayList<>();
            for (String id : likedPostIds(store, userId)) {
                posts.add(post(store, id));
            }
            return page(r, "posts", posts);
        });

        // UserInfoRequest.getUserFavoriteList({offset, limit}) -> FavoriteLists {favorite_lists,
        // paging}: the signed-in user's favourite lists.
        server.route("GET", "/users/me/favorite_lists", r -> {
            String userId = r.requireUserId();
            List<JsonObject> lists = new ArrayList<>();
            for (JsonElement e : store.list("favorite_lists")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    lists.add(e.getAsJsonObject());
                }
            }
            return page(r, "favorite_lists", lists);
        });
    }

    /**
     * The page of the list that the request's offset and limit name, under {@code key}, with its
     * paging: next_url carries the request's query with the next offset, or is null on the last page.
     */
    static JsonObject page(Request r, String key, List<JsonObject> all) {
        int offset = Math.max(r.param("offset") == null ? 0 : StartRoutes.intParam(r.param("offset"), "offset"), 0);
        int limit = r.param("limit") == null ? DEFAULT_LIMIT : StartRoutes.intParam(r.param("limit"), "limit");
        if (limit <= 0) {
            throw new ApiError(422, "参数不正确: limit");
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        int next = offset + page.size();
        StringBuilder nextUrl = new StringBuilder(r.path).append("?offset=").append(next).append("&limit=").append(limit);
        for (String name : r.params.keySet()) {
            if (!name.equals("offset") && !name.equals("limit")) {
                nextUrl.append('&').append(name).append('=').append(r.param(name));
            }
        }
        JsonObject paging = new JsonObject();
        paging.add("next_url", next < all.size() ? new JsonPrimitive(nextUrl.toString()) : JsonNull.INSTANCE);
        JsonObject answer = new JsonObject();
        answer.add(key, page);
        answer.add("paging", paging);
        return answer;
    }

    /** The stored post; 404 when there is none. */
    private static JsonObject post(Store store, String id) {
        JsonObject post = store.find("posts", "id", id);
        if (post == null) {
            throw new ApiError(404, "攻略不存在: " + id);
        }
        return post;
    }

    /** The ids of the posts the user liked, the latest like first. */
    private static List<String> likedPostIds(Store store, String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : store.list("post_likes")) {
            JsonObject like = e.getAsJsonObject();
            if (like.get("user_id").getAsString().equals(userId)) {
                ids.add(0, like.get("post_id").getAsString());
            }
        }
        return ids;
    }
}
