/*
 * Shows a PostCollectionFragment inside the container of the single-fragment layout and clears the
 * title bar text.
 */
package com.evsato.android.module.category.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.module.category.fragment.PostCollectionFragment;

public class PostCollectionActivity extends TitleBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it; adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, new PostCollectionFragment());
            ft.commit();
        }

        getTitleBar().setTitle("");
    }
}
