/*
 * Opens the post list of one collection, hosting a CollectionFragment that loads the collection
 * and reports its title back through a listener. The title bar first shows the cached "title"
 * entry from Router, or empty text when there is none, and is then replaced when the fragment
 * reports the real title. A share image in the title bar builds a ShareInfo from the loaded
 * collection and passes it to a reused ShareHelper. The share UI is dismissed whenever the
 * activity restarts.
 */
package com.evsato.android.module.category.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.category.fragment.CollectionFragment;
import com.evsato.android.module.function.network.bean.category.Collection;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.base.ShareCallback;
import com.evsato.android.module.function.share.bean.IShareInfo;
import com.evsato.android.module.function.share.bean.ShareInfo;

import java.util.HashMap;

/**
 * Post list of a collection. The topic id comes from the "topic_id" query parameter
 * when the uri has no authority, otherwise from the second path segment.
 */
public class PostListCollectionActivity extends TitleBaseActivity implements View.OnClickListener {

    private String topicId;
    private CollectionFragment collectionFragment;
    private ShareHelper shareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readTopicId(getIntent().getData());

        initLayout();
        initFragment();
        initOptions();
    }

    private void readTopicId(Uri uri) {
        try {
            if (TextUtils.isEmpty(uri.getAuthority())){
                topicId = uri.getQueryParameter("topic_id");
            }else {
                // With an authority, the id is the second path segment; for example, a path of
                // /topic/15 gives "15". Any exception, including a null uri, calls finish(), but
                // onCreate still goes on to the remaining init steps.
                topicId = uri.getPathSegments().get(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initLayout(){
        setContentView(R.layout.activity_single_fragment);
    }

    private void initFragment(){
        String cacheTitle = (String) Router.getCache("title");
        if (cacheTitle != null) {
            getTitleBar().setTitle(cacheTitle);
        } else {
            getTitleBar().setTitle("");
        }

        // The listener lets the fragment replace the placeholder or cached title once the
        // collection data is known.
        this.collectionFragment = CollectionFragment.newInstance(topicId, new CollectionFragment.OnTitleChangeListener() {
            @Override
            public void onTitleChanged(String title) {
                getTitleBar().setTitle(title);
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, collectionFragment);
        ft.commit();
    }

    private void initOptions(){
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This closes any share UI still open when the user comes back to the activity, for
        // example after returning from a share target.
        dismissShare();
    }

    @Override
    public void fillRightPanel(LinearLayout container) {
        super.fillRightPanel(container);

        View rightView = View.inflate(this, R.layout.title_bar_right, container);
        ImageView iv = (ImageView)rightView.findViewById(R.id.title_bar_right_image);
        iv.setImageResource(R.drawable.ic_menu_share);
        iv.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.title_bar_right_image:
                // The collection is null until the fragment has loaded it, and a tap on the share
                // image before then does nothing.
                Collection dataModel = collectionFragment.getCollection();
                if(dataModel != null){
                    String title = "";
                    // A null or empty collection title leaves the shared title as the empty
                    // default, so ShareInfo never gets a null title.
                    if (!TextUtils.isEmpty(dataModel.getTitle())) {
                        title = dataModel.getTitle();
                    }
                    ShareInfo shareInfo = new ShareInfo(title, dataModel.getBanner_image_url(),"    ", dataModel.getUrl());
                    share(shareInfo);
                }
                break;
        }
    }

    public void dismissShare() {
        if(shareHelper!=null){
            shareHelper.dismiss();
        }
    }

    private void share(final IShareInfo shareInfo) {
        // The helper is created lazily and then kept, so dismissShare can reach the same instance
        // that showed the share UI.
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        shareHelper.share(this, shareInfo,0,false,new ShareCallback() {
            @Override
            public void onShareComplete(String platName) {
                // A toast and an analytics event follow every completed share except one reported
                // as "CLIPBOARD"; clipboard completions skip both.
                if (!"CLIPBOARD".equals(platName)) {
                    ToastUtil.show(self(),"");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("","");
                    com.analytics.sdk.agent.AnalyticsTracker.onEvent("",map);
                }
            }
        });
    }
}
