/*
 * Lists one channel's posts using PagedListFragment. newInstance stores the channel id in the
 * arguments. Each page request adds channel_id and the sort parameter to the paging params, then
 * calls the channels request. A success hands the posts and the paging to the receiver, and a
 * failure hands the error to receiver.fail. Rows use the post layout and bindPost.
 */
package com.evsato.android.module.category.fragment;

import android.os.Bundle;
import android.view.View;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.bean.Posts;
import com.evsato.android.module.function.network.request.ChannelsRequest;

import java.util.Map;

import retrofit.client.Response;

/**
 * The posts of one channel (tag), in the order of the sort option picked in the title bar
 * (0 default, 1 ranking). A post opens its page.
 */
public class ChannelFragment extends PagedListFragment<Post> {

    private static final String ARG_CHANNEL_ID = "channel_id";

    /**
     * Build instances through here: requestPage reads the id from the arguments, which a fragment
     * made with new alone does not have.
     */
    public static ChannelFragment newInstance(String channelId) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void requestPage(Map<String, String> params, final PageReceiver receiver) {
        // params is a fresh copy for each page, so the values added here do not leak into the
        // list's next-page state.
        params.put("channel_id", getArguments().getString(ARG_CHANNEL_ID));
        // sorted changes params in place, so its return value is not needed. Option 1 adds
        // sort=hot; option 0 adds nothing.
        sorted(params);
        ApiClient.create(getActivity(), ChannelsRequest.class).getPosts(params,
                new ApiCallback<ApiObject<Posts>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Posts> result, Response response) {
                        // The receiver drops this page if a reload happened after it was
                        // requested.
                        receiver.receive(result.getData().getPosts(), result.getData().getPaging());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        receiver.fail(error);
                    }
                });
    }

    @Override
    protected int getRowLayout() {
        return R.layout.item_home_post;
    }

    @Override
    protected void bindRow(View row, Post post) {
        bindPost(row, post);
    }

    @Override
    protected void onEntryClick(Post post) {
        // Opens the tapped post's page by its id.
        Router.posts(getActivity(), post.getId());
    }
}
