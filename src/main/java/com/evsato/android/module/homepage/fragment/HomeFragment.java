/*
 * Builds the home tab around one ListView whose header holds the banner carousel, the row of
 * secondary banners and an empty-text view, with the search entry in the root layout. Three
 * requests start when the view is created. The two banner replies fill the header. The post feed
 * is fetched page by page: each reply is appended to the posts list that the adapter shares, and
 * its next_url becomes the query for the following page. Scrolling to the last row asks for more,
 * while a loading flag and a null query stop overlapping and finished loads. bindPost is also used
 * by HomeFeedFragment.
 */
package com.evsato.android.module.homepage.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.view.CirclePageIndicator;
import com.evsato.android.component.view.LoopViewPager;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Banners;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.bean.Posts;
import com.evsato.android.module.function.network.bean.SecondaryBanner;
import com.evsato.android.module.function.network.bean.SecondaryBanners;
import com.evsato.android.module.function.network.request.BannersRequest;
import com.evsato.android.module.function.network.request.ChannelsRequest;
import com.evsato.android.module.function.network.request.SecondaryBannersRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * The home tab: the search bar, the banner carousel, the secondary banners and the post feed page
 * by page. A banner opens its target URL through the router, a post its page, the search bar the
 * search page.
 */
public class HomeFragment extends Fragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Page size as the string value of the limit query parameter. firstPage puts it in the first
     * query, and later pages take their limit from next_url.
     */
    static final String PAGE_SIZE = "20";

    /**
     * Holds every post loaded so far, in order. The same list object is handed to PostAdapter, so
     * rows appear by appending here and calling notifyDataSetChanged.
     */
    private final List<Post> posts = new ArrayList<>();
    private PostAdapter adapter;
    private LoopViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private LinearLayout secondaryBanners;
    private TextView emptyView;
    /** Query of the next page; null when the last page is in. */
    private Map<String, String> nextParams;
    /**
     * True while a posts request is in flight. onScroll fires many times per gesture, and this
     * keeps it to one request at a time.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // The search entry sits in the root layout, outside the list header.
        root.findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.page(getActivity(), RouterTable.PAGE_SEARCH);
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.home_post_list);
        // The header is inflated against the list so its layout params fit, but it is not
        // attached; addHeaderView adds it below.
        View header = inflater.inflate(R.layout.view_home_header, listView, false);
        bannerPager = (LoopViewPager) header.findViewById(R.id.home_banner_pager);
        bannerIndicator = (CirclePageIndicator) header.findViewById(R.id.home_banner_indicator);
        secondaryBanners = (LinearLayout) header.findViewById(R.id.home_secondary_banners);
        emptyView = (TextView) header.findViewById(R.id.home_posts_empty);
        // Added with null data and not selectable, so the header takes no clicks and
        // getItemAtPosition gives null for it. It is added before setAdapter.
        listView.addHeaderView(header, null, false);
        adapter = new PostAdapter(posts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadBanners();
        loadSecondaryBanners();
        // The first query must be set before loadNextPage, which does nothing while nextParams is
        // null.
        nextParams = firstPage();
        loadNextPage();
    }

    private void loadBanners() {
        ApiClient.create(getActivity(), BannersRequest.class).requestBanners(
                new ApiCallback<ApiObject<Banners>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Banners> result, Response response) {
                        // The reply can arrive after the fragment is detached, or with no banners;
                        // then the pager is left as it is.
                        if (!isAdded() || result.getData() == null || result.getData().getBanners() == null) {
                            return;
                        }
                        // A new adapter replaces any earlier one, and the indicator is then bound
                        // to the pager that now has it.
                        bannerPager.setAdapter(new BannerAdapter(result.getData().getBanners()));
                        bannerIndicator.setViewPager(bannerPager);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("requestBanners failure: " + error.getDescription());
                    }
                });
    }

    private void loadSecondaryBanners() {
        ApiClient.create(getActivity(), SecondaryBannersRequest.class).requestSecondaryBanners(
                new ApiCallback<ApiObject<SecondaryBanners>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<SecondaryBanners> result, Response response) {
                        // Same guard as the banners: a detached fragment or a reply without
                        // secondary banners leaves the row untouched.
                        if (!isAdded() || result.getData() == null
                                || result.getData().getSecondaryBanners() == null) {
                            return;
                        }
                        showSecondaryBanners(result.getData().getSecondaryBanners());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("requestSecondaryBanners failure: " + error.getDescription());
                    }
                });
    }

    private void showSecondaryBanners(List<SecondaryBanner> banners) {
        // Clearing first means a second reply replaces the row rather than adding to it.
        secondaryBanners.removeAllViews();
        // The loop variable is final, so each click listener opens its own banner's target.
        for (final SecondaryBanner banner : banners) {
            NetImageView image = new NetImageView(getActivity());
            image.setImageUrl(banner.getImageUrl());
            image.setBackgroundResource(R.drawable.gallery_loading);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.route(getActivity(), banner.getTargetUrl());
                }
            });
            // Width 0 with weight 1 gives each banner an equal share of the row: with three
            // banners each takes a third, less the 4-pixel margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 0, 4, 0);
            secondaryBanners.addView(image, params);
        }
    }

    private void loadNextPage() {
        // Skipped while a request is running or once the last page is in, when nextParams is null.
        if (loading || nextParams == null) {
            return;
        }
        loading = true;
        ApiClient.create(getActivity(), ChannelsRequest.class).getPosts(nextParams,
                new ApiCallback<ApiObject<Posts>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Posts> result, Response response) {
                        // Cleared before the isAdded check, so the flag is reset on every
                        // successful reply.
                        loading = false;
                        if (!isAdded()) {
                            return;
                        }
                        Posts page = result.getData();
                        // A page without a posts array adds nothing but still updates the paging.
                        if (page.getPosts() != null) {
                            posts.addAll(page.getPosts());
                        }
                        // No paging or an empty next_url makes nextParams null, which ends
                        // loading; otherwise the next request uses the query taken from next_url.
                        nextParams = nextPage(page.getPaging() != null ? page.getPaging().getNextUrl() : null);
                        adapter.notifyDataSetChanged();
                        // The empty text in the header shows only when no post has been loaded at
                        // all.
                        emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Failure clears the flag but keeps nextParams, so the next scroll to the
                        // bottom retries the same page.
                        loading = false;
                        Logger.log("getPosts failure: " + error.getDescription());
                    }
                });
    }

    /** The query of a list's first page. */
    static Map<String, String> firstPage() {
        // Yields offset=0 and limit=20, the start of any list.
        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("limit", PAGE_SIZE);
        return params;
    }

    /** The query of the next page named by a reply's next_url; null when there is none. */
    static Map<String, String> nextPage(String nextUrl) {
        // Null and empty next_url both mean there is no further page.
        if (TextUtils.isEmpty(nextUrl)) {
            return null;
        }
        // Only the query of next_url is kept, not its host or path. A next_url whose query is
        // offset=20&limit=20 gives offset=20 and limit=20, which getPosts then sends.
        Uri uri = Uri.parse(nextUrl);
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            // Each name comes once from getQueryParameterNames; for a repeated parameter
            // getQueryParameter returns its first value.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** Shows a post in a row made from item_home_post. */
    static void bindPost(View row, Post post) {
        ((NetImageView) row.findViewById(R.id.post_cover)).setImageUrl(post.getCover_image_url());
        ((TextView) row.findViewById(R.id.post_title)).setText(post.getTitle());
        ((TextView) row.findViewById(R.id.post_likes)).setText(
                row.getResources().getString(R.string.post_likes_count, post.getLikes_count()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header, so the item is read through the list rather than the
        // adapter. The header gives null and is ignored.
        Post post = (Post) parent.getItemAtPosition(position);
        if (post != null) {
            Router.posts(getActivity(), post.getId());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is on screen: fetch the next page, if there is one.
        if (!posts.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // loadNextPage filters the repeats. With the header and 20 posts, totalItemCount is
            // 21, and a first visible item of 15 with 6 visible reaches 21 on every scroll event
            // until the reply lands.
            loadNextPage();
        }
    }

    /**
     * Static, so it holds no reference to the fragment; it reads the shared posts list directly.
     */
    private static class PostAdapter extends BaseAdapter {
        private final List<Post> posts;

        PostAdapter(List<Post> posts) {
            this.posts = posts;
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Post getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; the shown code only ever appends to the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // A recycled row is reused as it is and just rebound.
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_post, parent, false);
            }
            bindPost(row, getItem(position));
            return row;
        }
    }

    /** One image page per banner; a tap opens the banner's target through the router. */
    private class BannerAdapter extends PagerAdapter {
        /**
         * The adapter is not static because its click handler calls the fragment's getActivity().
         */
        private final List<Banners.Banner> banners;

        BannerAdapter(List<Banners.Banner> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Banners.Banner banner = banners.get(position);
            NetImageView image = new NetImageView(container.getContext());
            image.setImageUrl(banner.getImageUrl());
            image.setBackgroundResource(R.drawable.gallery_loading);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.route(getActivity(), banner.getTargetUrl());
                }
            });
            // The view is added to the container and returned as the page's key, which
            // isViewFromObject compares by identity.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view itself, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
