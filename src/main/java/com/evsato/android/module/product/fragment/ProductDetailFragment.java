package com.evsato.android.module.product.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evsato.android.R;

/**
 * The first page of the product page: the item's detail HTML, with relative links resolved
 * against the given base URL.
 */
public class ProductDetailFragment extends Fragment {

    private static final String ARG_BASE_URL = "base_url";
    private static final String ARG_DETAIL_HTML = "detail_html";

    private WebView webView;

    public static ProductDetailFragment newInstance(String baseUrl, String detailHtml) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BASE_URL, baseUrl);
        args.putString(ARG_DETAIL_HTML, detailHtml);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.fragment_product_detail, container, false);
        // Relative links and images in the HTML resolve against the base URL. The history URL is
        // null.
        webView.loadDataWithBaseURL(getArguments().getString(ARG_BASE_URL),
                getArguments().getString(ARG_DETAIL_HTML), "text/html", "utf-8", null);
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is released with the view. The next onCreateView inflates a new one and
        // loads the HTML again from the arguments.
        webView.destroy();
        webView = null;
    }

    /**
     * True when the detail is scrolled to its top (or not shown yet), so the page container may
     * scroll instead.
     */
    public boolean isDetailAtTop() {
        // A scroll offset of 0 means the top. Before the view exists there is nothing to scroll,
        // which also counts as the top.
        return webView == null || webView.getScrollY() == 0;
    }
}
