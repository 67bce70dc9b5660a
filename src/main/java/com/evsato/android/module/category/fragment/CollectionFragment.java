/*
 * Lists a topic's posts under a banner header, using PagedListFragment. The topic id goes into the
 * arguments. The title listener is kept only in a field, not in the arguments, so an instance made
 * any other way than newInstance has no listener. Every page request returns the topic together
 * with one page of its posts. The first reply also sets the banner, the stored topic and the
 * title, and the posts of each reply go to the receiver.
 */
package com.evsato.android.module.category.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.bean.category.Collection;
import com.evsato.android.module.function.network.request.CategoryRequest;

import java.util.Map;

import retrofit.client.Response;

/**
 * A topic: its banner above its posts. Once the topic is loaded its title goes to the listener
 * (the screen's title bar) and getCollection() has it for sharing. A post opens its page.
 */
public class CollectionFragment extends PagedListFragment<Post> {

    private static final String ARG_TOPIC_ID = "topic_id";

    public interface OnTitleChangeListener {
        void onTitleChanged(String title);
    }

    private OnTitleChangeListener titleListener;
    private Collection collection;
    private NetImageView banner;

    public static CollectionFragment newInstance(String topicId, OnTitleChangeListener listener) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC_ID, topicId);
        fragment.setArguments(args);
        // The listener is not saved in the Bundle, so it lives only as long as this instance does.
        fragment.titleListener = listener;
        return fragment;
    }

    /**
     * The topic, or null before its first page arrived.
     */
    public Collection getCollection() {
        return collection;
    }

    @Override
    protected View createHeader(LayoutInflater inflater, ListView listView) {
        // The header is inflated with the list as its parent, for layout params, but not attached;
        // PagedListFragment adds it as a header that cannot be selected. The layout's root must be
        // a NetImageView for this cast.
        banner = (NetImageView) inflater.inflate(R.layout.view_collection_header, listView, false);
        return banner;
    }

    @Override
    protected void requestPage(Map<String, String> params, final PageReceiver receiver) {
        // The topic id is passed on its own; params carries only the paging query. No sort
        // parameter is added, unlike in ChannelFragment.
        ApiClient.create(getActivity(), CategoryRequest.class).collectionPostList(
                getArguments().getString(ARG_TOPIC_ID), params,
                new ApiCallback<ApiObject<Collection>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Collection> result, Response response) {
                        Collection topic = result.getData();
                        // Only the first reply sets the topic. Reload does not clear collection,
                        // so after a sort change or reload the banner and title are not set again.
                        if (collection == null) {
                            collection = topic;
                            // banner already exists here, because onCreateView builds the header
                            // before onViewCreated starts the first request.
                            banner.setImageUrl(topic.getBanner_image_url());
                            if (titleListener != null) {
                                titleListener.onTitleChanged(topic.getTitle());
                            }
                        }
                        // This runs for every page, the first one included, whether or not the
                        // topic was already stored.
                        receiver.receive(topic.getPosts(), topic.getPaging());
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
