/*
 * Shows item search results for the query passed in the intent, loading more pages when the last
 * row appears and restarting when the sort changes. Each search chains two requests: the first
 * only reads a token from a Set-Cookie header, and the second sends page, sort type, keyword and
 * that token through SearchParamsBuilder. The page, hasMore and loading fields are shared by the
 * start, scroll and sort paths. loading blocks overlapping searches, page 1 replaces the list
 * while later pages append, and hasMore turns off once the total page count is reached. Tapping a
 * result opens its detail through the Alibaba trade ItemService.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.gifttalk.adapter.TBSearchItemAdapter;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.TBSearch;
import com.cytavel.gifttalk.bean.TBSearchItem;
import com.cytavel.gifttalk.model.TaokeParamsPro;
import com.cytavel.gifttalk.network.TaobaoSearchRequest;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.component.util.Logger;
import com.cytavel.gifttalk.util.SearchParamsBuilder;
import com.cytavel.gifttalk.view.EmptyStateBuilder;
import com.cytavel.gifttalk.view.TBSearchSortView;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class TaobaoSearchActivity extends RetrofitBaseActivity implements AdapterView.OnItemClickListener,
        TBSearchSortView.OnSortChangedListener, PullToRefreshBase.OnLastItemVisibleListener {


    /**
     * Null until the sort bar reports a change; passed as is to SearchParamsBuilder.
     */
    private String sortType;
    private String keyword = "";
    private TBSearchSortView sortView;
    private PullToRefreshListView listView;
    private boolean hasMore = true;
    private View loadingView;
    private List<TBSearchItem> items = new ArrayList<>();
    private TBSearchItemAdapter adapter;
    /**
     * Static and fetched only while null, so later instances reuse the service the first one
     * obtained.
     */
    private static ItemService itemService;

    /**
     * Set at the start of each search, and cleared in each failure callback and at the end of the
     * result callback; scrolling and sorting do nothing while it is true.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_search);
        getTitleBar().setTitle("淘宝搜索结果");
        // getStringExtra returns null when there is no "query" extra, replacing the empty default.
        keyword = getIntent().getStringExtra("query");
        initViews();
        if (itemService == null)
            itemService = AlibabaSDK.getService(ItemService.class);
    }

    private void initViews() {
        sortView = (TBSearchSortView) findViewById(R.id.tb_search_sort_view);
        sortView.setOnClickSortListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.list_content);
        // Pull gestures are off; more pages come only from the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        loadingView = EmptyStateBuilder.of(EmptyStateBuilder.TYPE_LOADING).createView(this, (ViewGroup) findViewById(R.id.rl_content));
    }


    @Override
    public void onStart() {
        super.onStart();
        // page is advanced on every start, before the search runs.
        page++;
        searchItems();
    }


    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Sets loading and shows the overlay here; whichever callback ends the two-request chain
     * clears both.
     */
    private void searchItems() {
        setLoading(true);
        loadingView.setVisibility(View.VISIBLE);
        ApiClient.create(this, TaobaoSearchRequest.class, "http://api.m.taobao.com").taobaoSearchCookieRequest(new ApiCallback<ApiObject>(this) {
            @Override
            public void success(ApiObject apiObject, Response response) {


                List<Header> headers = response.getHeaders();
                String cookie = "";
                // For a value "_m_h5_tk=abc_123; Path=/", the text after the first '=' is
                // "abc_123; Path=/" and the part before the first '_' is "abc". If several headers
                // match, the last one wins; with none, the token stays empty.
                for (Header header : headers) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue().startsWith("_m_h5_tk=")) {
                        String token = header.getValue();
                        token = token.substring(token.indexOf("=", 0) + 1);
                        token = token.split("_")[0];
                        // token 即 cookie 值
                        cookie = token;
                    }
                }
                // page, sortType and keyword are read when the token arrives, not when the search
                // began.
                ApiClient.create(getActivity(), TaobaoSearchRequest.class, "http://api.m.taobao.com").taobaoSearchItemRequest(SearchParamsBuilder.build(page, sortType, keyword, cookie), new ApiCallback<ApiObject<TBSearch>>(TaobaoSearchActivity.this) {
                    @Override
                    public void success(ApiObject<TBSearch> apiObject, Response response) {
                        synchronized (TaobaoSearchActivity.class) {
                            if (apiObject.getData() != null) {
                                if (apiObject.getData().getItems() != null) {
                                    // Page 1 replaces earlier results and any other page appends;
                                    // a response without items leaves the list as it was.
                                    if (page == 1)
                                        items.clear();
                                    if (items != null)
                                        items.addAll(apiObject.getData().getItems());
                                }
                                if (adapter == null) {
                                    adapter = new TBSearchItemAdapter(items);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Paging stops once the page loaded is the last of the total
                                // page count (or there is none).
                                if (apiObject.getData().getTotalPage() <= page) {
                                    Logger.debug("getTotalPage ================== 0");
                                    hasMore = false;
                                }
                            }
                            loadingView.setVisibility(View.GONE);
                            setLoading(false);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        Logger.debug("taobaoSearchItemRequest ========== failure call : " + error.getMessage());
                        loadingView.setVisibility(View.GONE);
                        setLoading(false);
                    }
                });
            }

            @Override
            public void onFailure(RetrofitError error) {
                Logger.debug("TaobaoSearchRequest ========== failure call : " + error.getMessage());
                loadingView.setVisibility(View.GONE);
                setLoading(false);
            }
        });


    }

    @Override
    public void onLastItemVisible() {
        // Advances page only while more pages remain and no search is running.
        if (hasMore && !isLoading()) {
            page += 1;
            searchItems();
        }

    }

    @Override
    public void onSortChanged(String sortType) {
        // A sort change during a search is dropped, not queued; otherwise it restarts at page 1
        // with paging enabled again.
        if (!isLoading()) {
            this.sortType = sortType;
            page = 1;
            hasMore = true;
            searchItems();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the web title's right view through a sticky broadcast, then opens the item by its
        // nid. Long.parseLong throws if the nid is not numeric, and both trade callbacks do
        // nothing.
        TBSearchItem item = items.get(position);
        Intent intent = new Intent("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
        intent.putExtra("ali_web_title_right_view_show", false);
        sendStickyBroadcast(intent);
        TaeWebViewUiSettings settings = new TaeWebViewUiSettings();
        TaokeParamsPro taokeParams = new TaokeParamsPro();
        itemService.showTaokeItemDetailByItemId(this, new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                },
                settings, Long.parseLong(item.getNid()), 1, null, taokeParams);
    }


}
