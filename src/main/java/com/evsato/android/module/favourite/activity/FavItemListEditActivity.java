/*
 * Hosts one fragment that edits a favourite list. On first creation it reads the list from the
 * router cache under "fav_item" and adds a new fragment to the container. Back presses go to the
 * fragment first, and every destroy posts an EventMessage with code 12 on the default EventBus.
 */
package com.evsato.android.module.favourite.activity;

import android.os.Bundle;

import com.evsato.android.R;
import com.evsato.android.common.EventMessage;
import com.evsato.android.application.router.Router;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.module.favourite.fragment.FavItemListEditFragment;
import com.evsato.android.module.function.network.bean.FavoriteList;

import de.greenrobot.event.EventBus;

public class FavItemListEditActivity extends BaseActivity {
    private FavItemListEditFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // After a rotation the fragment is restored with the activity (the cached list is read once).
        fragment = (FavItemListEditFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            return;
        }
        // The cast assumes the entry under this key is a FavoriteList; any other type throws
        // ClassCastException here.
        FavoriteList favoriteList = (FavoriteList) Router.getCache("fav_item");
        fragment = FavItemListEditFragment.newInstance(favoriteList);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Both paths through onCreate set fragment, so it is non-null here. The activity handles
        // back itself only when the fragment returns false.
        if (!fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, including one caused by rotation, so the event can be posted
        // more than once for one editing session.
        EventBus.getDefault().post(new EventMessage(12));
    }

}
