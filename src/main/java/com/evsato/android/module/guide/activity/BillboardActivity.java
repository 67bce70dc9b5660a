/*
 * Shows a billboard image, handed over through the router cache under "billboard", with a seconds
 * countdown on the skip view. Afterwards it leaves for the main page, or for the user-type page
 * when there is no session. The activity is its own Runnable: each tick decrements the counter and
 * reschedules itself. Skip, image tap, pause and the end of the countdown remove pending ticks.
 */
package com.evsato.android.module.guide.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.component.util.SessionUtils;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.bean.Billboard;

public class BillboardActivity extends BaseActivity implements Runnable {

    private TextView skipView;

    private Billboard billboard;
    private int countdown;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            updateCountdown();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billboard);

        setTheme(R.style.AppTheme_Splash);

        setSkipStatusBar(true);

        billboard = (Billboard) Router.getCache("billboard");

        // Without a cached billboard there is nothing to show, so the activity closes at once.
        if (null == billboard) {
            finish();
        } else {
            NetImageView netImageView = (NetImageView) findViewById(R.id.billboard);

            skipView = (TextView) findViewById(R.id.jump_over);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacks(BillboardActivity.this);

                    jumpToMain();

                    finish();
                }
            });

            netImageView.setImageUrl(billboard.getSplash().getImage_url());

            // The image becomes tappable only when the splash carries a non-empty target URL.
            if (!TextUtils.isEmpty(billboard.getSplash().getUrl())) {
                netImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(BillboardActivity.this);

                        jumpToUrl(billboard.getSplash().getUrl());

                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A duration of zero or less falls back to 3 seconds. For example, a duration of 5 shows
        // "5s" and navigates after five one-second ticks. Each resume restarts the count from the
        // full duration.
        if (billboard.getSplash().getDuration() <= 0)
            countdown = 3;
        else
            countdown = billboard.getSplash().getDuration();

        handler.removeCallbacks(this);

        updateCountdown();
    }

    private void updateCountdown() {
        if (countdown > 0) {
            skipView.setText(countdown + "s跳转");
            handler.postDelayed(BillboardActivity.this, 1000);
        }
        else
        {
            handler.removeCallbacks(this);

            jumpToMain();

            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        countdown -= 1;

        updateCountdown();
    }

    private void jumpToMain() {
        if (SessionUtils.getSession(this) == null) {
            Router.userType(this, false);
        }
        else {
            Router.page(this, RouterTable.PAGE_MAIN);
        }
    }

    private void jumpToUrl(String url) {
        // The main page is opened first so that the routed URL's page sits above it.
        Router.page(this, RouterTable.PAGE_MAIN);
        Router.route(this, url);
    }

}
