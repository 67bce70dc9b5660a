/*
 * The discovery tab of the home screen, with two pages built once and swapped by a view pager.
 * After the view exists, three independent API calls run: channel groups and the first topics fill
 * the posts page, and the category tree fills the products page. The replies may arrive in any
 * order, so the posts page's empty view depends on two flags that each reply updates. Each
 * rendered entry gets a click listener that stores a title in the Router cache where needed and
 * opens the matching page.
 */
package com.evsato.android.module.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.category.view.IndicatorTwo;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.category.Categories;
import com.evsato.android.module.function.network.bean.category.ChannelGroup;
import com.evsato.android.module.function.network.bean.category.Collection;
import com.evsato.android.module.function.network.bean.result.ChannelGroupResult;
import com.evsato.android.module.function.network.bean.result.CollectionResult;
import com.evsato.android.module.function.network.request.CategoryRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * The discovery tab: IndicatorTwo switches between the posts page (topics strip and channel
 * groups) and the products page (the category tree). A channel opens its posts, a topic its page,
 * "all" the list of every topic, a category or subcategory its products.
 */
public class DiscoveryFragment extends Fragment {

    /** How many topics the strip shows; "all" lists the rest. */
    private static final String TOPICS_SHOWN = "6";

    /**
     * These views belong to the two page layouts and are kept here, so replies can fill the pages
     * whether or not the pager has attached them yet.
     */
    private ViewGroup topicsView;
    private ViewGroup channelGroupsView;
    private View postsEmptyView;
    private ViewGroup categoriesView;
    private View productsEmptyView;
    /**
     * Set separately by the topics and channel replies; the posts empty view shows only when both
     * are false.
     */
    private boolean hasTopics;
    private boolean hasChannels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_discovery, container, false);
        ViewPager pager = (ViewPager) root.findViewById(R.id.discovery_pager);
        // The pager is passed only for layout parameters; PagesAdapter attaches each page when it
        // is needed.
        View postsPage = inflater.inflate(R.layout.view_discovery_posts, pager, false);
        View productsPage = inflater.inflate(R.layout.view_discovery_products, pager, false);
        topicsView = (ViewGroup) postsPage.findViewById(R.id.discovery_topics);
        channelGroupsView = (ViewGroup) postsPage.findViewById(R.id.discovery_channel_groups);
        postsEmptyView = postsPage.findViewById(R.id.discovery_posts_empty);
        categoriesView = (ViewGroup) productsPage.findViewById(R.id.discovery_categories);
        productsEmptyView = productsPage.findViewById(R.id.discovery_products_empty);
        postsPage.findViewById(R.id.discovery_topics_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.page(getActivity(), RouterTable.PAGE_POST_COLLECTION);
            }
        });
        // The posts page is given first, so it is position 0, the order IndicatorTwo expects.
        pager.setAdapter(new PagesAdapter(postsPage, productsPage));
        ((IndicatorTwo) root.findViewById(R.id.discovery_indicator)).bindViewPager(pager);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One request object serves all three calls; each reply renders only its own section.
        CategoryRequest request = ApiClient.create(getActivity(), CategoryRequest.class);
        request.channelGroups(new ApiCallback<ApiObject<ChannelGroupResult>>(getActivity()) {
            @Override
            public void onSuccess(ApiObject<ChannelGroupResult> result, Response response) {
                // The reply can arrive after the fragment was detached, when getActivity returns
                // null; nothing is drawn then.
                if (isAdded()) {
                    showChannelGroups(result.getData().getChannelGroups());
                }
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log("channelGroups failure: " + error.getDescription());
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        // An offset of 0 with the limit TOPICS_SHOWN asks for the first six topics only.
        params.put("limit", TOPICS_SHOWN);
        request.collections(params, new ApiCallback<ApiObject<CollectionResult>>(getActivity()) {
            @Override
            public void onSuccess(ApiObject<CollectionResult> result, Response response) {
                if (isAdded()) {
                    showTopics(result.getData().getCollections());
                }
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log("collections failure: " + error.getDescription());
            }
        });
        request.productTree(new ApiCallback<ApiObject<Categories>>(getActivity()) {
            @Override
            public void onSuccess(ApiObject<Categories> result, Response response) {
                if (isAdded()) {
                    showCategories(result.getData().getCategories());
                }
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log("productTree failure: " + error.getDescription());
            }
        });
    }

    private void showTopics(List<Collection> topics) {
        // Old entries are removed first, so drawing again replaces the strip instead of appending
        // to it.
        topicsView.removeAllViews();
        hasTopics = topics != null && !topics.isEmpty();
        if (hasTopics) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (final Collection topic : topics) {
                View item = inflater.inflate(R.layout.item_discovery_topic, topicsView, false);
                ((NetImageView) item.findViewById(R.id.discovery_topic_banner)).setImageUrl(topic.getBanner_image_url());
                ((TextView) item.findViewById(R.id.discovery_topic_title)).setText(topic.getTitle());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The topic id arrives as a string and is parsed to an int for the router.
                        Router.topics(getActivity(), Integer.parseInt(topic.getId()));
                    }
                });
                topicsView.addView(item);
            }
        }
        // Say the topics arrive empty while the channels are still pending: both flags are false
        // and the empty view shows. Once the channels arrive with entries, showChannelGroups hides
        // it again.
        postsEmptyView.setVisibility(hasTopics || hasChannels ? View.GONE : View.VISIBLE);
    }

    private void showChannelGroups(List<ChannelGroup> groups) {
        channelGroupsView.removeAllViews();
        hasChannels = groups != null && !groups.isEmpty();
        if (hasChannels) {
            for (ChannelGroup group : groups) {
                // Each group gets a header and its own cell container, and every channel of the
                // group becomes one cell in it.
                ViewGroup cells = cellsOf(addGroup(channelGroupsView, group.getName()));
                for (final ChannelGroup.Channel channel : group.getChannels()) {
                    addCell(cells, channel.getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The channel page takes its title from the router's cache.
                            Router.setCache(Router.KEY_TITLE, channel.getName());
                            // The cached title must be set before navigating so the channel page
                            // can read it when it opens.
                            Router.tags(getActivity(), channel.getId());
                        }
                    });
                }
            }
        }
        postsEmptyView.setVisibility(hasTopics || hasChannels ? View.GONE : View.VISIBLE);
    }

    private void showCategories(List<Categories.Category> categories) {
        categoriesView.removeAllViews();
        // The products page has only the tree, so a single local flag decides its empty view.
        boolean empty = categories == null || categories.isEmpty();
        if (!empty) {
            for (final Categories.Category category : categories) {
                // The group view serves as a clickable header for the whole category and as the
                // holder of its subcategory cells.
                View group = addGroup(categoriesView, category.getName());
                ViewGroup cells = cellsOf(group);
                // The category's name opens all its products.
                group.findViewById(R.id.discovery_group_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.setCache(Router.KEY_CATEGORIES_NAME, category.getName());
                        Router.productCollection(getActivity(), category.getId());
                    }
                });
                // A category without subcategories keeps only its clickable header and gets no
                // cells.
                if (category.getSubcategories() == null) {
                    continue;
                }
                for (final Categories.Category sub : category.getSubcategories()) {
                    addCell(cells, sub.getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As with the category header, the name is cached before navigating so
                            // the opened page can use it.
                            Router.setCache(Router.KEY_CATEGORIES_NAME, sub.getName());
                            Router.productSubCollection(getActivity(), sub.getId());
                        }
                    });
                }
            }
        }
        productsEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /** Adds a named group to the parent and returns it. */
    private View addGroup(ViewGroup parent, String name) {
        // Inflating with the parent but without attaching gives the view the parent's layout
        // parameters; addView then attaches it once.
        View group = LayoutInflater.from(getActivity()).inflate(R.layout.item_discovery_group, parent, false);
        ((TextView) group.findViewById(R.id.discovery_group_name)).setText(name);
        parent.addView(group);
        return group;
    }

    /**
     * Finds the cell container inside a group made by addGroup.
     */
    private static ViewGroup cellsOf(View group) {
        return (ViewGroup) group.findViewById(R.id.discovery_group_cells);
    }

    private void addCell(ViewGroup cells, String name, View.OnClickListener listener) {
        // The cell layout's root must be a TextView, because of this cast.
        TextView cell = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_discovery_cell, cells, false);
        cell.setText(name);
        cell.setOnClickListener(listener);
        cells.addView(cell);
    }

    /** The two pages, posts (0) and products (1), in IndicatorTwo's order. */
    private static class PagesAdapter extends PagerAdapter {
        /**
         * Index in this array is the page's position in the pager.
         */
        private final View[] pages;

        PagesAdapter(View... pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same prebuilt view is attached each time, so content drawn into it while it was
            // off screen stays.
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching does not discard the view; the array and the fragment's fields still hold
            // it for the next instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
    }
}
