/*
 * Shows every topic (collection) as a paged list row with its banner image and title, fetching
 * each page through CategoryRequest.collections and handing the reply or the error to the receiver
 * given by PagedListFragment. A tap caches the topic's title for the router before opening the
 * topic by its numeric id.
 */
package com.evsato.android.module.category.fragment;

import android.view.View;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.category.Collection;
import com.evsato.android.module.function.network.bean.result.CollectionResult;
import com.evsato.android.module.function.network.request.CategoryRequest;

import java.util.Map;

import retrofit.client.Response;

/**
 * All topics, page by page. A topic opens its page with its title in the title bar.
 */
public class PostCollectionFragment extends PagedListFragment<Collection> {

    @Override
    protected void requestPage(Map<String, String> params, final PageReceiver receiver) {
        ApiClient.create(getActivity(), CategoryRequest.class).collections(params,
                new ApiCallback<ApiObject<CollectionResult>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<CollectionResult> result, Response response) {
                        // Hands the receiver this page's topics together with the reply's paging
                        // data.
                        receiver.receive(result.getData().getCollections(), result.getData().getPaging());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Errors go to the same receiver, so each page request ends in one receive
                        // or one fail call.
                        receiver.fail(error);
                    }
                });
    }

    @Override
    protected int getRowLayout() {
        return R.layout.item_category_topic;
    }

    @Override
    protected void bindRow(View row, Collection topic) {
        ((NetImageView) row.findViewById(R.id.topic_banner)).setImageUrl(topic.getBanner_image_url());
        ((TextView) row.findViewById(R.id.topic_title)).setText(topic.getTitle());
    }

    @Override
    protected void onEntryClick(Collection topic) {
        // The title is cached under KEY_TITLE before navigating, so it is already in place when
        // the topic screen is opened.
        Router.setCache(Router.KEY_TITLE, topic.getTitle());
        // The topic id is a string on the bean and is parsed here; a non-numeric id throws
        // NumberFormatException.
        Router.topics(getActivity(), Integer.parseInt(topic.getId()));
    }
}
