/*
 * Builds the product page body from one ItemInfo passed as a serialized argument and wires its
 * parts together. The header and footer bind the item, the indicator follows the view pager, and
 * the pager is set as the scroll view's listener. After each layout pass, the measured header and
 * tab heights go to the scroll view, and the pager is sized to the space under the tabs. A tap on
 * the comment box opens the comment editor; a sent comment raises the local count, switches to the
 * comments page and reloads it.
 */
package com.evsato.android.module.product.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evsato.android.R;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ItemInfo;
import com.evsato.android.module.function.network.request.ItemsRequest;
import com.evsato.android.module.function.view.CommentEditorDialog;
import com.evsato.android.module.product.view.CommentEditorLauncher;
import com.evsato.android.module.product.view.IndicatorTwo;
import com.evsato.android.module.product.view.ProductFooterView;
import com.evsato.android.module.product.view.ProductHeaderView;
import com.evsato.android.module.product.view.ProductScrollView;
import com.evsato.android.module.product.view.ProductViewPager;

/**
 * The body of the product page for one loaded item: the header (images, name, price), the tabs
 * over the detail and comments pages, which scroll on with the header, the comment box and the
 * footer (favourite, buy).
 */
public class ProductFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_ITEM = "item";

    private ItemInfo item;
    /**
     * Starts at the item's count and rises by one for each comment sent from this fragment, so the
     * tab shows new comments without the item being loaded again.
     */
    private int commentCount;

    private ProductScrollView scrollView;
    private ProductHeaderView headerView;
    private IndicatorTwo indicator;
    private ProductViewPager viewPager;

    public static ProductFragment newInstance(ItemInfo item) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments that newInstance sets; a fragment built another way has no arguments
        // here.
        item = (ItemInfo) getArguments().getSerializable(ARG_ITEM);
        commentCount = item.getComments_count();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_product, container, false);
        scrollView = (ProductScrollView) root.findViewById(R.id.product_scroll_view);
        headerView = (ProductHeaderView) root.findViewById(R.id.product_header);
        indicator = (IndicatorTwo) root.findViewById(R.id.product_indicator);
        viewPager = (ProductViewPager) root.findViewById(R.id.product_view_pager);
        ProductFooterView footerView = (ProductFooterView) root.findViewById(R.id.product_footer);

        headerView.bindItem(item);
        // The pages are nested fragments of this one, so they go through the child fragment
        // manager.
        viewPager.setItemInfo(getChildFragmentManager(), item);
        indicator.setViewPager(viewPager);
        indicator.setCommentCountText(commentCount);
        scrollView.setListener(viewPager);
        footerView.bindItem(item);
        root.findViewById(R.id.product_comment_box).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll container needs the measured header and tab heights; the pages fill what is
        // left of it under the tabs once the header is scrolled off.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a 1800 px scroll view with 120 px tabs gives 1680 px for the pages.
                int pagesHeight = scrollView.getHeight() - indicator.getHeight();
                scrollView.setHeaderHeight(headerView.getHeight());
                scrollView.setTabBarHeight(indicator.getHeight());
                // Skips a non-positive height from a pass before measuring, and an unchanged one,
                // so that later layout passes with the same sizes leave the pager alone.
                if (pagesHeight > 0 && pagesHeight != viewPager.getHeight()) {
                    viewPager.setHeight(pagesHeight);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.product_comment_box) {
            showCommentEditor();
        }
    }

    /**
     * A comment on the item itself; once sent, the comments page shows it and the tab counts it.
     */
    private void showCommentEditor() {
        CommentEditorLauncher.create(getActivity(), new ProductCommentFragment.CommentEditorListener() {
            @Override
            public String getHint() {
                return null;
            }

            @Override
            public void onSubmit(String content, CommentEditorDialog.CommentSubmitCallback callback) {
                // The same callback object goes to the request, so it first shows the sending
                // state and then receives the server's answer.
                callback.setStatus(CommentEditorDialog.CommentSubmitCallback.STATUS_SENDING);
                ApiClient.create(getActivity(), ItemsRequest.class).requestSendComment(item.getId(), content, callback);
            }

            @Override
            public void onCommentSent() {
                // The answer can arrive after the fragment has left its activity; the indicator
                // and pager are then not updated.
                if (!isAdded()) {
                    return;
                }
                // Pre-increment, so a count of 4 shows 5 and the field keeps the new value for the
                // next comment.
                indicator.setCommentCountText(++commentCount);
                // Page 1 is the comments page; false jumps there without the scroll animation,
                // before its list is reloaded.
                viewPager.setCurrentItem(1, false);
                viewPager.refreshComments();
            }
        }).show();
    }
}
