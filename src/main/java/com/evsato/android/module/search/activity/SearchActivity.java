/*
 * Search screen that shows a list of hot words until a search runs, then shows results in a
 * SearchResultFragment placed in the container. A search starts from the keyboard's search action,
 * the search button, a tap on a hot word, or a "keyword" intent extra, and the last two skip
 * trimming and the empty check. While the input has focus the search button replaces the sort
 * button, and sortWasVisible carries the sort button's state across that swap. The sort button
 * opens a dropdown that matches the result pager's current page and writes the chosen index into
 * that page's fragment. HotWordAdapter packs the hot words into rows by measuring how many fit on
 * one HotSearchLvItem.
 */
package com.evsato.android.module.search.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.util.KeyboardUtil;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.search.HotWords;
import com.evsato.android.module.function.network.request.SearchRequest;
import com.evsato.android.module.function.view.DropdownPopup;
import com.evsato.android.module.search.fragment.SearchResultFragment;
import com.evsato.android.module.search.fragment.SortPostFragment;
import com.evsato.android.module.search.fragment.SortProductFragment;
import com.cytavel.gifttalk.view.HotSearchLvItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private LinearLayout hotSearchWrapper;

    private ListView hotSearchList;

    private FrameLayout resultContainer;
    private HotWordAdapter hotWordAdapter;

    private EditText keywordInput;

    /**
     * Captured when the input gains focus, so losing focus restores the sort button only if it was
     * showing before; it stays false until the first focus gain.
     */
    private boolean sortWasVisible = false;

    /**
     * Built in a field initializer, so it receives this Activity before onCreate runs. The empty
     * onCancel means that cancelling the dialog does not stop the hot-word request.
     */
    private LoadingDialog searchingDialog = new LoadingDialog(this,
            R.string.dialog_note_searching, 200L, 500L) {
        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        resultContainer = (FrameLayout) findViewById(R.id.container);
        keywordInput = (EditText) findViewById(R.id.kw_editor);
        keywordInput.setOnEditorActionListener(this);
        keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                findViewById(R.id.action_search).setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (hasFocus) {
                    // Visibility must be read before the next line hides the button, or the saved
                    // state would always be GONE.
                    sortWasVisible = findViewById(R.id.action_sort).getVisibility() == View.VISIBLE;
                    findViewById(R.id.action_sort).setVisibility(View.GONE);
                } else {
                    if (sortWasVisible) {
                        findViewById(R.id.action_sort).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text, by hand or by the delete button, brings back the hot-word
                // list and hides the results, but the result fragment stays in the container.
                // Non-empty text changes nothing here, which searchKeyword relies on when it fills
                // in the keyword.
                if (s.length() == 0) {
                    hotSearchWrapper.setVisibility(View.VISIBLE);
                    resultContainer.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.action_sort).setOnClickListener(this);
        findViewById(R.id.action_search).setOnClickListener(this);
        findViewById(R.id.kw_delete).setOnClickListener(this);

        // The keyboard opens only on a fresh launch, not when the Activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            KeyboardUtil.showKeyboard(keywordInput);
        }

        hotSearchList = (ListView) findViewById(R.id.lv_hot_search);
        // The listeners above read hotSearchWrapper only when they fire, so it can be assigned
        // after they are registered.
        hotSearchWrapper = (LinearLayout) findViewById(R.id.hl_hot_search_wrapper);

        loadHotWords();

        // A keyword passed by the caller starts a search at once, while the hot-word request is
        // still in flight.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword(keyword);
        }
    }

    /**
     * Fetches hot words behind the loading dialog. On success it creates the adapter on the first
     * load, or swaps in the new words afterwards, then resizes the list and uses the server
     * placeholder as the input hint when one is given. The dialog is dismissed on both success and
     * failure.
     */
    private void loadHotWords() {
        searchingDialog.show();
        ApiClient.create(this, SearchRequest.class).requestSearchHotWords(new ApiCallback<ApiObject<HotWords>>(this) {
            @Override
            public void onSuccess(ApiObject<HotWords> hotWordsApiObject, Response response) {
                HotWords hotWords = hotWordsApiObject.getData();
                if (hotWordAdapter == null) {
                    hotWordAdapter = new HotWordAdapter(hotWords.getHotWords());
                    hotSearchList.setAdapter(hotWordAdapter);
                } else {
                    hotWordAdapter.setWords(hotWords.getHotWords());
                }
                // Must run after the adapter is set or updated, because the height is derived from
                // the adapter's row count.
                fitListHeight(hotSearchList);
                if (!TextUtils.isEmpty(hotWords.getPlaceholder())) {
                    keywordInput.setHint(hotWords.getPlaceholder());
                }
                searchingDialog.dismiss();
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log(error.getMessage());
                ToastUtil.show(getActivity(), "");
                searchingDialog.dismiss();
            }
        });
    }

    /**
     * 热词列表高度计算
     */
    public void fitListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        totalHeight += DensityUtil.dpToPx(24.0F);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            totalHeight += DensityUtil.dpToPx(29.0F);
        }
        totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kw_delete:
                keywordInput.setText("");
                keywordInput.requestFocus();
                break;

            case R.id.action_sort:
                // Found by the tag that performSearch and searchKeyword use, so the result is null
                // until a search has run and the sort button then does nothing.
                SearchResultFragment resultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag(SearchResultFragment.TAG);
                if (resultFragment != null) {
                    // Page 0 holds products, sorted four ways, and page 1 holds posts, sorted two
                    // ways; each page gets its own dropdown layout and fragment.
                    switch (resultFragment.getViewPager().getCurrentItem()) {
                        case 0:
                            // 商品
                            final DropdownPopup productSortPopup = DropdownPopup.create(this, R.layout.dropdown_sort_product);
                            final SortProductFragment sortProductFragment = (SortProductFragment) resultFragment.getPageFragment(0);
                            View.OnClickListener sortProductListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Selects the tapped option and deselects its siblings, and
                                    // changes the fragment's sort only when the option was not
                                    // already selected, so tapping the current choice just closes
                                    // the popup. Options sit at even child indices, so halving the
                                    // index gives the sort index: the child at index 4 maps to
                                    // sort index 2.
                                    ViewGroup group = (ViewGroup) v.getParent();
                                    for (int i = 0; i != group.getChildCount(); ++i) {
                                        View child = group.getChildAt(i);
                                        if (child == v) {
                                            if (child.isSelected() == false) {
                                                child.setSelected(true);
                                                sortProductFragment.setSortIndex(group.indexOfChild(v) / 2);
                                                sortProductFragment.applySort();
                                            }
                                        } else {
                                            child.setSelected(false);
                                        }
                                        productSortPopup.dismiss();
                                    }
                                }
                            };
                            productSortPopup.getContentView().findViewById(R.id.sort_none).setOnClickListener(sortProductListener);
                            productSortPopup.getContentView().findViewById(R.id.sort_ranking).setOnClickListener(sortProductListener);
                            productSortPopup.getContentView().findViewById(R.id.sort_price_ascending).setOnClickListener(sortProductListener);
                            productSortPopup.getContentView().findViewById(R.id.sort_price_descending).setOnClickListener(sortProductListener);
                            productSortPopup.show(v);
                            ((ViewGroup) productSortPopup.getContentView().findViewById(R.id.sort_none).getParent()).getChildAt(sortProductFragment.getSortIndex() * 2).setSelected(true);
                            break;
                        case 1:
                            // 帖子
                            final DropdownPopup postsSortPopup = DropdownPopup.create(this, R.layout.dropdown_sort_post);
                            final SortPostFragment sortPostFragment = (SortPostFragment) resultFragment.getPageFragment(1);
                            View.OnClickListener sortPostListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same selection logic as the product listener, applied to the
                                    // post fragment's two options.
                                    ViewGroup group = (ViewGroup) v.getParent();
                                    for (int i = 0; i != group.getChildCount(); ++i) {
                                        View child = group.getChildAt(i);
                                        if (child == v) {
                                            if (child.isSelected() == false) {
                                                child.setSelected(true);
                                                sortPostFragment.setSortIndex(group.indexOfChild(v) / 2);
                                                sortPostFragment.applySort();
                                            }
                                        } else {
                                            child.setSelected(false);
                                        }
                                        postsSortPopup.dismiss();
                                    }
                                }
                            };
                            postsSortPopup.getContentView().findViewById(R.id.sort_none).setOnClickListener(sortPostListener);
                            postsSortPopup.getContentView().findViewById(R.id.sort_ranking).setOnClickListener(sortPostListener);
                            postsSortPopup.show(v);
                            ((ViewGroup) postsSortPopup.getContentView().findViewById(R.id.sort_none).getParent()).getChildAt(sortPostFragment.getSortIndex() * 2).setSelected(true);
                            break;
                    }
                }
                break;

            case R.id.search_back:
                finish();
                break;

            case R.id.action_search:
                performSearch();
                break;

            default:
                break;
        }
    }

    /**
     * Lets the anonymous classes and the inner adapter reach the Activity, where a bare this would
     * refer to the enclosing inner object.
     */
    private SearchActivity getActivity() {
        return this;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; returning false for any other action
        // leaves it to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trims the input and refuses an empty result with a toast. Otherwise it swaps in a new result
     * fragment, shows the sort button, clears focus and sends an analytics event. The sort button
     * is made visible before clearFocus, so the focus listener cannot hide it again.
     */
    private void performSearch() {
        String keyword = keywordInput.getText().toString().trim();
        if (keyword.length() > 0) {
            hotSearchWrapper.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.container,
                            SearchResultFragment.newInstance(keyword), SearchResultFragment.TAG).commit();
            findViewById(R.id.action_search).setVisibility(View.GONE);
            findViewById(R.id.action_sort).setVisibility(View.VISIBLE);
            keywordInput.clearFocus();

            // Only searches typed into the input are tracked here; hot-word taps and intent
            // keywords go through searchKeyword, which sends no event.
            HashMap<String, String> trackEvent = new HashMap<String, String>();
            trackEvent.put("", keyword);
            com.analytics.sdk.agent.AnalyticsTracker.onEvent("", trackEvent);
        } else {
            Toast.makeText(this, R.string.error_empty_keyword, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 搜索指定关键词
     *
     * @param keyword
     */
    private void searchKeyword(String keyword) {
        hotSearchWrapper.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.container,
                        SearchResultFragment.newInstance(keyword), SearchResultFragment.TAG).commit();
        findViewById(R.id.action_search).setVisibility(View.GONE);
        findViewById(R.id.action_sort).setVisibility(View.VISIBLE);
        keywordInput.clearFocus();
        keywordInput.setText(keyword);
    }

    /**
     * Each list row is one HotSearchLvItem holding as many words as fit on a line; wordCounts[i]
     * is how many words row i holds, so the row count is wordCounts.size(), not words.size().
     */
    class HotWordAdapter extends BaseAdapter implements HotSearchLvItem.OnItemClickListener {
        private List<String> words;
        private List<Integer> wordCounts;

        public HotWordAdapter(List<String> words) {
            this.words = words;
            this.wordCounts = computeWordCounts(this.words);
        }

        public void setWords(List<String> words) {
            this.words = words;
            this.wordCounts = computeWordCounts(this.words);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return wordCounts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the word count of the row, not the words themselves; getWordsInGroup gives
            // the row's words.
            return wordCounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotSearchLvItem hotWordView;
            if (convertView == null) {
                hotWordView = new HotSearchLvItem(getActivity());
                // The click listener is attached only when a view is created, and recycled views
                // keep it.
                hotWordView.setOnItemClickListener(this);
                convertView = hotWordView;
            } else {
                hotWordView = (HotSearchLvItem) convertView;
            }
            // A recycled row gets its words and its first, middle or last role again each time,
            // since the same view can be rebound to any position.
            hotWordView.setItems(getWordsInGroup(position), getGroupPosition(position));
            return convertView;
        }

        /**
         * Lays words out greedily using a throwaway HotSearchLvItem: each pass asks how many words
         * fit starting at offset, then moves past them until a pass returns 0. For 7 words that
         * fit as 3, 3 and 1, counts becomes [3, 3, 1].
         */
        private List<Integer> computeWordCounts(List<String> words) {
            List<Integer> counts = new ArrayList<Integer>();
            HotSearchLvItem hotWordView = new HotSearchLvItem(getActivity());
            int offset = 0;
            while (true) {
                int count = hotWordView.countItemsFitting(words, offset);
                if (count == 0) {
                    return counts;
                } else {
                    offset += count;
                    counts.add(count);
                }
            }
        }

        /**
         * Returns a subList view over words. With counts [3, 3, 1], group 1 starts at offset 3 and
         * spans words 3 to 5.
         */
        private List<String> getWordsInGroup(int groupPosition) {
            int groupOffset = getGroupOffset(groupPosition);
            return words.subList(groupOffset, groupOffset + wordCounts.get(groupPosition));
        }

        /**
         * Sums the counts of all earlier rows; with counts [3, 3, 1], row 2 starts at 6.
         */
        private int getGroupOffset(int groupPosition) {
            int groupOffset = 0;
            if (groupPosition != 0) {
                for (int i = 0; i < groupPosition; ++i) {
                    groupOffset += wordCounts.get(i);
                }
            }
            return groupOffset;
        }

        // 0: first row, 2: last row, 1: any row in between
        private int getGroupPosition(int position) {
            // With 3 rows, positions 0, 1 and 2 map to 0, 1 and 2. A single row is treated as the
            // first row, because position 0 is checked first.
            return position == 0 ? 0 : position == wordCounts.size() - 1 ? 2 : 1;
        }

        @Override
        public void onItemClick(String keyword) {
            // A tapped hot word searches at once, without the trimming and empty check of
            // performSearch.
            searchKeyword(keyword);
        }
    }
}
