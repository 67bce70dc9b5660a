/*
 * Lists the products of one category or subcategory, page by page, picking the endpoint from the
 * collection type kept in the fragment arguments. Each page request first passes its params
 * through sorted, then hands the reply's items and paging, or the error, to the receiver. Rows are
 * drawn by bindItem, and a tap opens the product.
 */
package com.evsato.android.module.category.fragment;

import android.os.Bundle;
import android.view.View;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.category.Item;
import com.evsato.android.module.function.network.bean.category.Items;
import com.evsato.android.module.function.network.request.CategoryRequest;

import java.util.Map;

import retrofit.client.Response;

/**
 * The products of a category (collection type 1) or subcategory (2), in the order of the sort
 * option picked in the title bar (0 default, 1 ranking, 2 price ascending, 3 price descending).
 * A product opens its page.
 */
public class ProductListFragment extends PagedListFragment<Item> {

    /**
     * Argument keys for the values newInstance stores; requestPage reads both back on every page.
     */
    private static final String ARG_COLLECTION_TYPE = "collection_type";
    private static final String ARG_CATEGORY_ID = "category_id";

    public static ProductListFragment newInstance(int collectionType, String categoryId) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLLECTION_TYPE, collectionType);
        args.putString(ARG_CATEGORY_ID, categoryId);
        // Kept in the fragment arguments rather than in fields, so the framework restores them
        // when the fragment is recreated.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void requestPage(Map<String, String> params, final PageReceiver receiver) {
        // sorted runs on the params of every page, the first and each later one, before they are
        // sent.
        sorted(params);
        ApiCallback<ApiObject<Items>> callback = new ApiCallback<ApiObject<Items>>(getActivity()) {
            @Override
            public void onSuccess(ApiObject<Items> result, Response response) {
                receiver.receive(result.getData().getItems(), result.getData().getPaging());
            }

            @Override
            public void onFailure(ApiError error) {
                receiver.fail(error);
            }
        };
        CategoryRequest request = ApiClient.create(getActivity(), CategoryRequest.class);
        String categoryId = getArguments().getString(ARG_CATEGORY_ID);
        // Only type 1 goes to productCategories; any other value, 2 or otherwise, goes to
        // productSubCategories, so newInstance(2, id) takes the else branch.
        if (getArguments().getInt(ARG_COLLECTION_TYPE) == 1) {
            request.productCategories(categoryId, params, callback);
        } else {
            request.productSubCategories(categoryId, params, callback);
        }
    }

    @Override
    protected int getRowLayout() {
        return R.layout.item_category_product;
    }

    @Override
    protected void bindRow(View row, Item item) {
        bindItem(row, item);
    }

    @Override
    protected void onEntryClick(Item item) {
        Router.product(getActivity(), item.getId());
    }
}
