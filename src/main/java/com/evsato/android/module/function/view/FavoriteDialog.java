/*
 * A bottom-anchored dialog that loads the signed-in user's favourite lists for one item and
 * reports the list the user taps, or a list made in the dialog, to a Callback. showDialog fetches
 * the lists into the shared lists field, refreshes the adapter and only then shows the window.
 * onItemClick and createList read that same field, and favoritedCount counts its checked entries
 * at the moment of the choice. The dialog never dismisses itself; the Callback decides when it
 * closes.
 */
package com.evsato.android.module.function.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.FavoriteLists;
import com.evsato.android.module.function.network.request.FavoriteListsRequest;
import com.evsato.android.module.function.network.request.ItemsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;

/**
 * Picks one of my favourite lists for an item: the lists are shown checked when they hold the
 * item, a tap hands the list to the callback (which adds or removes the item), and a new list made
 * here is handed over at once. Signed out, the login page opens instead.
 */
public class FavoriteDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The list the user picked.
     */
    public interface Callback {
        /**
         * @param favoritedCount how many of my lists held the item before this choice
         */
        void onListSelected(FavoriteList favoriteList, int favoritedCount);
    }

    private final Activity activity;
    private final String itemId;
    private final Callback callback;
    /**
     * Filled only by showDialog and createList; the adapter reads it directly, so every change
     * here must be followed by notifyDataSetChanged.
     */
    private final List<FavoriteList> lists = new ArrayList<>();
    private final ListAdapter adapter = new ListAdapter();
    private final EditText nameInput;

    private FavoriteDialog(Activity activity, String itemId, Callback callback) {
        super(activity);
        this.activity = activity;
        this.itemId = itemId;
        this.callback = callback;

        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_favorite);
        // Bottom gravity with full width and wrap-content height makes the dialog a panel along
        // the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) findViewById(R.id.favorite_dialog_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        nameInput = (EditText) findViewById(R.id.favorite_dialog_new_name);
        findViewById(R.id.favorite_dialog_create).setOnClickListener(this);
    }

    /**
     * The only way to build the dialog; nothing is loaded until showDialog is called.
     */
    public static FavoriteDialog newInstance(Activity activity, String itemId, Callback callback) {
        return new FavoriteDialog(activity, itemId, callback);
    }

    /**
     * Reads my lists for the item again and shows them; signed out, opens the login page.
     */
    public void showDialog() {
        // Signed out, no request is made and the dialog is never shown.
        if (!AccountManager.getInstance(activity).isLoggedIn()) {
            Router.login(activity);
            return;
        }
        ApiClient.create(activity, ItemsRequest.class).requestFavoriteLists(itemId, new HashMap<String, String>(),
                new ApiCallback<ApiObject<FavoriteLists>>(activity) {
                    @Override
                    public void onSuccess(ApiObject<FavoriteLists> result, Response response) {
                        // A reply can arrive after the activity began closing; showing a dialog
                        // over it then is avoided by returning early.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // Clearing first lets showDialog be called again without duplicating rows;
                        // missing data leaves an empty list that is still shown.
                        lists.clear();
                        if (result.getData() != null && result.getData().getFavoriteLists() != null) {
                            lists.addAll(result.getData().getFavoriteLists());
                        }
                        adapter.notifyDataSetChanged();
                        // The window appears only after the lists arrive; on failure it stays
                        // hidden and the error handler reports the error.
                        show();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        ErrorHandler.getInstance(activity).handle(error);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The count is taken before the Callback runs, so a Callback that toggles the list's state
        // does not change it; with lists A checked, B unchecked and C checked, the count is 2.
        callback.onListSelected(lists.get(position), favoritedCount());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.favorite_dialog_create) {
            // Trimming makes a name of only spaces count as empty.
            createList(nameInput.getText().toString().trim());
        }
    }

    /**
     * Makes a new list and puts the item in it through the callback.
     */
    private void createList(String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, R.string.favorite_dialog_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.create(activity, FavoriteListsRequest.class).createNewFavoriteList(name,
                new ApiCallback<ApiObject<FavoriteList>>(activity) {
                    @Override
                    public void onSuccess(ApiObject<FavoriteList> result, Response response) {
                        FavoriteList list = result.getData();
                        // A reply without data leaves the input and the rows untouched.
                        if (list == null) {
                            return;
                        }
                        nameInput.setText(null);
                        // Inserted at the top so the new list is the first row.
                        lists.add(0, list);
                        adapter.notifyDataSetChanged();
                        callback.onListSelected(list, favoritedCount());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        ErrorHandler.getInstance(activity).handle(error);
                    }
                });
    }

    /**
     * Counts the lists currently marked as holding the item.
     */
    private int favoritedCount() {
        int count = 0;
        for (FavoriteList list : lists) {
            if (list.isFavorited()) {
                count++;
            }
        }
        return count;
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public FavoriteList getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id names a row, not a list, and shifts when createList
            // inserts at the top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so both its text and its check mark are set on every call.
            CheckedTextView row = convertView != null ? (CheckedTextView) convertView
                    : (CheckedTextView) getLayoutInflater().inflate(R.layout.item_favorite_dialog_list, parent, false);
            row.setText(getItem(position).getName());
            row.setChecked(getItem(position).isFavorited());
            return row;
        }
    }
}
