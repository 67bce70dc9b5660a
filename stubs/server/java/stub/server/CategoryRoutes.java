// Stand-in for the app's API server: category lists, topics and search (test-side code).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The posts of a channel, a topic's posts, the products of a category or subcategory, the hot
 * search words, and the products and posts found for a keyword. Every list is paged with offset
 * and limit (HomeRoutes.page) after it is sorted by the "sort" parameter: none keeps the stored
 * order, "hot" puts the most liked posts, or the products in the most favourite lists, first,
 * "price_asc" / "price_desc" order products by price.
 * Posts, channels, topics, products and the category tree are the other areas' seed ("posts",
 * "channel_groups", "collections", "items", "product_tree"); the subcategories' products and the
 * hot words are this area's ("subcategory_items", "search_hot_words" in seed/category.json).
 * Registered before HomeRoutes, so its /posts (which adds the sort to the home feed's) wins.
 */
class CategoryRoutes {

    static void register(ApiServer server) {
        Store store = server.store();

        // ChannelsRequest.getPosts({offset, limit[, channel_id][, sort]}) -> Posts {posts, paging}:
        // every post, or the posts of one channel (its post_ids in channel_groups).
        server.route("GET", "/posts", r -> {
            List<JsonObject> posts = new ArrayList<>();
            String channelId = r.param("channel_id");
            if (channelId == null) {
                for (JsonElement e : store.list("posts")) {
                    posts.add(e.getAsJsonObject());
                }
            } else {
                JsonObject channel = channel(store, channelId);
                if (channel.has("post_ids")) {
                    for (JsonElement id : channel.getAsJsonArray("post_ids")) {
                        posts.add(post(store, id.getAsString()));
                    }
                }
            }
            return HomeRoutes.page(r, "posts", sortPosts(r, posts));
        });

        // CategoryRequest.collectionPostList({offset, limit}) -> Collection {id, title,
        // banner_image_url, url, posts, paging}.
        server.route("GET", "/collections/{collection_id}/posts", r -> {
            JsonObject topic = store.find("collections", "id", r.pathParam("collection_id"));
            if (topic == null) {
                throw new ApiError(404, "专题不存在: " + r.pathParam("collection_id"));
            }
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement id : topic.getAsJsonArray("post_ids")) {
                posts.add(post(store, id.getAsString()));
            }
            JsonObject answer = HomeRoutes.page(r, "posts", posts);
            for (String field : new String[]{"id", "title", "banner_image_url", "url"}) {
                answer.add(field, topic.get(field));
            }
            return answer;
        });

        // CategoryRequest.productCategories({offset, limit[, sort]}) -> Items {items, paging}: the
        // products of every subcategory of the category.
        server.route("GET", "/item_categories/{category_id}/items", r -> {
            JsonObject category = null;
            for (JsonElement e : store.list("product_tree")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.pathParam("category_id"))) {
                    category = e.getAsJsonObject();
                }
            }
            if (category == null) {
                throw new ApiError(404, "分类不存在: " + r.pathParam("category_id"));
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement sub : category.getAsJsonArray("subcategories")) {
                items.addAll(subcategoryItems(store, sub.getAsJsonObject().get("id").getAsString()));
            }
            return HomeRoutes.page(r, "items", sortItems(store, r, items));
        });

        // CategoryRequest.productSubCategories({offset, limit[, sort]}) -> Items {items, paging}.
        server.route("GET", "/item_subcategories/{category_id}/items", r -> {
            String id = r.pathParam("category_id");
            if (!store.data().getAsJsonObject("subcategory_items").has(id)) {
                throw new ApiError(404, "分类不存在: " + id);
            }
            return HomeRoutes.page(r, "items", sortItems(store, r, subcategoryItems(store, id)));
        });

        // SearchRequest.requestSearchHotWords -> HotWords {hot_words, placeholder}.
        server.route("GET", "/search/hot_words", r -> store.data().getAsJsonObject("search_hot_words"));

        // SearchRequest.requestSearchItems({keyword, offset, limit[, sort]}) -> Items {items,
        // paging}: the products whose name, title or description holds the keyword.
        server.route("GET", "/search/item", r -> {
            String keyword = keyword(r);
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : store.list("items")) {
                JsonObject item = e.getAsJsonObject();
                if (holds(item, "name", keyword) || holds(item, "title", keyword) || holds(item, "description", keyword)) {
                    items.add(item);
                }
            }
            return HomeRoutes.page(r, "items", sortItems(store, r, items));
        });

        // SearchRequest.requestSearchArticles({keyword, offset, limit[, sort]}) -> Posts {posts,
        // paging}: the posts whose title holds the keyword.
        server.route("GET", "/search/post", r -> {
            String keyword = keyword(r);
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : store.list("posts")) {
                if (holds(e.getAsJsonObject(), "title", keyword)) {
                    posts.add(e.getAsJsonObject());
                }
            }
            return HomeRoutes.page(r, "posts", sortPosts(r, posts));
        });
    }

    /** Posts sorted by the request's sort: "hot" = most likes first; none = as given. */
    private static List<JsonObject> sortPosts(Request r, List<JsonObject> posts) {
        String sort = r.param("sort");
        if (sort == null || sort.isEmpty()) {
            return posts;
        }
        if (!sort.equals("hot")) {
            throw new ApiError(422, "参数不正确: sort");
        }
        posts.sort(Comparator.comparingInt((JsonObject p) -> p.get("likes_count").getAsInt()).reversed());
        return posts;
    }

    /**
     * Products sorted by the request's sort: "hot" = in the most favourite lists first,
     * "price_asc" / "price_desc" by price; none = as given. Ties keep the given order.
     */
    private static List<JsonObject> sortItems(Store store, Request r, List<JsonObject> items) {
        String sort = r.param("sort");
        if (sort == null || sort.isEmpty()) {
            return items;
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(i -> Double.parseDouble(i.get("price").getAsString()));
        switch (sort) {
            case "hot":
                items.sort(Comparator.comparingInt((JsonObject i) -> favorites(store, i.get("id").getAsString())).reversed());
                break;
            case "price_asc":
                items.sort(byPrice);
                break;
            case "price_desc":
                items.sort(byPrice.reversed());
                break;
            default:
                throw new ApiError(422, "参数不正确: sort");
        }
        return items;
    }

    /** How many favourite lists hold the product. */
    private static int favorites(Store store, String itemId) {
        int count = 0;
        for (JsonElement e : store.list("favorite_lists")) {
            JsonObject list = e.getAsJsonObject();
            if (list.has("item_ids")) {
                for (JsonElement id : list.getAsJsonArray("item_ids")) {
                    if (id.getAsString().equals(itemId)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /** The products of a subcategory, in stored order; none for an unknown one. */
    private static List<JsonObject> subcategoryItems(Store store, String subcategoryId) {
        List<JsonObject> items = new ArrayList<>();
        JsonObject map = store.data().getAsJsonObject("subcategory_items");
        if (map.has(subcategoryId)) {
            for (JsonElement id : map.getAsJsonArray(subcategoryId)) {
                JsonObject item = store.find("items", "id", id.getAsString());
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** The request's keyword, trimmed; 422 when there is none. */
    private static String keyword(Request r) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
        if (keyword.isEmpty()) {
            throw new ApiError(422, "请输入搜索关键词");
        }
        return keyword.toLowerCase(Locale.ROOT);
    }

    /** Whether the text field holds the (lower case) keyword, case aside. */
    private static boolean holds(JsonObject o, String field, String keyword) {
        return o.has(field) && !o.get(field).isJsonNull()
                && o.get(field).getAsString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    /** The stored post; 404 when there is none. */
    private static JsonObject post(Store store, String id) {
        JsonObject post = store.find("posts", "id", id);
        if (post == null) {
            throw new ApiError(404, "攻略不存在: " + id);
        }
        return post;
    }

    /** The channel of any group; 404 when there is none. */
    private static JsonObject channel(Store store, String id) {
        for (JsonElement g : store.list("channel_groups")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("channels")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return c.getAsJsonObject();
                }
            }
        }
        throw new ApiError(404, "频道不存在: " + id);
    }
}
