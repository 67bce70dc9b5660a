/*
 * Shows one item topic as a ListView, with an optional header filled from a separate info request.
 * onCreateView builds the list, the adapter and, only when asked, the header; onViewCreated reads
 * the topic id, then requests the info (only if a header exists) and the first page of items.
 * Paging rests on the inherited page counter and getPagingParams: requestItems raises loading, and
 * each successful answer advances page, appends the items and sets hasMore from the next URL.
 * onScroll asks for the next page once the list's last row is visible. The info kept by the header
 * request is reused by share.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.adapter.ItemAdapter;
import com.cytavel.gifttalk.bean.ItemListInfo;
import com.cytavel.gifttalk.bean.ItemListWrapper;
import com.cytavel.gifttalk.bean.shop.PresentBean;
import com.cytavel.gifttalk.fragment.base.PagedListFragment;
import com.cytavel.gifttalk.network.ItemGroupRequest;
import com.cytavel.gifttalk.util.ShareHelper;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.util.Logger;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.category.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * An item topic (专题): its header (title, text, cover) above its items, loaded page by page as
 * the list reaches its end. An item opens its product page.
 */
public class ItemGroupFragment extends PagedListFragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final String TAG = "ItemGroupFragment";

    private static final String ARG_SHOW_INFO = "show_info";
    private static final String ARG_ITEM_GROUP_ID = "item_group_id";

    /**
     * Read in onViewCreated, so both requests go out only after it is set.
     */
    private String itemGroupId;
    private ItemListInfo info;
    private ItemAdapter adapter;
    private View headerView;
    /**
     * True from sending a page request until its answer arrives; onScroll fires many times while
     * the end stays visible, and this flag keeps it to one request at a time.
     */
    private boolean loading;
    /**
     * Starts true so the first scroll to the end may load; it turns false once an answer has no
     * next URL.
     */
    private boolean hasMore = true;

    /**
     * @param showInfo true to show the topic's header above its items
     */
    public static ItemGroupFragment newInstance(boolean showInfo, String itemGroupId) {
        ItemGroupFragment fragment = new ItemGroupFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_INFO, showInfo);
        args.putString(ARG_ITEM_GROUP_ID, itemGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_item_group, container, false);
        // getArguments is only set by newInstance, so the fragment must be created through it.
        if (getArguments().getBoolean(ARG_SHOW_INFO)) {
            headerView = inflater.inflate(R.layout.view_item_group_header, listView, false);
            // Passing false makes the header non-selectable; it still counts as row 0 of the
            // ListView.
            listView.addHeaderView(headerView, null, false);
        }
        adapter = new ItemAdapter(new ArrayList<Item>(), false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemGroupId = getArguments().getString(ARG_ITEM_GROUP_ID);
        // headerView is non-null only when show_info was true, so the info is requested only when
        // there is a header to fill.
        if (headerView != null) {
            requestInfo();
        }
        requestItems();
    }

    private void requestInfo() {
        createService(ItemGroupRequest.class).requestItemListInfo(itemGroupId,
                new ApiCallback<ApiObject<ItemListInfo>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<ItemListInfo> result, Response response) {
                        // A null view means the fragment's views were torn down before the answer
                        // came, so no view is touched.
                        if (getView() == null) {
                            return;
                        }
                        // Kept for share, which does nothing while this is null.
                        info = result.getData();
                        ((RetrofitBaseActivity) getActivity()).getTitleBar().setTitle(info.getTitle());
                        ((TextView) headerView.findViewById(R.id.item_group_title)).setText(info.getTitle());
                        ((TextView) headerView.findViewById(R.id.item_group_description)).setText(info.getDescription());
                        if (!TextUtils.isEmpty(info.getCoverImageUrl())) {
                            Picasso.with(getActivity()).load(info.getCoverImageUrl())
                                    .into((ImageView) headerView.findViewById(R.id.item_group_cover));
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        Logger.error(error.getMessage());
                    }
                });
    }

    /** Loads the page in {@link #page}; the loading dialog closes when the first page is in. */
    private void requestItems() {
        // Set before the call so a scroll in the meantime cannot start a second request for the
        // same page.
        loading = true;
        createService(ItemGroupRequest.class).requestItemList(itemGroupId, getPagingParams(),
                new ApiCallback<ApiObject<ItemListWrapper>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<ItemListWrapper> result, Response response) {
                        // Cleared before the view check so that an answer arriving after the views
                        // are gone still releases the flag.
                        loading = false;
                        if (getView() == null) {
                            return;
                        }
                        ((RetrofitBaseActivity) getActivity()).getLoadingDialog().stopLoading();
                        ItemListWrapper wrapper = result.getData();
                        // More pages are assumed only when the answer has a paging object with a
                        // non-empty next URL.
                        hasMore = wrapper.getPaging() != null && !TextUtils.isEmpty(wrapper.getPaging().getNextUrl());
                        // page advances only on success, so a failed page leaves the offset
                        // unchanged and the next scroll asks for it again; after two good pages
                        // page is 2 and the offset 40.
                        page++;
                        adapter.addAll(wrapper.getItems());
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        loading = false;
                        Logger.error(error.getMessage());
                        if (getView() != null) {
                            ((RetrofitBaseActivity) getActivity()).getLoadingDialog().stopLoading();
                        }
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last visible row reaches the total, header included: with a header and 20
        // items, total is 21, so rows 11 to 20 on screen (first 11, visible 10) trigger it. The
        // adapter.getCount() check stops an empty list, whose end is always visible, from
        // re-requesting after a failed first page.
        if (hasMore && !loading && adapter.getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            requestItems();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter wraps ItemAdapter when a header is present and shifts positions for
        // it, so position maps to the right item either way.
        Item item = (Item) parent.getAdapter().getItem(position);
        Router.product(getActivity(), item.getId());
    }

    /** Shares the topic; nothing happens before its header has loaded. */
    public void share(ShareHelper shareHelper) {
        if (info == null) {
            // info is null when there is no header, or its request has not answered or has failed.
            Logger.debug("没有分享信息");
            return;
        }
        PresentBean presentBean = new PresentBean();
        presentBean.setTitle(info.getTitle());
        presentBean.setDescription(info.getDescription());
        // Topics without a cover share the app icon URL from resources instead.
        presentBean.setIconUrl(TextUtils.isEmpty(info.getCoverImageUrl()) ?
                getString(R.string.url_app_icon) : info.getCoverImageUrl());
        presentBean.setUrl(info.getUrl());
        shareHelper.share(getActivity(), presentBean, 0, true, null);
    }
}
