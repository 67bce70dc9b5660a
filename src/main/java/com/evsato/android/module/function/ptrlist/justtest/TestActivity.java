/*
 * Activity that adds nothing to its base class except showing R.layout.activity_test as its
 * content after the base onCreate runs.
 */
package com.evsato.android.module.function.ptrlist.justtest;

import android.os.Bundle;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;

public class TestActivity extends TitleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

}
