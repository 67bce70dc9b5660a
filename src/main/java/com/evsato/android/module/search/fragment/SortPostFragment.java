/*
 * Lists the posts that match a search. Each page request passes the paging parameters through
 * searchParams, which adds the keyword and the sort order, and calls the article search endpoint.
 * The posts and paging data, or the error, go to the receiver that PagedListFragment supplies.
 * Rows use the home post layout and are filled by bindPost; a tap opens the post through Router.
 */
package com.evsato.android.module.search.fragment;

import android.view.View;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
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
public class SortPostFragment extends SortFragment<Post> {

    public static SortPostFragment newInstance(String keyword) {
        return withKeyword(new SortPostFragment(), keyword);
    }

    @Override
    protected void requestPage(Map<String, String> params, final PageReceiver receiver) {
        // searchParams writes the keyword into the given map and returns the sorted form, which is
        // what the request sends.
        ApiClient.create(getActivity(), SearchRequest.class).requestSearchArticles(searchParams(params),
                new ApiCallback<ApiObject<Posts>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Posts> result, Response response) {
                        // Both the posts and the paging data are handed on; the receiver uses them
                        // to add the rows and know about further pages.
                        receiver.receive(result.getData().getPosts(), result.getData().getPaging());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // A failed request goes to the receiver as well, so the paged list can end
                        // its loading state.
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
}
