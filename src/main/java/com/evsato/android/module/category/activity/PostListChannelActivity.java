/*
 * Opens the post list of one channel, taking the channel id from the launching intent's uri and
 * showing it in a ChannelFragment. The title comes from a Router cache entry when one exists. A
 * right-hand title bar image opens a DropdownPopup whose chosen position is passed to the
 * fragment, so the activity owns the popup while the fragment owns the selection state.
 */
package com.evsato.android.module.category.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.category.fragment.ChannelFragment;
import com.evsato.android.module.function.view.DropdownPopup;

/**
 * Post list of a single channel.
 */
public class PostListChannelActivity extends TitleBaseActivity implements View.OnClickListener {

    private String channelId;
    private ChannelFragment channelFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readChannelId(getIntent().getData());

        initTitleBar();
        initFragment();
        initOptions();
    }

    /**
     * The id is the second path segment; for example, a path of /channel/42 gives the segments
     * [channel, 42] and so "42". A null uri or a path with fewer than two segments lands in the
     * catch block, and finish() does not return from onCreate, so the remaining init steps still
     * run with channelId null.
     */
    private void readChannelId(Uri uri) {
        try {
            channelId = uri.getPathSegments().get(1);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initTitleBar(){
        setContentView(R.layout.activity_single_fragment);
    }

    private void initFragment(){
        // A null cache entry leaves the title bar text as it is rather than clearing it.
        String cacheTitle = (String) Router.getCache("title");
        if (cacheTitle != null) {
            getTitleBar().setTitle(cacheTitle);
        }
        // After a rotation the fragment is restored with the activity.
        this.channelFragment = (ChannelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (channelFragment != null) {
            return;
        }
        // A new fragment is built only on first creation, so the channel id is read from the
        // intent just once per fragment.
        this.channelFragment = ChannelFragment.newInstance(channelId);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container,channelFragment);
        ft.commit();
    }

    private void initOptions(){
    }

    @Override
    public void fillRightPanel(LinearLayout container) {
        super.fillRightPanel(container);
        View rightView = View.inflate(this, R.layout.title_bar_right, container);
        ImageView iv = (ImageView)rightView.findViewById(R.id.title_bar_right_image);
        iv.setOnClickListener(this);
    }
    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.title_bar_right_image:
                // The popup opens with the fragment's current option preselected, and the chosen
                // position goes back to that same fragment.
                DropdownPopup dropdownPopup = DropdownPopup.createForPosts(this, new DropdownPopup.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int position) {
                        channelFragment.selectOption(position);
                    }
                }, channelFragment.getSelectedOption());
                dropdownPopup.show(v);
                break;
        }
    }
}
