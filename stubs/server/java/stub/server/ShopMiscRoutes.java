// Stand-in for the app's API server: the paths of the shop half's other screens (test-side code).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's public profile and favourite lists (the user home page). Lists are paged like
 * the home screen's, with offset and limit.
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

        // UserHomeFragment.UserFavoriteListsRequest -> FavoriteLists {favorite_lists, paging}.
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
    }
}
