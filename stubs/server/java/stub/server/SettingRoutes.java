// Stand-in for the app's API server: the paths of settings, feedback, notifications, invitations and list editing (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The interaction messages (paged with offset and limit, newest first) and marking them read,
 * feedback, the app review reward, invitation codes and inviters, and the editing of a favourite
 * list (its items, rename, delete, move items, delete an item). Messages are the seed's
 * "notifications" joined with "notification_details" (who, when, what they target).
 */
class SettingRoutes {

    private static final int DEFAULT_LIMIT = 20;
    /** Credit for rating the app, once per user. */
    private static final int REVIEW_CREDIT = 5;
    /** Credit for the inviter and the invited user each. */
    static final int INVITE_CREDIT = 30;
    private static final int LIST_NAME_MAX_LENGTH = 20;

    static void register(ApiServer server) {
        Store store = server.store();

        // NotificationRequest.requestNotifications({offset, limit}) -> Notifications
        // {notifications: [NotificationInfo], paging}: the signed-in user's messages.
        server.route("GET", "/notifications_v2", r -> {
            String userId = r.requireUserId();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("notifications")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    mine.add(notification(store, e.getAsJsonObject()));
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
            JsonArray page = new JsonArray();
            String next = page(r, mine, page, "/notifications_v2");
            JsonObject answer = new JsonObject();
            answer.add("notifications", page);
            answer.add("paging", paging(next));
            return answer;
        });

        // NotificationRequest.markNotifications: every message of the user is read now.
        server.route("POST", "/notifications/mark_as_read", r -> {
            String userId = r.requireUserId();
            for (JsonElement e : store.list("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("user_id").getAsString().equals(userId)) {
                    n.addProperty("read", true);
                }
            }
            return null;
        });

        // FeedBackRequest.sendFeedBack(content, contact, device, os, resolution, version): kept
        // with the user, if one is signed in.
        server.route("POST", "/feedbacks", r -> {
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(422, "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", String.valueOf(store.list("feedbacks").size() + 1));
            feedback.addProperty("user_id", r.userId());
            feedback.addProperty("content", content);
            for (String field : new String[]{"contact", "device", "os", "resolution", "version"}) {
                feedback.addProperty(field, r.param(field));
            }
            feedback.addProperty("created_at", System.currentTimeMillis() / 1000);
            store.list("feedbacks").add(feedback);
            return null;
        });

        // CreditRequest.appReviewRequest -> Message {message, show}: the review credit, once.
        server.route("POST", "/credit/app_review", r -> {
            String userId = r.requireUserId();
            JsonObject answer = new JsonObject();
            if (store.find("app_reviews", "user_id", userId) != null) {
                answer.addProperty("message", "已经领取过好评积分");
                answer.addProperty("show", false);
                return answer;
            }
            JsonObject review = new JsonObject();
            review.addProperty("user_id", userId);
            review.addProperty("created_at", System.currentTimeMillis() / 1000);
            store.list("app_reviews").add(review);
            addCredit(store, userId, REVIEW_CREDIT);
            answer.addProperty("message", "感谢好评，获得" + REVIEW_CREDIT + "积分");
            answer.addProperty("show", true);
            return answer;
        });

        // InvitationRequest.getMyInvitationCode -> InvitationCode {code}: made on first ask.
        server.route("GET", "/invitations/my_code", r -> {
            String userId = r.requireUserId();
            JsonObject code = new JsonObject();
            code.addProperty("code", codeOf(store, userId));
            return code;
        });

        // InvitationRequest.setMyInviter(code): the code's owner becomes the user's inviter, once;
        // both get the invitation credit. Refusals carry the reason the app maps to its messages.
        server.route("POST", "/invitations/set_my_inviter", r -> {
            String userId = r.requireUserId();
            String code = r.param("code") == null ? "" : r.param("code").trim();
            JsonObject owner = store.find("invitation_codes", "code", code.toUpperCase());
            if (owner == null) {
                throw new ApiError(400, "invitation_code_invalid");
            }
            String inviterId = owner.get("user_id").getAsString();
            if (inviterId.equals(userId)) {
                throw new ApiError(400, "cannot_invide_self");
            }
            if (store.find("invitations", "invitee_id", userId) != null) {
                throw new ApiError(400, "already_invited");
            }
            JsonObject invitation = new JsonObject();
            invitation.addProperty("inviter_id", inviterId);
            invitation.addProperty("invitee_id", userId);
            invitation.addProperty("code", owner.get("code").getAsString());
            invitation.addProperty("created_at", System.currentTimeMillis() / 1000);
            store.list("invitations").add(invitation);
            addCredit(store, inviterId, INVITE_CREDIT);
            addCredit(store, userId, INVITE_CREDIT);
            r.message = "邀请成功";
            return null;
        });

        // FavoriteListsRequest.getFavoriteListItems(list, {offset, limit}) -> Items {items,
        // paging}: the list's items, latest added first.
        server.route("GET", "/favorite_lists/{list_id}/items", r -> {
            JsonObject list = store.find("favorite_lists", "id", r.pathParam("list_id"));
            if (list == null) {
                throw new ApiError(404, "收藏夹不存在");
            }
            List<JsonObject> items = new ArrayList<>();
            JsonArray ids = list.getAsJsonArray("item_ids");
            for (int i = ids.size() - 1; i >= 0; i--) {
                items.add(ProductRoutes.item(store, ids.get(i).getAsString()));
            }
            JsonArray page = new JsonArray();
            String next = page(r, items, page, "/favorite_lists/" + list.get("id").getAsString() + "/items");
            JsonObject answer = new JsonObject();
            answer.add("items", page);
            answer.add("paging", paging(next));
            return answer;
        });

        // FavoriteListsRequest.changeFavoriteListNameRequest(list, name) -> FavoriteList.
        server.route("PUT", "/favorite_lists/{list_id}", r -> {
            JsonObject list = ownList(store, r, r.pathParam("list_id"));
            String name = r.param("name") == null ? "" : r.param("name").trim();
            if (name.isEmpty()) {
                throw new ApiError(422, "收藏夹名称不能为空");
            }
            if (name.length() > LIST_NAME_MAX_LENGTH) {
                throw new ApiError(422, "收藏夹名称最多" + LIST_NAME_MAX_LENGTH + "个字");
            }
            list.addProperty("name", name);
            return list;
        });

        // FavoriteListsRequest.deleteFavoriteList(list).
        server.route("DELETE", "/favorite_lists/{list_id}", r -> {
            JsonObject list = ownList(store, r, r.pathParam("list_id"));
            store.list("favorite_lists").remove(list);
            return null;
        });

        // FavoriteListsRequest.movePresentsRequest(from, to, "id,id"): the items of the first list
        // go to the second (once); ids the first list does not hold are left alone.
        server.route("POST", "/favorite_lists/{from_id}/{to_id}/bulk_move", r -> {
            JsonObject from = ownList(store, r, r.pathParam("from_id"));
            JsonObject to = ownList(store, r, r.pathParam("to_id"));
            String ids = r.param("item_ids") == null ? "" : r.param("item_ids");
            int moved = 0;
            for (String id : ids.split(",")) {
                String itemId = id.trim();
                if (itemId.isEmpty() || !ProductRoutes.holds(from, itemId)) {
                    continue;
                }
                from.getAsJsonArray("item_ids").remove(new JsonPrimitive(itemId));
                if (!ProductRoutes.holds(to, itemId)) {
                    to.getAsJsonArray("item_ids").add(new JsonPrimitive(itemId));
                }
                moved++;
            }
            if (moved == 0) {
                throw new ApiError(422, "请选择商品");
            }
            updateList(store, from);
            updateList(store, to);
            return null;
        });

        // FavoriteListsRequest.deleteFavoriteItemRequest(list, item): the item leaves the list.
        server.route("DELETE", "/favorite_lists/{list_id}/items/{item_id}", r -> {
            JsonObject list = ownList(store, r, r.pathParam("list_id"));
            if (!list.getAsJsonArray("item_ids").remove(new JsonPrimitive(r.pathParam("item_id")))) {
                throw new ApiError(404, "收藏夹里没有这件商品");
            }
            updateList(store, list);
            return null;
        });
    }

