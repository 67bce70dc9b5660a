package com.evsato.android.module.category.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.Page;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.bean.category.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list fetched page by page (offset and limit; the reply's next_url names the next page): the
 * first page when shown, the next one when the last row comes on screen, all anew on reload().
 * The category, topic and search lists share it; each asks for a page and fills a row.
 */
public abstract class PagedListFragment<T> extends Fragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * A string because it goes straight into the query map.
     */
    static final String PAGE_SIZE = "20";

    /** The "sort" value of each sort option: 0 default order, 1 ranking, 2 and 3 price up and down. */
    private static final String[] SORTS = {null, "hot", "price_asc", "price_desc"};

    private final List<T> entries = new ArrayList<>();
    private EntryAdapter adapter;
    private TextView emptyView;
    /** Query of the next page; null when the last page is in. */
    private Map<String, String> nextParams;
    private boolean loading;
    /** Counts the reloads; a reply asked for before the latest reload is dropped. */
    private int generation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_paged_list, container, false);
        ListView listView = (ListView) root.findViewById(R.id.paged_list);
        emptyView = (TextView) root.findViewById(R.id.paged_list_empty);
        emptyView.setText(getEmptyText());
        View header = createHeader(inflater, listView);
        if (header != null) {
            // Added with null data and not selectable; getItemAtPosition gives null for it, which
            // onItemClick skips.
            listView.addHeaderView(header, null, false);
        }
        adapter = new EntryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load once the views exist, as reload() uses adapter and emptyView.
        reload();
    }

    /**
     * Empties the list and loads its first page again (after the sort option changed).
     */
    protected void reload() {
        // Every receiver made before this point now drops its reply.
        generation++;
        // Cleared so the first page is asked for at once, even while an older request is still
        // out.
        loading = false;
        entries.clear();
        adapter.notifyDataSetChanged();
        // Hidden while the first page loads, so the empty text shows only after a reply with no
        // entries.
        emptyView.setVisibility(View.GONE);
        nextParams = new HashMap<>();
        // First page: offset 0 and 20 entries.
        nextParams.put("offset", "0");
        nextParams.put("limit", PAGE_SIZE);
        loadNextPage();
    }

    private void loadNextPage() {
        // One request at a time; null nextParams means the last page is in.
        if (loading || nextParams == null) {
            return;
        }
        loading = true;
        // A copy, so subclasses can add channel_id or sort without changing nextParams.
        requestPage(new HashMap<>(nextParams), new PageReceiver(generation));
    }

    /**
     * Asks for the page of these paging params (to which the list adds its own) and hands the
     * reply to the receiver.
     */
    protected abstract void requestPage(Map<String, String> params, PageReceiver receiver);

    /** The layout of a row. */
    protected abstract int getRowLayout();

    /** Shows an entry in a row made from getRowLayout(). */
    protected abstract void bindRow(View row, T entry);

    /** A tap on an entry. */
    protected abstract void onEntryClick(T entry);

    /** A view shown above the rows, or null. */
    protected View createHeader(LayoutInflater inflater, ListView listView) {
        return null;
    }

    /** The text shown when the list has no entry. */
    protected int getEmptyText() {
        return R.string.category_list_empty;
    }

    /** The chosen sort option; 0 is the default order. */
    protected int selectedOption;

    /**
     * Sorts the list by the option and loads it again.
     */
    public void selectOption(int option) {
        selectedOption = option;
        reload();
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    /** Adds the chosen option's "sort" parameter to a page's parameters (none for the default order). */
    protected Map<String, String> sorted(Map<String, String> params) {
        // Options outside 1 to 3 send no sort, same as the default order.
        if (selectedOption > 0 && selectedOption < SORTS.length) {
            params.put("sort", SORTS[selectedOption]);
        }
        return params;
    }

    /** Shows a post in a row made from item_home_post. */
    protected static void bindPost(View row, Post post) {
        ((NetImageView) row.findViewById(R.id.post_cover)).setImageUrl(post.getCover_image_url());
        ((TextView) row.findViewById(R.id.post_title)).setText(post.getTitle());
        ((TextView) row.findViewById(R.id.post_likes)).setText(
                row.getResources().getString(R.string.post_likes_count, post.getLikes_count()));
    }

    /** Shows a product in a row made from item_category_product. */
    protected static void bindItem(View row, Item item) {
        ((NetImageView) row.findViewById(R.id.product_cover)).setImageUrl(item.getCover_image_url());
        ((TextView) row.findViewById(R.id.product_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.product_price)).setText(
                row.getResources().getString(R.string.product_price, item.getPrice()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the header row too, so the entry is read through the parent, not
        // entries.get(position).
        T entry = (T) parent.getItemAtPosition(position);
        if (entry != null) {
            onEntryClick(entry);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is on screen: fetch the next page, if there is one.
        if (!entries.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    /**
     * Takes the reply of one page request.
     */
    public class PageReceiver {
        private final int requested;

        PageReceiver(int requested) {
            this.requested = requested;
        }

        /** Appends the page's entries; paging's next_url names the next page (none when empty). */
        public void receive(List<T> page, Page paging) {
            // Dropped when a reload came after the request or the fragment left its activity;
            // loading stays as reload set it.
            if (requested != generation || !isAdded()) {
                return;
            }
            loading = false;
            if (page != null) {
                entries.addAll(page);
            }
            // No paging or an empty next_url ends the list.
            String nextUrl = paging != null ? paging.getNextUrl() : null;
            nextParams = null;
            if (!TextUtils.isEmpty(nextUrl)) {
                Uri uri = Uri.parse(nextUrl);
                nextParams = new HashMap<>();
                // The next query is next_url's own, whole: e.g. offset=20&limit=20 gives offset 20
                // and limit 20.
                for (String name : uri.getQueryParameterNames()) {
                    nextParams.put(name, uri.getQueryParameter(name));
                }
            }
            adapter.notifyDataSetChanged();
            // The empty text shows only when a reply came back and the list is still empty.
            emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        }

        /** Shows the failure; scrolling to the end asks for the page again. */
        public void fail(ApiError error) {
            if (requested != generation || !isAdded()) {
                return;
            }
            // nextParams is left as it was, so the next scroll to the end asks for the same page.
            loading = false;
            Logger.log("paged list failure: " + error.getDescription());
            ErrorHandler.getInstance(getActivity()).handle(error);
        }
    }

    private class EntryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public T getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as id, so ids change on every reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // Rows are reused when the list offers one, so bindRow must set every view it
                // changes.
                row = LayoutInflater.from(parent.getContext()).inflate(getRowLayout(), parent, false);
            }
            bindRow(row, getItem(position));
            return row;
        }
    }
}
