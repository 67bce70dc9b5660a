package com.evsato.android.shopbase;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cytavel.gifttalk.PullToRefreshRetrofitBaseActivity;
import com.cytavel.gifttalk.bean.IPaging;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Page;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.QueryMap;

import static org.junit.Assert.assertEquals;

@org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
public class ScratchBaseTest extends ServerTestCase {

    public interface PostsApi {
        @GET("/posts")
        void getPosts(@QueryMap Map<String, String> params, Callback<ApiObject<PostPage>> cb);
    }

    public static class PostPage implements IPaging {
        List<JsonObject> posts;
        Page paging;
        public Page getPaging() { return paging; }
        public void setPaging(Page p) { paging = p; }
    }

    public static class PostsActivity extends PullToRefreshRetrofitBaseActivity<PostPage, ListView> {
        PullToRefreshListView list;
        ArrayAdapter<String> adapter;
        List<String> titles = new ArrayList<>();
        int requests;
        boolean isLoading() { return loading; }
        boolean more() { return hasMore; }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            list = new PullToRefreshListView(this, null);
            setContentView(list);
            list.setOnRefreshListener(this);
            list.setOnScrollListener(this);
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
            list.setAdapter(adapter);
            loadPage(true);
        }

        @Override
        public void fetchData() {
            requests++;
            createService(PostsApi.class).getPosts(getPagingParams(), this);
        }

        @Override
        public void onDataLoaded(PostPage p, Response r) {
            for (JsonObject o : p.posts) titles.add(o.get("title").getAsString());
            adapter.notifyDataSetChanged();
            getLoadingDialog().dismiss();
            list.onRefreshComplete();
        }

        @Override
        public void onLoadFailed(RetrofitError e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pages() {
        synchronized (store()) {
            JsonArray posts = store().list("posts");
            for (int i = posts.size(); i < 41; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("id", "x" + i);
                p.addProperty("title", "T" + i);
                posts.add(p);
            }
        }
        final PostsActivity a = Robolectric.buildActivity(PostsActivity.class).setup().get();
        try { waitFor(() -> a.titles.size() == 20); } finally {
            System.out.println("SCRATCH after open: titles=" + a.titles.size() + " requests=" + a.requests + " loading=" + a.isLoading() + " more=" + a.more()
                + " childCount=" + a.list.getRefreshableView().getChildCount() + " h=" + a.list.getRefreshableView().getHeight() + " posts=" + store().list("posts").size());
        }
        assertEquals(1, a.requests);
        a.list.getRefreshableView().setSelection(19);
        waitFor(() -> a.titles.size() == 40);
        a.list.getRefreshableView().setSelection(39);
        waitFor(() -> a.titles.size() == 41);
        a.list.getRefreshableView().setSelection(40);
        waitFor(() -> !a.isLoading());
        assertEquals(3, a.requests);
        System.out.println("SCRATCH OK " + a.requests + " " + a.titles.size() + " hasMore=" + a.more());
    }
}