    /**
     * Copies the page the request's offset and limit ask for into {@code page}; returns the path
     * of the next page, or null after the last one.
     */
    private static String page(Request r, List<JsonObject> all, JsonArray page, String path) {
        int offset = r.param("offset") == null ? 0 : Math.max(StartRoutes.intParam(r.param("offset"), "offset"), 0);
        int limit = r.param("limit") == null ? DEFAULT_LIMIT : StartRoutes.intParam(r.param("limit"), "limit");
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        int next = offset + page.size();
        return next < all.size() ? path + "?offset=" + next + "&limit=" + limit : null;
    }

    private static JsonObject paging(String next) {
        JsonObject paging = new JsonObject();
        paging.add("next_url", next == null ? JsonNull.INSTANCE : new JsonPrimitive(next));
        return paging;
    }

    /**
     * A stored message as NotificationInfo reads it: 1 = a reply on a post, 2 = a reply on an item;
     * the operator and the target come from its details.
     */
    private static JsonObject notification(Store store, JsonObject stored) {
        String id = stored.get("id").getAsString();
        JsonObject details = store.find("notification_details", "notification_id", id);
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("is_read", stored.get("read").getAsBoolean());
        info.addProperty("type", "item_reply".equals(stored.get("kind").getAsString()) ? 2 : 1);
        info.addProperty("created_at", details == null ? 0 : details.get("created_at").getAsLong());
        JsonObject target = new JsonObject();
        target.add("content", stored.get("content"));
        JsonObject operator = null;
        if (details != null) {
            for (String field : new String[]{"post_id", "item_id"}) {
                if (details.has(field)) {
                    target.add(field, details.get(field));
                }
            }
            if (details.has("comment_id")) {
                target.add("id", details.get("comment_id"));
            }
            JsonObject user = store.user(details.get("operator_id").getAsString());
            if (user != null) {
                operator = new JsonObject();
                operator.add("id", user.get("id"));
                operator.add("nickname", user.get("nickname"));
                operator.add("avatar_url", user.get("avatar_url"));
            }
        }
        info.add("target", target);
        info.add("operator", operator == null ? JsonNull.INSTANCE : operator);
        return info;
    }

