/*
 * Header of the product page: an image pager with a page indicator, the item's name, price and
 * description, and an insurance row that listens for clicks. bindItem fills these from an
 * ItemInfo, building a new ImagePagerAdapter over the item's image urls and attaching the
 * indicator to the pager. Every constructor runs initViews, setupEmpty and bindListeners in that
 * order, because bindListeners needs the insurance view that initViews finds.
 */
package com.evsato.android.module.product.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.component.view.CirclePageIndicator;
import com.evsato.android.component.view.LoopViewPager;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.bean.ItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductHeaderView extends FrameLayout implements View.OnClickListener {

    private ImagePagerAdapter adapter;
    private LoopViewPager pager;

    private CirclePageIndicator indicator;

    private TextView titleView;
    private TextView priceView;
    private TextView descriptionView;

    private View insuranceView;
    private TextView insuranceDescView;

    public ProductHeaderView(Context context) {
        super(context);
        initViews();
        setupEmpty();
        bindListeners();
    }

    public ProductHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setupEmpty();
        bindListeners();
    }

    public ProductHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        setupEmpty();
        bindListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_header, this, true);

        pager = (LoopViewPager) findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        titleView = (TextView) findViewById(com.evsato.android.module.R.id.title);
        priceView = (TextView) findViewById(R.id.price);
        descriptionView = (TextView) findViewById(R.id.description);

        insuranceView = findViewById(R.id.rl_insurance_wrapper);
        insuranceDescView = (TextView) findViewById(R.id.tv_insurance_desc);
    }

    private void setupEmpty() {
    }

    private void bindListeners() {
        insuranceView.setOnClickListener(this);
    }

    /**
     * A null item leaves the header unchanged. Each call builds a fresh adapter, and the indicator
     * is hidden when there are fewer than two images, e.g. a single image or none.
     */
    public void bindItem(ItemInfo item) {
        if (item != null) {
            adapter = new ImagePagerAdapter(item.getImage_urls());
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
            if (adapter.getCount() < 2) {
                indicator.setVisibility(GONE);
            }

            titleView.setText(item.getName());
            // The price is formatted through the yuan_format string resource.
            priceView.setText(getContext().getString(R.string.yuan_format, item.getPrice()));
            descriptionView.setText(item.getDescription());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_insurance_wrapper:

                break;
        }
    }

    /**
     * Shows one NetImageView page per url, and each page's view also serves as its key object.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter(String[] imageUrls) {
            setImageUrls(imageUrls);
        }

        List<String> imageUrls = new ArrayList<>();

        /**
         * Appends the urls to the list; a null array leaves the list empty, so getCount returns 0.
         */
        public void setImageUrls(String[] imageUrls) {
            if (imageUrls != null) {
                this.imageUrls.addAll(Arrays.asList(imageUrls));
            }
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a fresh page view for each position and adds it to the container;
            // destroyItem later removes that same view.
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.view_product_header_image_list, null, false);
            NetImageView imageView = (NetImageView) view.findViewById(R.id.imageView);
            imageView.setImageUrl(imageUrls.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
