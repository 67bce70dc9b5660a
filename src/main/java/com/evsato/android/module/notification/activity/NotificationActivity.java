package com.evsato.android.module.notification.activity;

import android.os.Bundle;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.module.notification.fragment.NotificationFragment;

public class NotificationActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Shows the notification list in the shared fragment container.
        // After a rotation the restored list is already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new NotificationFragment()).commit();
        }
    }
}