    /** The user's invitation code; a user without one gets one now. */
    static String codeOf(Store store, String userId) {
        JsonObject owner = store.find("invitation_codes", "user_id", userId);
        if (owner == null) {
            owner = new JsonObject();
            owner.addProperty("user_id", userId);
            owner.addProperty("code", String.format("GS%06d", Long.parseLong(userId)));
            store.list("invitation_codes").add(owner);
        }
        return owner.get("code").getAsString();
    }

    /** Adds to the user's credit (kept as a string, as the seed's users hold it). */
    private static void addCredit(Store store, String userId, int credit) {
        JsonObject user = store.user(userId);
        int current = user.has("credit") ? Integer.parseInt(user.get("credit").getAsString()) : 0;
        user.addProperty("credit", String.valueOf(current + credit));
    }

    /** The list with this id, which must be the signed-in user's (404 / 403 otherwise). */
    private static JsonObject ownList(Store store, Request r, String listId) {
        String userId = r.requireUserId();
        JsonObject list = store.find("favorite_lists", "id", listId);
        if (list == null) {
            throw new ApiError(404, "收藏夹不存在");
        }
        if (!list.get("user_id").getAsString().equals(userId)) {
            throw new ApiError(403, "不能修改别人的收藏夹");
        }
        return list;
    }

    /** Recounts the list's items; its cover is the cover of its latest item (as ProductRoutes does). */
    private static void updateList(Store store, JsonObject list) {
        JsonArray ids = list.getAsJsonArray("item_ids");
        list.addProperty("items_count", ids.size());
        list.add("cover_image_url", ids.size() == 0 ? JsonNull.INSTANCE
                : ProductRoutes.item(store, ids.get(ids.size() - 1).getAsString()).get("cover_image_url"));
    }
}
