/*
 * Opens a product list for one category, with the category id and collection type read from the
 * launching uri's query parameters and passed to a new ProductListFragment. The title bar shows
 * the cached "categoriesName" entry from Router, or empty text when that entry is null or empty. A
 * right-hand title bar image opens a DropdownPopup, and the chosen position goes to the fragment,
 * which keeps the current selection.
 */
package com.evsato.android.module.category.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.category.fragment.ProductListFragment;
import com.evsato.android.module.function.view.DropdownPopup;

/**
 * Product list of a category.
 */
public class ProductListActivity extends TitleBaseActivity implements View.OnClickListener {

    private int collectionType;
    private String categoryId;
    private ProductListFragment productFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readParams(getIntent().getData());

        initTitleBar();
        initFragment();
        initOptions();
    }

    private void readParams(Uri uri) {
        // A missing "id" parameter leaves categoryId null.
        this.categoryId = uri.getQueryParameter("id");
        // A missing collection_type defaults to 2. For example, "?id=5&collection_type=1" gives
        // categoryId "5" and collectionType 1. A non-numeric value makes parseInt throw
        // NumberFormatException, which is not caught here.
        this.collectionType = uri.getQueryParameter("collection_type") == null ? 2 : Integer.parseInt(uri.getQueryParameter("collection_type"));
    }

    private void initTitleBar(){
        setContentView(R.layout.activity_single_fragment);
    }

    private void initFragment(){
        String cacheTitle = (String) Router.getCache("categoriesName");
        // TextUtils.isEmpty treats both null and an empty cached string as absent.
        if (!TextUtils.isEmpty(cacheTitle)) {
            getTitleBar().setTitle(cacheTitle);
        } else {
            getTitleBar().setTitle("");
        }

        // The fragment is built and added on every call of onCreate, with no check for a fragment
        // already in the container.
        this.productFragment = ProductListFragment.newInstance(collectionType,categoryId);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container,productFragment);
        ft.commit();
    }

    private void initOptions(){
    }

    @Override
    public void fillRightPanel(LinearLayout container) {
        super.fillRightPanel(container);
        View rightView = View.inflate(this, R.layout.title_bar_right, container);
        ImageView iv = (ImageView)rightView.findViewById(R.id.title_bar_right_image);
        iv.setOnClickListener(this);
    }
    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.title_bar_right_image:
                // The popup opens with the fragment's current option preselected and sends the
                // chosen position back to the same fragment.
                DropdownPopup dropdownPopup = DropdownPopup.createForProducts(this, new DropdownPopup.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int position) {
                        productFragment.selectOption(position);
                    }
                }, productFragment.getSelectedOption());
                dropdownPopup.show(v);
                break;
        }
    }
}
