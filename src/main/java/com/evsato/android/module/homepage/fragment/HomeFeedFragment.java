/*
 * Lists the posts the user liked as one page of the personal tab, built on ProfileListFragment.
 * The base class supplies the query map and a generation number to load. This class fetches the
 * likes and hands each reply back through showPage, or each failure through onLoadFailed, with
 * that same generation. It also supplies the row layout, row binding, empty text and click action.
 */
package com.evsato.android.module.homepage.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.util.Logger;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.bean.Posts;
import com.evsato.android.module.function.network.request.UserInfoRequest;
import com.evsato.android.module.homepage.view.ProfileViewPager;

import java.util.Map;

import retrofit.client.Response;

/**
 * Personal tab page 0: the posts I liked; a post opens its page.
 */
public class HomeFeedFragment extends ProfileListFragment<Post> {

    public static HomeFeedFragment newInstance(ProfileViewPager.ScrollListener listener) {
        HomeFeedFragment fragment = new HomeFeedFragment();
        fragment.setScrollListener(listener);
        return fragment;
    }

    @Override
    void load(Map<String, String> params, final int generation) {
        ApiClient.create(getActivity(), UserInfoRequest.class).getUserPostLikes(params,
                new ApiCallback<ApiObject<Posts>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Posts> result, Response response) {
                        // Posts and paging are handed over together, tagged with the generation
                        // this load was started with.
                        showPage(generation, result.getData().getPosts(), result.getData().getPaging());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // The failure goes to the base class with the request's generation before
                        // it is logged.
                        onLoadFailed(generation);
                        Logger.log("getUserPostLikes failure: " + error.getDescription());
                    }
                });
    }

    @Override
    int getEmptyText() {
        return R.string.profile_likes_empty;
    }

    @Override
    View createRow(ViewGroup parent) {
        // attachToRoot is false: the list adds and lays out the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_post, parent, false);
    }

    @Override
    void bindRow(View row, Post post) {
        // Rows are filled by the home feed's own binder, so a liked post looks like a post on the
        // home tab.
        HomeFragment.bindPost(row, post);
    }

    @Override
    void onItemClick(Post post) {
        Router.posts(getActivity(), post.getId());
    }
}
