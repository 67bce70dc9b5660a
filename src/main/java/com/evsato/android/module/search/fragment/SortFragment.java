package com.evsato.android.module.search.fragment;

import android.os.Bundle;

import com.evsato.android.R;
import com.evsato.android.module.category.fragment.PagedListFragment;

import java.util.Map;

/**
 * What a search found for the keyword in its arguments, in the order of the sort index; each kind
 * of result asks for its own pages.
 */
public abstract class SortFragment<T> extends PagedListFragment<T> {

    private static final String ARG_KEYWORD = "keyword";

    /** The fragment, set to search for the keyword. */
    static <F extends SortFragment<?>> F withKeyword(F fragment, String keyword) {
        // A new Bundle replaces any earlier arguments. Android refuses setArguments once the
        // fragment's state is saved, so this must run on a new fragment.
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /** The sort option the next {@link #applySort()} loads. */
    public void setSortIndex(int sortIndex) {
        // This only records the choice in the inherited selectedOption; nothing loads until
        // applySort.
        selectedOption = sortIndex;
    }

    public int getSortIndex() {
        return selectedOption;
    }

    /**
     * Loads the results again in the order of the sort index.
     */
    public void applySort() {
        // Always loads through the base list's reload, even when the index did not change.
        reload();
    }

    /** Adds the keyword and the sort index's order to a page's parameters. */
    protected Map<String, String> searchParams(Map<String, String> params) {
        // put replaces a "keyword" already in the map, so the argument's keyword always wins.
        params.put("keyword", getArguments().getString(ARG_KEYWORD));
        return sorted(params);
    }

    @Override
    protected int getEmptyText() {
        return R.string.search_empty;
    }
}
