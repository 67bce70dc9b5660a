// Stand-in for the app's API server: the post paths (test-side code).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A post with the signed-in user's like, likes that stick per user ("post_likes"), the comments
 * of a post page by page (newest first) and its hot comments, sending a comment or a reply (the
 * user answered gets a notification), deleting one's own comment, and counting shares. The
 * stored post keeps its likes_count, comments_count and shares_count up to date, so the feeds
 * show the same numbers.
 */
class PostRoutes {

    /** A comment with at least this many likes is hot; a post shows its HOT_MAX most liked. */
    private static final int HOT_MIN_LIKES = 3;
    private static final int HOT_MAX = 3;

    static void register(ApiServer server) {
        Store store = server.store();

        // PostsRequest.getPostInfo -> Post, "liked" for the signed-in user.
        server.route("GET", "/posts_v2/{post_id}", r -> {
            JsonObject post = new JsonObject();
            for (Map.Entry<String, JsonElement> field : post(store, r.pathParam("post_id")).entrySet()) {
                post.add(field.getKey(), field.getValue());
            }
            post.addProperty("liked", r.userId() != null && like(store, r.userId(), post.get("id").getAsString()) != null);
            return post;
        });

        // PostsRequest.getComments({offset, limit}) -> Comments {comments, paging}, newest first.
        server.route("GET", "/posts/{post_id}/comments", r -> {
            String postId = post(store, r.pathParam("post_id")).get("id").getAsString();
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject c : commentsOf(store, postId)) {
                comments.add(comment(store, c));
            }
            comments.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
            return HomeRoutes.page(r, "comments", comments);
        });

