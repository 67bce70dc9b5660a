/*
 * Handles the push SDK's broadcasts. A registration broadcast only logs the received registration
 * id. An opened-notification broadcast always routes to the main page first, then parses the
 * notification's extra JSON and opens either a post or a product on top of it. Before each Router
 * call the new-task intent flag is stored in the Router cache, since a receiver's context is not
 * an Activity.
 */
package com.evsato.android.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.util.Logger;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class NotificationPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

            Logger.log("jpush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Router.setCache("intent_flag", Intent.FLAG_ACTIVITY_NEW_TASK);
            Router.page(context, RouterTable.PAGE_MAIN);
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                JsonNode jsonNode = objectMapper.readTree(bundle.getString(JPushInterface.EXTRA_EXTRA));
                // A post_id key takes precedence; item_id is checked only when post_id is absent,
                // and a payload with neither leaves the user on the main page.
                if (jsonNode.has("post_id")) {
                    Router.setCache("intent_flag", Intent.FLAG_ACTIVITY_NEW_TASK);
                    Router.posts(context, jsonNode.get("post_id").asText());
                } else if (jsonNode.has("item_id")) {
                    Router.setCache("intent_flag", Intent.FLAG_ACTIVITY_NEW_TASK);
                    Router.product(context, jsonNode.get("item_id").asText());
                }
            } catch (Exception e) {
                // A missing or malformed extra payload lands here; the main page has already been
                // opened, so the user still sees the app.
                Logger.log(e.getMessage());
            }
        }
    }
}
