/*
 * Pages through a server list with Retrofit, starting over on pull-to-refresh and loading the next
 * page when scrolling reaches the end. A refresh resets the page counter and calls loadPage, which
 * marks a request as in flight and asks the subclass to fetchData. Retrofit then calls success or
 * failure on this object. On success, onPageLoaded advances the page, decides from the paging
 * block whether more pages exist and hands the data to onDataLoaded. The loading and hasMore
 * flags, shared by these callbacks, keep onScroll from starting overlapping or useless requests.
 */
package com.cytavel.gifttalk;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.IPaging;
import com.evsato.android.module.function.network.bean.Page;
import com.evsato.android.component.util.Logger;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class PullToRefreshRetrofitBaseActivity<T extends IPaging,V extends View> extends RetrofitBaseActivity implements AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener<V>, retrofit.Callback {

    /**
     * Both flags start false, so scrolling loads nothing until a refresh sets hasMore or a loaded
     * page carries a next URL.
     */
    protected boolean loading,hasMore;

    @Override
    public void success(Object o, Response response) {
        // The body is cast unchecked, so a response that is not an ApiObject fails with a
        // ClassCastException here.
        onPageLoaded((ApiObject<T>) o, response);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the end of the list is visible
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && !loading && hasMore) {
            loadPage(false);
        }
    }

    public void onPageLoaded(ApiObject<T> result, Response response) {
        // The page counter moves only on success, so after a failure the same page is requested
        // again.
        page++;
        loading = false;
        T paging = result.getData();
        Page pg = paging.getPaging();
        // A missing paging block or an empty next URL ends paging until the next refresh.
        hasMore = pg != null && !TextUtils.isEmpty( pg.getNextUrl() );
        onDataLoaded(result.getData(), response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // Clearing the flag lets the next scroll to the end retry the request.
        loading = false;
        Logger.log(retrofitError.getMessage());
        onLoadFailed( retrofitError );
    }

    @Override
    public void onRefresh(PullToRefreshBase<V> refreshView) {
        page = 0;
        hasMore = true;
        loadPage(false);
    }

    public void loadPage(boolean isShowLoading) {
        if (isShowLoading && getLoadingDialog() != null) {
            getLoadingDialog().show();
        }
        // The flag is set before fetching so that scroll events during the request cannot start a
        // second one.
        loading = true;
        fetchData();
    }
    /**
     * when data is load failed
     */
    public abstract void onLoadFailed(RetrofitError retrofitError);
    /**
     * start fetch data
     */
    public abstract void fetchData();
    /**
     * when data loaded
     * @param t result data
     * @param response response
     */
    public abstract void onDataLoaded(T t, Response response);

}
