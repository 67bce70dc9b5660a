/*
 * Drives the search screen, which the router opens from the host activity, and checks each result
 * page's contents by waiting until its ids match. The result fragment is looked up by tag every
 * time because it exists only after a search has run. Page 0 of its pager lists products and page
 * 1 lists posts. Every read of a page is guarded, because the fragment and its pages appear some
 * frames after the search. Tests that add posts rely on CategoryTestCase putting the store keys
 * back after each test.
 */
package com.evsato.android.category;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.module.post.activity.PostActivity;
import com.evsato.android.module.search.activity.SearchActivity;
import com.evsato.android.module.search.fragment.SearchResultFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The search screen: the hot words, a search for a keyword with its product and post tabs and
 * their sorts, no result, an empty keyword.
 */
public class SearchTest extends CategoryTestCase {

    @Test
    public void hotWordSearchFindsItsProductsAndPosts() {
        SearchActivity screen = openSearch();
        waitFor(() -> visibleTexts(screen.findViewById(R.id.lv_hot_search)).contains("香薰"));
        // The hint is already set before any search runs, so it can be checked at once.
        assertEquals("大家都在搜：马克杯", keywordInput(screen).getHint().toString());

        // Tapping a hot word fills the input, runs the search and hides the hot-word area, as the
        // next two asserts show.
        tapHotWord(screen.findViewById(R.id.lv_hot_search), "香薰");
        assertEquals("香薰", keywordInput(screen).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.hl_hot_search_wrapper).getVisibility());
        // Each page loads on its own, so each is waited for separately: product 102 on page 0 and
        // post 3 on page 1.
        waitForPage(screen, 0, "102");
        waitForPage(screen, 1, "3");
        assertTrue(visibleTexts(page(screen, 0)).contains("香薰蜡烛礼盒，安静的夜晚"));
    }

    @Test
    public void typedKeywordResultsSortAndOpen() {
        SearchActivity screen = openSearch();
        // The keyword occurs in the titles of three products and three posts, so both pages get
        // rows.
        search(screen, "的");
        // Products whose title holds the word, in stored order; posts likewise.
        waitForPage(screen, 0, "101", "102", "103");
        waitForPage(screen, 1, "2", "3", "4");

        // The sort button opens a dropdown, and pickOption taps the option in the popup shown
        // last.
        screen.findViewById(R.id.action_sort).performClick();
        pickOption(R.id.sort_price_ascending);
        waitForPage(screen, 0, "103", "101", "102");

        // The posts page is put on screen before sorting, and the ranking sort is then expected to
        // reorder page 1 rather than page 0.
        result(screen).getViewPager().setCurrentItem(1);
        screen.findViewById(R.id.action_sort).performClick();
        pickOption(R.id.sort_ranking);
        // Post 2 has 30 likes, post 4 has 5, post 3 none.
        waitForPage(screen, 1, "2", "4", "3");

        // After the ranking sort, page 1 reads 2, 4, 3, so row 1 is post 4, which is why the post
        // screen must open for /posts/4.
        tapRow(page(screen, 1), 1);
        assertOpened(PostActivity.class, "/posts/4");
    }

    @Test
    public void searchResultsLoadTheNextPageAtTheEnd() {
        // The 23 copies get ids 900 to 922, and every title holds the searched phrase, so only the
        // copies match.
        addPosts(23);
        SearchActivity screen = openSearch();
        search(screen, "更多攻略");
        // The first page brings 20 of the 23, and the remaining 3 arrive only after scrolling to
        // the end.
        waitFor(() -> result(screen) != null && result(screen).getPageFragment(1) != null
                && page(screen, 1).getCount() == 20);
        result(screen).getViewPager().setCurrentItem(1);
        ListView posts = page(screen, 1);
        scrollToEnd(posts);
        waitFor(() -> posts.getCount() == 23);
    }

    @Test
    public void wordFoundNowhereShowsTheEmptyState() {
        SearchActivity screen = openSearch();
        search(screen, "潜水艇");
        // Runs the same check for the products page (0) and the posts page (1). Each must show the
        // no-result text and hold no rows.
        for (int i = 0; i < 2; i++) {
            // The lambda can capture only an effectively final local, so the loop index is copied
            // into one first.
            int position = i;
            waitFor(() -> result(screen) != null && result(screen).getPageFragment(position) != null
                    && visibleTexts(result(screen).getPageFragment(position).getView()).contains("没有找到相关结果"));
            assertEquals(0, page(screen, position).getCount());
        }
    }

    @Test
    public void emptyKeywordIsRefused() {
        SearchActivity screen = openSearch();
        // The keyword is whitespace only, and it is refused like an empty one.
        keywordInput(screen).setText("   ");
        screen.findViewById(R.id.action_search).performClick();
        frame();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        // No result fragment is added, and the hot words stay visible, so the screen has not moved
        // to results.
        assertNull(result(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hl_hot_search_wrapper).getVisibility());
    }

    private SearchActivity openSearch() {
        // host is built in CategoryTestCase's @Before. nextActivity takes the screen the route
        // started.
        Router.page(host, RouterTable.PAGE_SEARCH);
        return nextActivity();
    }

    private static EditText keywordInput(SearchActivity screen) {
        return (EditText) screen.findViewById(R.id.kw_editor);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(SearchActivity screen, String keyword) {
        keywordInput(screen).setText(keyword);
        // Sends the keyboard's search action to the input, as pressing the key does. No click is
        // involved.
        keywordInput(screen).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        frame();
    }

    private static SearchResultFragment result(SearchActivity screen) {
        // Null until a search has been accepted, which emptyKeywordIsRefused relies on.
        return (SearchResultFragment) screen.getSupportFragmentManager().findFragmentByTag(SearchResultFragment.TAG);
    }

    /** The list of a result page: 0 products, 1 posts. */
    private static ListView page(SearchActivity screen, int position) {
        // Fails if the result fragment or the page is not there yet, so waitForPage checks both
        // for null before calling this.
        return listOf(result(screen).getPageFragment(position).getView());
    }

    /** Waits until the result page exists and lists these ids. */
    private static void waitForPage(SearchActivity screen, int position, String... ids) {
        // The null checks come first, so the poll keeps waiting instead of failing while the
        // result is still being built.
        waitFor(() -> result(screen) != null && result(screen).getPageFragment(position) != null
                && ids(page(screen, position)).equals(list(ids)));
    }

    private static void tapHotWord(View root, String word) {
        View tag = find(root, word);
        tag.performClick();
        frame();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given one exactly. Unlike the home tests' version, it does not skip hidden views.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
