/*
 * Opens a single post. It reads the post id from the launching URI, shows the post layout, adds a
 * detail fragment for that id, and asks the fragment to reload whenever the activity is restarted.
 * The onCreate steps run in this order because the fragment is built from the id parsed first.
 */
package com.evsato.android.module.post.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evsato.android.R;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.module.post.fragment.PostDetailFragment;

public class PostActivity extends BaseActivity {

    private PostDetailFragment detailFragment;
    private String postId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent().getData());
        showLayout();
        addFragment();
        attachListeners();
    }

    private void parseIntent(Uri uri) {
        // A URI without an authority carries the id in the post_id query parameter. Otherwise the
        // second path segment is the id, so a path of /posts/42 gives 42. If that segment is
        // missing, the activity finishes.
        if (TextUtils.isEmpty(uri.getAuthority())) {
            postId = uri.getQueryParameter("post_id");
        } else {
            try {
                postId = uri.getPathSegments().get(1);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    private void showLayout() {
        setContentView(R.layout.activity_post);
    }

    private void addFragment() {
        detailFragment = PostDetailFragment.newInstance(postId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, detailFragment);
        transaction.commit();
    }

    private void attachListeners() {
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads only while the fragment is still attached, so coming back to this screen
        // refreshes the post.
        if(detailFragment != null && detailFragment.isAdded()) {
            detailFragment.reload();
        }
    }

}
