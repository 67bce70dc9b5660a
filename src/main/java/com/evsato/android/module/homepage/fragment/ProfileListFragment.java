package com.evsato.android.module.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.bean.Page;
import com.evsato.android.module.homepage.view.InterruptRecyclerView;
import com.evsato.android.module.homepage.view.ProfileViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of the personal tab's ProfileViewPager: one of the signed-in user's lists, page by page,
 * in an InterruptRecyclerView that reports its scroll to the pager's ScrollListener. Signed out,
 * the page asks the user to sign in instead.
 */
abstract class ProfileListFragment<T> extends Fragment {

    private final List<T> items = new ArrayList<>();
    private ProfileViewPager.ScrollListener scrollListener;
    private InterruptRecyclerView listView;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    /** Query of the next page; null when the last page is in. */
    private Map<String, String> nextParams;
    private boolean loading;
    /** Counts the refreshes, so a reply to a request of an earlier one is dropped. */
    private int generation;
    private int scrollOffset;
    private int pageHeight;

    /** Asks the server for a page; the answer goes to {@link #showPage} or {@link #onLoadFailed}. */
    abstract void load(Map<String, String> params, int generation);

    abstract int getEmptyText();

    abstract View createRow(ViewGroup parent);

    abstract void bindRow(View row, T item);

    abstract void onItemClick(T item);

    void setScrollListener(ProfileViewPager.ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_page, container, false);
        listView = (InterruptRecyclerView) root.findViewById(R.id.profile_page_list);
        emptyView = (TextView) root.findViewById(R.id.profile_page_empty);
        layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(new RowAdapter());
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                if (scrollListener != null) {
                    scrollListener.onScroll(scrollOffset);
                }
                // The last row is on screen: fetch the next page, if there is one.
                if (layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    loadNextPage();
                }
            }
        });
        if (pageHeight > 0) {
            listView.getLayoutParams().height = pageHeight;
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /** Loads the list again from its first page, or shows the sign-in prompt when signed out. */
    public void refresh() {
        if (listView == null) {
            return;
        }
        generation++;
        loading = false;
        items.clear();
        listView.getAdapter().notifyDataSetChanged();
        scrollOffset = 0;
        if (!AccountManager.getInstance(getActivity()).isLoggedIn()) {
            nextParams = null;
            emptyView.setText(R.string.profile_login_prompt);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.login(getActivity());
                }
            });
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setOnClickListener(null);
        emptyView.setClickable(false);
        emptyView.setVisibility(View.GONE);
        nextParams = HomeFragment.firstPage();
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || nextParams == null) {
            return;
        }
        loading = true;
        load(nextParams, generation);
    }

    /** Adds a page the server sent for the given refresh. */
    void showPage(int generation, List<T> page, Page paging) {
        if (generation != this.generation || !isAdded()) {
            return;
        }
        loading = false;
        if (page != null) {
            items.addAll(page);
        }
        nextParams = HomeFragment.nextPage(paging != null ? paging.getNextUrl() : null);
        listView.getAdapter().notifyDataSetChanged();
        emptyView.setText(getEmptyText());
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onLoadFailed(int generation) {
        if (generation == this.generation) {
            loading = false;
        }
    }

    /** Called once the pager holds both pages: tells the listener where this page stands. */
    public void onPagesCreated() {
        if (scrollListener != null) {
            scrollListener.onScroll(scrollOffset);
        }
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public RecyclerView getRecyclerView() {
        return listView;
    }

    public boolean isScrolledToTop() {
        return listView == null || !listView.canScrollVertically(-1);
    }

    /** Sets the list's height (the pager's fixed height). */
    public void setPageHeight(int height) {
        pageHeight = height;
        if (listView != null) {
            listView.getLayoutParams().height = height;
            listView.requestLayout();
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(createRow(parent)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final T item = items.get(position);
            bindRow(holder.itemView, item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
