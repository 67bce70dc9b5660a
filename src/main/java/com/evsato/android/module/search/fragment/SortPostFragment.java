package com.evsato.android.module.search.fragment;

import android.os.Bundle;
import android.view.View;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.category.fragment.PagedListFragment;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.bean.Posts;
import com.evsato.android.module.function.network.request.SearchRequest;

import java.util.Map;

import retrofit.client.Response;

/**
 * The posts found for a keyword, in the order of the sort index (0 default, 1 ranking). A post
 * opens its page.
 */
public class SortPostFragment extends PagedListFragment<Post> {

    private static final String ARG_KEYWORD = "keyword";

    private int sortIndex;

    public static SortPostFragment newInstance(String keyword) {
        SortPostFragment fragment = new SortPostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Loads the results again in the order of the sort index.
     */
    public void applySort() {
        reload();
    }

    @Override
    protected void requestPage(Map<String, String> params, final PageReceiver receiver) {
        params.put("keyword", getArguments().getString(ARG_KEYWORD));
        if (sortParam(sortIndex) != null) {
            params.put("sort", sortParam(sortIndex));
        }
        ApiClient.create(getActivity(), SearchRequest.class).requestSearchArticles(params,
                new ApiCallback<ApiObject<Posts>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Posts> result, Response response) {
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
        Router.posts(getActivity(), post.getId());
    }

    @Override
    protected int getEmptyText() {
        return R.string.search_empty;
    }
}
