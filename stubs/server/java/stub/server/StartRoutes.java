// Stand-in for the app's API server: the paths the start screens call (test-side code).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Splash billboard, upgrade check, params, the user type, unread notification counts and the
 * signed-in user.
 */
class StartRoutes {

    static void register(ApiServer server) {
        Store store = server.store();

        // SplashesRequest.requestBillboardInfo -> Billboard {splash}: the billboard showing now.
        server.route("GET", "/splashes/today", r -> {
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement e : store.list("billboards")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("start_at").getAsLong() <= now && now <= b.get("end_at").getAsLong()) {
                    JsonObject billboard = new JsonObject();
                    billboard.add("splash", b);
                    return billboard;
                }
            }
            return null;
        });

        // UpgradeRequest.requestUpgrade(channel) -> Upgrade: the latest release of the channel.
        // The app sends no version of its own: its UpgradeThread compares current_version and
        // supported_version with its versionCode and sets isUpdate / mastUpdate itself.
        server.route("GET", "/updates", r -> {
            String channel = r.param("channel");
            JsonObject latest = null;
            for (JsonElement e : store.list("releases")) {
                JsonObject release = e.getAsJsonObject();
                if ((channel == null || channel.equals(release.get("channel").getAsString()))
                        && (latest == null || release.get("current_version").getAsInt()
                        > latest.get("current_version").getAsInt())) {
                    latest = release;
                }
            }
            if (latest == null) {
                return null;
            }
            JsonObject upgrade = new JsonObject();
            upgrade.add("current_version", latest.get("current_version"));
            upgrade.add("supported_version", latest.get("supported_version"));
            upgrade.add("update_info", latest.get("update_info"));
            upgrade.add("update_url", latest.get("update_url"));
            return upgrade;
        });

        // ParamsRequest.requestParams (config service, /v2) -> Params {params: String -> String}.
        server.route("GET", "/params", r -> {
            JsonObject params = new JsonObject();
            params.add("params", store.data().get("params"));
            return params;
        });

        // UserInfoRequest.changeUserType(gender, generation): the device's user type.
        server.route("POST", "/user/type", r -> {
            int gender = intParam(r.param("gender"), "gender");
            int generation = intParam(r.param("generation"), "generation");
            if (gender != 1 && gender != 2) {
                throw new ApiError(422, "性别不正确: " + gender);
            }
            if (generation < 0 || generation > 4) {
                throw new ApiError(422, "年龄段不正确: " + generation);
            }
            store.setUserType(gender, generation);
            return null;
        });

        // NotificationRequest.requestUnreadCount -> Notification {post_reply_count, item_reply_count}.
        server.route("GET", "/notifications/unread_count", r -> {
            String userId = r.requireUserId();
            int posts = 0;
            int items = 0;
            for (JsonElement e : store.list("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("user_id").getAsString().equals(userId) && !n.get("read").getAsBoolean()) {
                    if ("post_reply".equals(n.get("kind").getAsString())) {
                        posts++;
                    } else if ("item_reply".equals(n.get("kind").getAsString())) {
                        items++;
                    }
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("post_reply_count", posts);
            counts.addProperty("item_reply_count", items);
            return counts;
        });

        // UserInfoRequest.getUserInfo -> User: the signed-in user.
        server.route("GET", "/users/me", r -> Store.publicUser(store.user(r.requireUserId())));
    }

    /** A whole-number field; answers 422 when it is missing or not a number. */
    static int intParam(String value, String name) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(422, "参数不正确: " + name);
        }
    }
}