        // PostsRequest.getHotComments -> Comments {comments}: the most liked comments.
        server.route("GET", "/posts/{post_id}/hot_comments", r -> {
            String postId = post(store, r.pathParam("post_id")).get("id").getAsString();
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject c : commentsOf(store, postId)) {
                if (c.get("likes_count").getAsInt() >= HOT_MIN_LIKES) {
                    hot.add(c);
                }
            }
            hot.sort((a, b) -> Integer.compare(b.get("likes_count").getAsInt(), a.get("likes_count").getAsInt()));
            JsonArray answer = new JsonArray();
            for (int i = 0; i < hot.size() && i < HOT_MAX; i++) {
                answer.add(comment(store, hot.get(i)));
            }
            JsonObject comments = new JsonObject();
            comments.add("comments", answer);
            return comments;
        });

        // PostsRequest.requestSendComment(content[, reply_to_id]) -> Comment: the new comment.
        server.route("POST", "/posts/{post_id}/comments", r -> {
            String userId = r.requireUserId();
            JsonObject post = post(store, r.pathParam("post_id"));
            String postId = post.get("id").getAsString();
            String content = r.param("content") == null ? "" : r.param("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(422, "评论内容不能为空");
            }
            String replyToId = r.param("reply_to_id");
            JsonObject replied = null;
            if (replyToId != null && !replyToId.isEmpty()) {
                replied = store.find("post_comments", "id", replyToId);
                if (replied == null || !replied.get("post_id").getAsString().equals(postId)) {
                    throw new ApiError(404, "回复的评论不存在: " + replyToId);
                }
            }
            long now = System.currentTimeMillis() / 1000;
            JsonObject stored = new JsonObject();
            stored.addProperty("id", nextId(store, "post_comments"));
            stored.addProperty("post_id", postId);
            stored.addProperty("user_id", userId);
            stored.addProperty("content", content);
            stored.addProperty("created_at", now);
            stored.addProperty("likes_count", 0);
            if (replied != null) {
                stored.addProperty("reply_to_id", replied.get("id").getAsString());
            }
            store.list("post_comments").add(stored);
            post.addProperty("comments_count", commentsOf(store, postId).size());
            if (replied != null && !replied.get("user_id").getAsString().equals(userId)) {
                notifyReply(store, replied.get("user_id").getAsString(), userId, postId, stored.get("id").getAsString(), now);
            }
            r.message = "评论成功";
            return comment(store, stored);
        });

        // PostsRequest.requestDeleteComment: only the author deletes a comment.
        server.route("DELETE", "/posts/{post_id}/comments/{comment_id}", r -> {
            String userId = r.requireUserId();
            JsonObject post = post(store, r.pathParam("post_id"));
            String postId = post.get("id").getAsString();
            JsonObject stored = store.find("post_comments", "id", r.pathParam("comment_id"));
            if (stored == null || !stored.get("post_id").getAsString().equals(postId)) {
                throw new ApiError(404, "评论不存在: " + r.pathParam("comment_id"));
            }
            if (!stored.get("user_id").getAsString().equals(userId)) {
                throw new ApiError(403, "只能删除自己的评论");
            }
            store.list("post_comments").remove(stored);
            post.addProperty("comments_count", commentsOf(store, postId).size());
            return null;
        });

        // PostsRequest.likePost / addFavourite: the like sticks; liking twice counts once.
        server.route("POST", "/posts/{post_id}/like", r -> {
            String userId = r.requireUserId();
            JsonObject post = post(store, r.pathParam("post_id"));
            String postId = post.get("id").getAsString();
            if (like(store, userId, postId) == null) {
                JsonObject like = new JsonObject();
                like.addProperty("user_id", userId);
                like.addProperty("post_id", postId);
                store.list("post_likes").add(like);
                post.addProperty("likes_count", post.get("likes_count").getAsInt() + 1);
            }
            return likeState(post, true);
        });

        // PostsRequest.unlikePost / deleteFavourite.
        server.route("DELETE", "/posts/{post_id}/like", r -> {
            String userId = r.requireUserId();
            JsonObject post = post(store, r.pathParam("post_id"));
            JsonObject like = like(store, userId, post.get("id").getAsString());
            if (like != null) {
                store.list("post_likes").remove(like);
                post.addProperty("likes_count", Math.max(post.get("likes_count").getAsInt() - 1, 0));
            }
            return likeState(post, false);
        });

        // PostsRequest.postSharesCount(type): one more share, on the platform named by type.
        server.route("POST", "/posts/{post_id}/shares_count", r -> {
            JsonObject post = post(store, r.pathParam("post_id"));
            if (r.param("type") == null || r.param("type").isEmpty()) {
                throw new ApiError(422, "参数不正确: type");
            }
            post.addProperty("shares_count", post.get("shares_count").getAsInt() + 1);
            JsonObject shares = new JsonObject();
            shares.add("shares_count", post.get("shares_count"));
            return shares;
        });
    }

    /** The stored post; 404 when there is none. */
    private static JsonObject post(Store store, String id) {
        JsonObject post = store.find("posts", "id", id);
        if (post == null) {
            throw new ApiError(404, "攻略不存在: " + id);
        }
        return post;
    }

    /** The user's like of the post, or null. */
    private static JsonObject like(Store store, String userId, String postId) {
        for (JsonElement e : store.list("post_likes")) {
            JsonObject like = e.getAsJsonObject();
            if (like.get("user_id").getAsString().equals(userId) && like.get("post_id").getAsString().equals(postId)) {
                return like;
            }
        }
        return null;
    }

    private static JsonObject likeState(JsonObject post, boolean liked) {
        JsonObject state = new JsonObject();
        state.addProperty("liked", liked);
        state.add("likes_count", post.get("likes_count"));
        return state;
    }

    /** The stored comments of the post, in stored order. */
    private static List<JsonObject> commentsOf(Store store, String postId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : store.list("post_comments")) {
            if (e.getAsJsonObject().get("post_id").getAsString().equals(postId)) {
                comments.add(e.getAsJsonObject());
            }
        }
        return comments;
    }

    /**
     * A stored comment as the Comment bean reads it: its author, and for a reply the comment and
     * user it answers (a deleted comment answered leaves only the reply).
     */
    private static JsonObject comment(Store store, JsonObject stored) {
        JsonObject comment = new JsonObject();
        comment.add("id", stored.get("id"));
        comment.add("post_id", stored.get("post_id"));
        comment.add("content", stored.get("content"));
        comment.add("created_at", stored.get("created_at"));
        comment.add("likes_count", stored.get("likes_count"));
        comment.addProperty("like", false);
        comment.add("user", author(store, stored));
        JsonObject replied = stored.has("reply_to_id") ? store.find("post_comments", "id", stored.get("reply_to_id").getAsString()) : null;
        if (replied != null) {
            JsonObject repliedComment = new JsonObject();
            repliedComment.add("id", replied.get("id"));
            repliedComment.add("content", replied.get("content"));
            repliedComment.add("created_at", replied.get("created_at"));
            comment.add("replied_comment", repliedComment);
            comment.add("replied_user", author(store, replied));
        }
        return comment;
    }

    private static JsonElement author(Store store, JsonObject stored) {
        JsonObject user = store.user(stored.get("user_id").getAsString());
        return user == null ? JsonNull.INSTANCE : Store.publicUser(user);
    }

    /** The next id of a list whose ids are numbers. */
    private static String nextId(Store store, String listName) {
        long max = 0;
        for (JsonElement e : store.list(listName)) {
            max = Math.max(max, Long.parseLong(e.getAsJsonObject().get("id").getAsString()));
        }
        return String.valueOf(max + 1);
    }

    /** An unread "post_reply" message for the user answered, as SettingRoutes reads messages. */
    private static void notifyReply(Store store, String userId, String operatorId, String postId, String commentId, long now) {
        String id = nextId(store, "notifications");
        JsonObject notification = new JsonObject();
        notification.addProperty("id", id);
        notification.addProperty("user_id", userId);
        notification.addProperty("kind", "post_reply");
        notification.addProperty("read", false);
        notification.addProperty("content", store.user(operatorId).get("nickname").getAsString() + " 回复了你的评论");
        store.list("notifications").add(notification);
        JsonObject details = new JsonObject();
        details.addProperty("notification_id", id);
        details.addProperty("operator_id", operatorId);
        details.addProperty("created_at", now);
        details.addProperty("post_id", postId);
        details.addProperty("comment_id", commentId);
        store.list("notification_details").add(details);
    }
}
