/*
 * Lists the user's favourite lists in a title-less dialog as a move or copy target. show() opens
 * the dialog at once and fetches up to 100 lists from offset 0, then fills the adapter with a
 * fixed first row and the fetched names, skipping the list set with setCurrentList. lists and the
 * adapter are kept in step, so an adapter position p above 0 maps to lists.get(p - 1). A row tap
 * closes the dialog and reports the choice.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.FavoriteLists;
import com.evsato.android.module.function.network.request.UserInfoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * Picks one of the signed-in user's favourite lists (other than the current one) as the target
 * of a move or copy. The first row, "new list", is reported as a null choice.
 */
public class CollectionSelectDialog implements AdapterView.OnItemClickListener {

    public interface OnFavoriteListChosenListener {
        /** @param favoriteList the chosen list, or null for a new one */
        void onFavoriteListChosen(FavoriteList favoriteList);
    }

    private final Activity activity;
    private final Dialog dialog;
    /**
     * Lists offered as choices, in adapter order, without the leading new-list row.
     */
    private final List<FavoriteList> lists = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private FavoriteList currentList;
    private OnFavoriteListChosenListener listener;

    private CollectionSelectDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_collection_select);
        // Backed by a new mutable ArrayList so that clear and add in the load callback work; the
        // adapter refreshes the list view on each change.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) dialog.findViewById(R.id.collection_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public static CollectionSelectDialog newInstance(Activity activity) {
        return new CollectionSelectDialog(activity);
    }

    public void setOnFavoriteListChosenListener(OnFavoriteListChosenListener listener) {
        this.listener = listener;
    }

    public void setTitle(int titleRes) {
        ((TextView) dialog.findViewById(R.id.collection_title)).setText(titleRes);
    }

    /** The list the items are in now; it is left out of the choices. */
    public void setCurrentList(FavoriteList currentList) {
        this.currentList = currentList;
    }

    /** Shows the dialog and loads the user's lists into it. */
    public void show() {
        // The dialog shows empty until the request succeeds and the rows are filled in.
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("limit", "100");
        ApiClient.create(activity, UserInfoRequest.class).getUserFavoriteList(params, new ApiCallback<ApiObject<FavoriteLists>>(activity) {
            @Override
            public void onSuccess(ApiObject<FavoriteLists> result, Response response) {
                // Both are cleared first so that a repeated show() does not append the lists a
                // second time.
                lists.clear();
                adapter.clear();
                adapter.add(activity.getString(R.string.collection_select_new_list));
                for (FavoriteList list : result.getData().getFavoriteLists()) {
                    // Lists are matched by id equality, so the current list is skipped even when
                    // it is a different object; with no current list every list is offered.
                    // Example: lists A, B, C with current B give rows new, A, C.
                    if (currentList == null || !list.getId().equals(currentList.getId())) {
                        lists.add(list);
                        adapter.add(list.getName());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        if (listener != null) {
            // Position 0 is the new-list row and gives null; with rows new, A, C, position 2 gives
            // lists.get(1), which is C.
            listener.onFavoriteListChosen(position == 0 ? null : lists.get(position - 1));
        }
    }
}
