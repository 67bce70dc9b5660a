/*
 * Runs a dialog listing the user's favourite lists for one product, with rows checked when a list
 * already holds the product. create builds the dialog; show opens it and requests the lists, and
 * each answer rebuilds collections and the adapter in the same order, checking the matching rows.
 * A tap closes the dialog and hands the listener all collections plus the tapped one; backing out
 * or touching outside reports onCancel. Because dismiss does not trigger the cancel listener, a
 * pick never reports a cancel too.
 */
package com.cytavel.gifttalk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.spice.SpiceRequestManager;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.FavoriteLists;
import com.evsato.android.module.function.network.request.ItemsRequest;

import java.util.HashMap;

import retrofit.client.Response;

/**
 * Lists the signed-in user's collections, each checked when it holds the product; picking one
 * reports it (the caller adds or removes the product), leaving the dialog reports a cancel.
 */
public class CollectionPicker implements AdapterView.OnItemClickListener {

    public interface PickerListener {
        void onCollectionPicked(ProductCollections collections, ProductCollection target);

        void onCancel();
    }

    private final Activity activity;
    private final String productId;
    private final PickerListener listener;
    private final Dialog dialog;
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    /**
     * Shared by the load callback and onItemClick; its order matches the adapter's rows.
     */
    private final ProductCollections collections = new ProductCollections();

    private CollectionPicker(Activity activity, String productId, PickerListener listener) {
        this.activity = activity;
        this.productId = productId;
        this.listener = listener;
        dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_collection_select);
        ((TextView) dialog.findViewById(R.id.collection_title)).setText(R.string.collection_picker_title);
        // The multiple-choice row layout shows a check box that mirrors the ListView's checked
        // state.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice);
        listView = (ListView) dialog.findViewById(R.id.collection_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Fires on back or an outside touch, but not on the dismiss in onItemClick.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                CollectionPicker.this.listener.onCancel();
            }
        });
    }

    /**
     * @param requestManager the screen's request manager; the lists are loaded with the API client
     * @param source         where the product was opened from; the caller tracks the result
     */
    public static CollectionPicker create(Activity activity, SpiceRequestManager requestManager,
                                          String productId, String source, PickerListener listener) {
        return new CollectionPicker(activity, productId, listener);
    }

    /** Shows the dialog and loads the collections into it. */
    public void show() {
        // The dialog opens first and stays empty until the answer fills it.
        dialog.show();
        // The product id lets the answer mark which lists already contain the product.
        ApiClient.create(activity, ItemsRequest.class).requestFavoriteLists(productId, new HashMap<String, String>(),
                new ApiCallback<ApiObject<FavoriteLists>>(activity) {
                    @Override
                    public void onSuccess(ApiObject<FavoriteLists> result, Response response) {
                        // Both are cleared so that a second show rebuilds the rows instead of
                        // duplicating them and positions stay aligned.
                        collections.getCollections().clear();
                        adapter.clear();
                        for (FavoriteList list : result.getData().getFavoriteLists()) {
                            ProductCollection collection = new ProductCollection(list);
                            collections.getCollections().add(collection);
                            adapter.add(collection.getName());
                            // adapter.getCount() - 1 is the row just added, so the third list
                            // checks row 2.
                            listView.setItemChecked(adapter.getCount() - 1, collection.getContainsTarget());
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap also toggles the row's check, but the dialog closes at once and the caller decides
        // whether to add or remove.
        dialog.dismiss();
        // position indexes collections directly because it was filled in adapter order.
        listener.onCollectionPicked(collections, collections.getCollections().get(position));
    }
}
