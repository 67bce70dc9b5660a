/*
 * Turns toolbar broadcasts into activity launches, choosing the screen by the "directive" extra.
 * "favorites" opens TransparentActivity when a user is logged in and LoginActivity otherwise.
 * "share" always opens TransparentActivity, and "comments" opens ProductCommentsActivity. Any
 * other directive launches nothing.
 */
package com.cytavel.gifttalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evsato.android.module.user.activity.LoginActivity;
import com.cytavel.gifttalk.ProductCommentsActivity;
import com.cytavel.gifttalk.TransparentActivity;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.common.AccountManager;

public class AlToolsBarClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent!=null){
            String directive = intent.getStringExtra("directive");
            intent.getStringExtra("productId");
            // The received intent is replaced in each branch by a fresh launch intent, so none of
            // the broadcast's extras reach the started activity.
            switch (directive){
                case "favorites":
                    // The user is read only after isLoggedIn returns true, so a logged-out account
                    // always yields null and the login branch.
                    User user = AccountManager.getInstance(context).isLoggedIn() ? AccountManager.getInstance(context).getUser() : null;
                    if(user!=null){
                        intent = new Intent(context,TransparentActivity.class);
                        intent.putExtra("directive","favorites");
                        // A receiver's context is not an activity, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else{ //未登录
                        intent = new Intent(context,LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case "share":
                    intent = new Intent(context,TransparentActivity.class);
                    intent.putExtra("directive","share");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "comments": //商品评论
                    intent = new Intent(context,ProductCommentsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
