/*
 * Displays a post's HTML body in a web view, together with an action panel of like, comment and
 * share counters. setPost loads the HTML only while the web view has no URL, inserting a script
 * before the closing body tag, and then refreshes the counters. Clicks on panel children all go
 * through onClick. A like toggles the state at once and then sends a request whose failure
 * callback flips it back. Comment opens the comment list, and share is handed to the listener. The
 * listener also hears when a page finishes loading.
 */
package com.evsato.android.module.post.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.AppConstants;
import com.evsato.android.common.EventMessage;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.module.function.upgrade.utils.NetWorkUtil;
import com.evsato.android.component.view.generic.ObservableScrollView;
import com.evsato.android.module.function.storage.FileUtils;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.request.PostsRequest;
import com.evsato.android.module.function.webview.client.ActivityWebViewClient;
import com.evsato.android.module.function.webview.view.BaseWebView;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit.client.Response;

public class PostLayout extends RelativeLayout implements View.OnClickListener {

    private BaseWebView webView;
    private LinearLayout actionPanel;
    private ObservableScrollView scrollView;
    /**
     * Set through setListener and possibly null, so each use checks it first.
     */
    PostLayoutListener listener;
    /**
     * Null until setPost is called. onClick checks it before handling like and comment.
     */
    private Post post;

    public PostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PostLayout(Context context) {
        super(context);
        init();
    }

    /**
     * The order matters: the views must be found before the web view is configured and before
     * click listeners are bound to the panel.
     */
    private void init() {
        initViews();
        setupWebView();
        bindClickListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_layout, this, true);

        scrollView = (ObservableScrollView) findViewById(com.evsato.android.module.R.id.scrollView);
        webView = (BaseWebView) findViewById(R.id.web);

