/*
 * Shows the about page: the app name followed by a version string, and a support address that
 * opens a mail app when tapped.
 */
package com.evsato.android.module.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.IntentUtils;
import com.evsato.android.component.util.MobileClientInfo;

public class AboutActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        getTitleBar().setTitle(getString(R.string.about));

        TextView textView = ((TextView) findViewById(R.id.activity_about_app_name));
        // The name and the version are joined by a bare "v", so the text reads as the app name,
        // then "v", then whatever getAppVersionWithCode returns.
        textView.setText(getString(com.evsato.android.module.R.string.app_name) + "v" + MobileClientInfo.getAppVersionWithCode(this));

        TextView addressView = ((TextView) findViewById(R.id.activity_about_address));
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mailto URI carries the support address from resources. When resolveIntent
                // returns null, the tap does nothing.
                Intent intent = IntentUtils.resolveIntent(getApplicationContext(), Uri.parse("mailto:"+getString(R.string.about_support_email)));

                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
