// Stand-in for the app's API server: the shop half's invitation link and records, and unbinding the mobile (test-side code).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The signed-in user's invitation code with its link, the invitations the user made or accepted
 * (the store's "invitations" list, which SettingRoutes' set_my_inviter fills), and unbinding the
 * user's mobile.
 */
class MineRoutes {

    private static final String INVITE_PAGE = "https://www.giftshop.example/invite/";

    static void register(ApiServer server) {
        Store store = server.store();

        // InvitationRequest.getMyInvitationCode (shop half) / getMyInvitationUrl -> {code, url}:
        // the user's code, made on first ask as /invitations/my_code makes it, and its page.
        server.route("GET", "/invitations/my_url", r -> {
            String code = SettingRoutes.codeOf(store, r.requireUserId());
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("url", INVITE_PAGE + code);
            return answer;
        });

        // InvitationRequest.getInvitationByMe -> MessageBean {message}: one line per invitation
        // the user made or accepted, with the credit it earned, newest first.
        server.route("GET", "/invitations/by_me", r -> {
            String userId = r.requireUserId();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("invitations")) {
                JsonObject invitation = e.getAsJsonObject();
                if (userId.equals(invitation.get("inviter_id").getAsString())
                        || userId.equals(invitation.get("invitee_id").getAsString())) {
                    mine.add(invitation);
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            StringBuilder lines = new StringBuilder();
            for (JsonObject invitation : mine) {
                boolean inviter = userId.equals(invitation.get("inviter_id").getAsString());
                JsonObject other = store.user(invitation.get(inviter ? "invitee_id" : "inviter_id").getAsString());
                String name = other == null ? "" : other.get("nickname").getAsString();
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                lines.append(day.format(new Date(invitation.get("created_at").getAsLong() * 1000)))
                        .append(inviter ? " 邀请了" + name : " 接受了" + name + "的邀请")
                        .append(" +").append(SettingRoutes.INVITE_CREDIT).append("积分");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("message", lines.toString());
            return answer;
        });

        // AccountRequest.unBindMobileRequest: the signed-in user's mobile is removed.
        server.route("POST", "/account/mobile_unbind", r -> {
            JsonObject user = store.user(r.requireUserId());
            if (!user.has("mobile") || user.get("mobile").isJsonNull() || user.get("mobile").getAsString().isEmpty()) {
                throw new ApiError(400, "尚未绑定手机");
            }
            user.remove("mobile");
            user.addProperty("can_mobile_login", false);
            return null;
        });
    }
}
