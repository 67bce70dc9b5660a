/*
 * Lists the products that match a search. Each page request passes the paging parameters through
 * searchParams, which adds the keyword and the sort order, and calls the item search endpoint. The
 * items and paging data, or the error, go to the receiver from PagedListFragment. Rows use the
 * category product layout and are filled by bindItem; a tap opens the product page through Router.
 */
package com.evsato.android.module.search.fragment;

import android.view.View;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.category.Item;
import com.evsato.android.module.function.network.bean.category.Items;
import com.evsato.android.module.function.network.request.SearchRequest;

import java.util.Map;

import retrofit.client.Response;

/**
 * The products found for a keyword, in the order of the sort index (0 default, 1 ranking,
 * 2 price ascending, 3 price descending). A product opens its page.
 */
public class SortProductFragment extends SortFragment<Item> {

    public static SortProductFragment newInstance(String keyword) {
        return withKeyword(new SortProductFragment(), keyword);
    }

    @Override
    protected void requestPage(Map<String, String> params, final PageReceiver receiver) {
        // searchParams writes the keyword into the given map and returns the sorted form, so the
        // sort index chosen before applySort reaches the server.
        ApiClient.create(getActivity(), SearchRequest.class).requestSearchItems(searchParams(params),
                new ApiCallback<ApiObject<Items>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Items> result, Response response) {
                        // Items and paging data go on together; the receiver adds the rows and
                        // uses the paging for later pages.
                        receiver.receive(result.getData().getItems(), result.getData().getPaging());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Errors also go to the receiver, so the list does not stay waiting for
                        // this page.
                        receiver.fail(error);
                    }
                });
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
