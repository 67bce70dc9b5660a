package com.evsato.android.module.post.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evsato.android.R;
import com.evsato.android.component.util.Logger;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.request.PostsRequest;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.base.ShareCallback;
import com.evsato.android.module.function.share.bean.ShareInfo;
import com.evsato.android.module.function.webview.client.ActivityWebViewClient;
import com.evsato.android.module.post.view.PostLayout;

import retrofit.client.Response;

/**
 * One post: its content and its like, comment and share counters ({@link PostLayout}). A share
 * that went through is reported to the server, and the counters are read again.
 */
public class PostDetailFragment extends Fragment implements PostLayout.PostLayoutListener {

    private static final String ARG_POST_ID = "post_id";

    private String postId;
    private PostLayout postLayout;
    private ShareHelper shareHelper;

    public static PostDetailFragment newInstance(String postId) {
        PostDetailFragment fragment = new PostDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POST_ID, postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getArguments().getString(ARG_POST_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_detail, container, false);
        postLayout = (PostLayout) root.findViewById(R.id.post_layout);
        postLayout.setListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reload();
    }

    /**
     * Reads the post again; the content is shown once, later reads refresh the counters.
     */
    public void reload() {
        // PostActivity adds this fragment even when its link had no post id.
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        ApiClient.create(getActivity(), PostsRequest.class).getPostInfo(postId, new ApiCallback<ApiObject<Post>>(getActivity()) {
            @Override
            public void onSuccess(ApiObject<Post> result, Response response) {
                if (isAdded() && result.getData() != null) {
                    postLayout.setPost(result.getData());
                }
            }

            @Override
            public void onFailure(ApiError error) {
                if (isAdded()) {
                    ErrorHandler.getInstance(getActivity()).handle(error);
                }
            }
        });
    }

    @Override
    public void onShare(final Post post) {
        if (post == null) {
            return;
        }
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        // The post's page on the web site.
        String url = "http://" + ActivityWebViewClient.WEB_HOST + "/posts/" + post.getId();
        ShareInfo shareInfo = new ShareInfo(post.getTitle(), post.getCover_image_url(), post.getTitle(), url);
        shareHelper.share(getActivity(), shareInfo, new ShareCallback() {
            @Override
            public void onShareComplete(String platName) {
                reportShare(post, platName);
            }
        });
    }

    /**
     * Tells the server the post was shared on this platform, then shows the new share count.
     */
    private void reportShare(Post post, String platform) {
        ApiClient.create(getActivity(), PostsRequest.class).postSharesCount(post.getId(), platform, new ApiCallback<ApiObject>(getActivity()) {
            @Override
            public void onSuccess(ApiObject result, Response response) {
                if (isAdded()) {
                    reload();
                }
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log("postSharesCount failure: " + error.getDescription());
            }
        });
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
    }
}