        actionPanel = (LinearLayout) findViewById(R.id.article_action_panel_compact);
    }

    private void setupWebView() {
        configureWebView();
    }

    private void configureWebView() {
        // Returning true consumes the long click, so the web view's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setUserAgentString(settings.getUserAgentString() + AppConstants.USER_AGENT_SUFFIX);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // settings.setAppCacheEnabled(true): the app cache is gone from the SDK (API 33).
        // android 支持文件访问
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 设置缓存
        // settings.setAppCacheEnabled(true): the app cache is gone from the SDK (API 33).
        // Online always fetches fresh content; offline prefers cached pages.
        if (NetWorkUtil.isNetworkAvailable(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            // 设置缓存模式,一共有四种模式
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The cast requires this layout to be inflated with an Activity context. The finished page
        // is reported to the listener after the base client has handled it.
        ActivityWebViewClient webClient = new ActivityWebViewClient((Activity) getContext()) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (listener != null) {
                    listener.onPageLoaded(webView, url);
                }
            }
        };
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient());
        // A transparent background lets whatever is behind the layout show through.
        webView.setBackgroundColor(Color.TRANSPARENT);

    }

    private void bindClickListeners() {
        setClickListeners(actionPanel);
    }

    private void setClickListeners(ViewGroup actionPanel) {
        // Every direct child of the panel gets this view as its click listener. onClick then acts
        // by id and ignores any other id.
        for (int i = 0; i != actionPanel.getChildCount(); ++i) {
            actionPanel.getChildAt(i).setOnClickListener(this);
        }
    }

    public void setPost(Post post) {
        this.post = post;
        // The body is loaded only while the web view has no URL. Later calls with a refreshed post
        // only update the counters.
        if (webView.getUrl() == null) {
            // If the hook script file in the app's files directory is missing or empty, a fixed
            // script that zeroes the body's top and bottom padding is used. Otherwise the file's
            // text is used with its cla$top and cla$bottom placeholders both set to 0px. Either
            // script goes just before the closing body tag.
            String content = post.getContent_html().replace("</body>", (TextUtils.isEmpty(FileUtils.readFile(getContext().getFilesDir().getPath(), "PostWebViewJSHookScript"))
                    ? "<script>document.body.style.paddingTop='0px';document.body.style.paddingBottom='0px';</script></body>"
                    : FileUtils.readFile(getContext().getFilesDir().getPath(), "PostWebViewJSHookScript")
                    .replace("cla$top", "0px")
                    .replace("cla$bottom", "0px")) + "</body>");
            // A null base URL is passed, and the HTML is loaded as text/html in UTF-8.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        updateActionCounts(post);
    }

    private void updateActionCounts(Post post) {

        // Each counter is updated inside its own try block, so a failure on one, such as a missing
        // or wrongly typed view, does not stop the others. The panel is still made visible
        // afterwards.
        try {
            setActionState(actionPanel, R.id.article_action_fav, post.isLiked(), post.getLikes_count());
        } catch (Exception e) {
        }

        try {
            setActionState(actionPanel, R.id.article_action_comment, false, post.getComments_count());
        } catch (Exception e) {
        }

        try {
            setActionState(actionPanel, R.id.article_action_share, false, post.getShares_count());
        } catch (Exception e) {
        }

        actionPanel.setVisibility(VISIBLE);
    }

    private void setActionState(ViewGroup actionPanel, int id, boolean isSelected, int num) {
        // The view with this id must implement CounterView, or the cast throws; updateActionCounts
        // swallows that exception.
        CounterView view = (CounterView) actionPanel.findViewById(id);
        view.setSelected(isSelected);
        view.setCount(num);
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.article_action_fav:
                // ClickGuard drops rapid repeat taps, and a logged-out user is sent to login
                // instead.
                if (!ClickGuard.isFastClick()) {
                    if (AccountManager.getInstance(v.getContext()).isLoggedIn()) {
                        if (post != null) {
                            // The new state is the opposite of the button's current selection, and
                            // the count moves with it. For example, unselected with 10 likes
                            // becomes liked with 11. The panel is then redrawn from the post, and
                            // the animation plays only when liking.
                            post.setLiked(!actionPanel.findViewById(R.id.article_action_fav).isSelected());
                            post.setLikes_count(post.getLikes_count() + (post.isLiked() ? 1 : -1));
                            updateActionCounts(post);
                            if (post.isLiked()) {
                                CounterView likeCounterView = (CounterView) actionPanel.findViewById(R.id.article_action_fav);
                                likeCounterView.playAnimation();
                            }
                            // The request is sent after the UI already shows the new state.
                            // LikeCallback undoes that state if the request fails.
                            updateLike(post.isLiked());
                        }
                    } else {
                        Router.login(v.getContext());
                    }
                }
                break;
            case R.id.article_action_share:
                // Share is passed to the listener even when post is null, so the listener then
                // receives null.
                dispatchShare(post);
                break;
            case R.id.article_action_comment:
                // Before setPost there is no post id to open the comment list with, so an error
                // toast is shown instead.
                if (post == null) {
                    Toast.makeText(v.getContext(), R.string.error_post_not_ready, Toast.LENGTH_SHORT).show();
                } else {
                    Router.postCommentList(getContext(), post.getId());
                }
                break;
        }
    }

    private void updateLike(boolean like) {
        if (like) {
            // Liking also records an analytics event carrying a page category. Unliking records
            // nothing.
            ApiClient.create(getContext(), PostsRequest.class).likePost(post.getId(), new LikeCallback(getContext()));
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("页面类别", "攻略详情");
            com.analytics.sdk.agent.AnalyticsTracker.onEvent("收藏", eventValue);
        } else {
            ApiClient.create(getContext(), PostsRequest.class).unlikePost(post.getId(), new LikeCallback(getContext()));
        }
    }

    private void dispatchShare(Post post) {
        if (listener != null) {
            listener.onShare(post);
        }
    }

    public void setListener(PostLayoutListener listener) {
        this.listener = listener;
    }

    public interface PostLayoutListener {
        void onShare(Post post);

        void onPageLoaded(WebView webView, String url);
    }

    /**
     * Shared by both the like and the unlike requests.
     */
    private class LikeCallback extends ApiCallback {
        protected LikeCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(Object o, Response response) {
            onLikeSuccess((ApiObject) o, response);
        }

        // Reverts the optimistic like state when the request fails
        @Override
        public void onFailure(ApiError error) {
            // Repeats the toggle from onClick. The button still shows the optimistic state, so
            // flipping it restores the previous flag and count, for example liked with 11 back to
            // unliked with 10.
            if (post != null) {
                post.setLiked(!actionPanel.findViewById(R.id.article_action_fav).isSelected());
                post.setLikes_count(post.getLikes_count() + (post.isLiked() ? 1 : -1));
                updateActionCounts(post);
            }
            // Reads the restored selection. Not selected means the failed request was a like, so
            // the add-to-favourites error is shown; otherwise the removal error is shown.
            if (!actionPanel.findViewById(R.id.article_action_fav).isSelected())
                Toast.makeText(getContext(), R.string.error_adding_to_favourite, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getContext(), R.string.error_removing_from_favourite, Toast.LENGTH_SHORT).show();
        }

        public void onLikeSuccess(ApiObject result, Response response) {
            // Success only posts an EventMessage on the default EventBus, since the counters
            // already show the new state.
            EventBus.getDefault().post(new EventMessage(13));
        }
    }
}
