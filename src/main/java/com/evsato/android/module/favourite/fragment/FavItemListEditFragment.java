/*
 * Shows the items of one favourite list in a grid, loading pages of 20 by offset and then
 * following each reply's next URL until none is left, and opening a product on tap. An edit mode,
 * toggled from the title bar, shows check marks and turns taps into selection; leaving it checks
 * the name field and renames the list on the server if the name changed. Chosen items can be
 * deleted with one request each, with a reload after the last reply, or moved to another list or a
 * freshly created one, which also reloads. The page query, the loading flag and the items list are
 * shared state: reload resets them, and stale replies are recognised by the identity of their
 * query map.
 */
package com.evsato.android.module.favourite.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.util.KeyboardUtil;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.FavoriteLists;
import com.evsato.android.module.function.network.bean.category.Item;
import com.evsato.android.module.function.network.bean.category.Items;
import com.evsato.android.module.function.network.request.FavoriteListsRequest;
import com.evsato.android.module.function.network.request.UserInfoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * One of my favourite lists: its items page by page, a tap opens the product. In edit mode the
 * list can be renamed (saved when edit mode ends) or deleted, and the chosen items moved to
 * another list (an existing or a new one) or deleted.
 */
public class FavItemListEditFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Key under which newInstance stores the list; onCreateView reads it back.
     */
    private static final String ARG_LIST = "fav_item";
    /**
     * A string because it goes straight into the query map as the limit value.
     */
    private static final String PAGE_SIZE = "20";
    /** Longest list name the server takes. */
    private static final int NAME_MAX_LENGTH = 20;

    /**
     * The list shown; replaced by the server's copy after a successful rename, and null when none
     * was passed.
     */
    private FavoriteList favoriteList;
    /**
     * Loaded items in grid order; each item's own selected flag holds the edit-mode choice, so
     * replacing the items on reload drops any selection.
     */
    private final List<Item> items = new ArrayList<>();
    private ItemAdapter adapter;
    /**
     * Decides whether cells show check marks and whether a tap selects an item or opens the
     * product.
     */
    private boolean editMode;
    /** Query of the next page; null when the last page is in. */
    private Map<String, String> nextParams;
    /**
     * True while a page request is out; keeps repeated scroll events from starting a second
     * request for the same page.
     */
    private boolean loading;

    private TextView titleView;
    private TextView editButton;
    private View editBar;
    private EditText nameInput;
    private TextView emptyView;

    /**
     * @param favoriteList the list to show; null shows nothing
     */
    public static FavItemListEditFragment newInstance(FavoriteList favoriteList) {
        FavItemListEditFragment fragment = new FavItemListEditFragment();
        Bundle args = new Bundle();
        // The list travels in the arguments as a Serializable, so it comes back with the fragment
        // when the framework recreates it.
        args.putSerializable(ARG_LIST, favoriteList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fav_item_list_edit, container, false);
        // Read here, before any use, since reload and all the edit actions go through this field.
        favoriteList = (FavoriteList) getArguments().getSerializable(ARG_LIST);

        titleView = (TextView) root.findViewById(R.id.fav_title);
        editButton = (TextView) root.findViewById(R.id.fav_edit);
        editBar = root.findViewById(R.id.fav_edit_bar);
        nameInput = (EditText) root.findViewById(R.id.fav_list_name);
        emptyView = (TextView) root.findViewById(R.id.fav_empty);
        GridView gridView = (GridView) root.findViewById(R.id.fav_grid);
        adapter = new ItemAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);

        // All five buttons share this fragment as their listener; onClick tells them apart by view
        // id.
        int[] ids = {R.id.fav_back, R.id.fav_edit, R.id.fav_move, R.id.fav_delete_items, R.id.fav_delete_list};
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(this);
        }
        // With no list the title keeps the layout's text and reload returns at once, so the grid
        // stays empty.
        if (favoriteList != null) {
            titleView.setText(favoriteList.getName());
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only after onCreateView, since showPage touches the adapter and
        // the empty view set up there.
        reload();
    }

    /**
     * Leaves edit mode when it is on.
     *
     * @return true when Back was used up here
     */
    public boolean handleBackPressed() {
        // exitEditMode may refuse an empty or too long name and stay in edit mode; Back is still
        // reported as used in that case, so it does not leave the screen.
        if (editMode) {
            exitEditMode();
            return true;
        }
        return false;
    }

    private void reload() {
        if (favoriteList == null) {
            return;
        }
        // Clears the grid at once so old items do not linger while the first page loads.
        items.clear();
        adapter.notifyDataSetChanged();
        // A fresh map: any reply still out for the old map no longer matches nextParams and is
        // dropped in loadNextPage.
        nextParams = new HashMap<>();
        nextParams.put("offset", "0");
        nextParams.put("limit", PAGE_SIZE);
        // Reset so the new first request is not blocked by one still in flight for the old query.
        loading = false;
        loadNextPage();
    }

    private void loadNextPage() {
        // Nothing is sent while a request is out, or after the last page, when nextParams is null.
        if (loading || nextParams == null) {
            return;
        }
        loading = true;
        // Captured so the reply can check, by identity, that it still belongs to the current
        // query.
        final Map<String, String> params = nextParams;
        request().getFavoriteListItems(favoriteList.getId(), params,
                new ApiCallback<ApiObject<Items>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Items> result, Response response) {
                        // A reload started meanwhile owns the list now.
                        if (params != nextParams || !isAdded()) {
                            return;
                        }
                        loading = false;
                        showPage(result.getData());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // A failed page only clears the flag; the items and nextParams stay, so
                        // the next scroll to the end asks for the same page again.
                        loading = false;
                        Logger.log("getFavoriteListItems failure: " + error.getDescription());
                    }
                });
    }

    private void showPage(Items page) {
        // A page without an item list still updates the paging and the empty view.
        if (page.getItems() != null) {
            items.addAll(page.getItems());
        }
        // The next page's query comes from the reply's next URL; an empty or missing one means the
        // last page is in.
        String nextUrl = page.getPaging() != null ? page.getPaging().getNextUrl() : null;
        if (TextUtils.isEmpty(nextUrl)) {
            nextParams = null;
        } else {
            // Each query parameter of the URL becomes one entry, so a query offset=20&limit=20
            // makes the next request send {offset=20, limit=20}; a name given twice keeps only its
            // first value.
            Uri uri = Uri.parse(nextUrl);
            nextParams = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                nextParams.put(name, uri.getQueryParameter(name));
            }
        }
        adapter.notifyDataSetChanged();
        // The empty message shows only once a page has arrived and the list is still empty.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fav_back:
                getActivity().onBackPressed();
                break;
            case R.id.fav_edit:
                if (editMode) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                break;
            case R.id.fav_move:
                // Move and delete do nothing while no item is chosen; deleting the whole list
                // needs no choice.
                if (!selectedIds().isEmpty()) {
                    chooseTargetList();
                }
                break;
            case R.id.fav_delete_items:
                if (!selectedIds().isEmpty()) {
                    confirmDeleteItems();
                }
                break;
            case R.id.fav_delete_list:
                confirmDeleteList();
                break;
        }
    }

    private void enterEditMode() {
        if (favoriteList == null) {
            return;
        }
        editMode = true;
        editButton.setText(R.string.fav_action_done);
        editBar.setVisibility(View.VISIBLE);
        nameInput.setText(favoriteList.getName());
        // Puts the cursor after the current name.
        nameInput.setSelection(nameInput.getText().length());
        // Redrawing lets getView show the check marks now that editMode is set.
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves a changed name, then leaves edit mode and clears the choice. An empty or too long name
     * keeps edit mode on.
     */
    private void exitEditMode() {
        String name = nameInput.getText().toString().trim();
        if (name.length() == 0) {
            ToastUtil.show(getActivity(), R.string.error_fav_list_name_required);
            return;
        }
        if (name.length() > NAME_MAX_LENGTH) {
            ToastUtil.show(getActivity(), R.string.error_fav_list_name_too_long);
            return;
        }
        // The name is trimmed before the length checks and this comparison, so only a real change
        // sends a rename; edit mode ends without waiting for the reply.
        if (!name.equals(favoriteList.getName())) {
            rename(name);
        }
        // Every choice is cleared, so the next edit session starts with none.
        for (Item item : items) {
            item.setIsSelected(false);
        }
        editMode = false;
        editButton.setText(R.string.fav_action_edit);
        editBar.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(nameInput);
        adapter.notifyDataSetChanged();
    }

    private void rename(final String name) {
        request().changeFavoriteListNameRequest(favoriteList.getId(), name,
                new ApiCallback<ApiObject<FavoriteList>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<FavoriteList> result, Response response) {
                        // When the reply carries no list the old one is kept, and the title shows
                        // its unchanged name.
                        if (result.getData() != null) {
                            favoriteList = result.getData();
                        }
                        titleView.setText(favoriteList.getName());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // getContext here is the callback's own method, returning the context the
                        // callback was built with, not the fragment's.
                        ToastUtil.show(getContext(), error.getMessage());
                    }
                });
    }

    private void confirmDeleteList() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.fav_confirm_delete_list, favoriteList.getName()))
                .setPositiveButton(R.string.fav_action_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request().deleteFavoriteList(favoriteList.getId(), new ApiCallback<ApiObject>(getActivity()) {
                            @Override
                            public void onSuccess(ApiObject result, Response response) {
                                ToastUtil.show(getContext(), R.string.toast_fav_list_deleted);
                                // getActivity here resolves to the callback's own method, which
                                // returns the activity given when the callback was built;
                                // finishing it closes this screen.
                                getActivity().finish();
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                ToastUtil.show(getContext(), error.getMessage());
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Deletes the chosen items one request each, and reloads when every reply is in.
     */
    private void confirmDeleteItems() {
        // The choice is taken when the dialog opens, so the count in the message and the ids
        // deleted are the same.
        final List<String> ids = selectedIds();
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.fav_confirm_delete_items, ids.size()))
                .setPositiveButton(R.string.fav_action_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A one-element array lets all the callbacks share and decrement one
                        // counter through a captured final variable; with three ids it starts at
                        // 3, and the third reply, success or failure, brings it to 0.
                        final int[] pending = {ids.size()};
                        for (String id : ids) {
                            request().deleteFavoriteItemRequest(favoriteList.getId(), id,
                                    new ApiCallback<ApiObject>(getActivity()) {
                                        @Override
                                        public void onSuccess(ApiObject result, Response response) {
                                            done();
                                        }

                                        @Override
                                        public void onFailure(ApiError error) {
                                            // A failed delete still counts down, so a reload
                                            // follows even when some deletions failed.
                                            Logger.log("deleteFavoriteItemRequest failure: " + error.getDescription());
                                            done();
                                        }

                                        private void done() {
                                            // Only the last reply reloads, and only while the
                                            // fragment is attached.
                                            if (--pending[0] == 0 && isAdded()) {
                                                reload();
                                            }
                                        }
                                    });
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Offers my other lists and a new one as the target of the move.
     */
    private void chooseTargetList() {
        Map<String, String> params = new HashMap<>();
        // An empty query map: the request carries no parameters.
        ApiClient.create(getActivity(), UserInfoRequest.class).getUserFavoriteList(params,
                new ApiCallback<ApiObject<FavoriteLists>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<FavoriteLists> result, Response response) {
                        // The picker needs the fragment's activity and strings, so a reply that
                        // arrives after detaching is ignored.
                        if (isAdded()) {
                            showTargetLists(result.getData().getFavoriteLists());
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        ToastUtil.show(getContext(), error.getMessage());
                    }
                });
    }

    private void showTargetLists(List<FavoriteList> lists) {
        final List<FavoriteList> targets = new ArrayList<>();
        if (lists != null) {
            for (FavoriteList list : lists) {
                // The current list is left out by id, so items cannot be moved onto the list they
                // are already in.
                if (!TextUtils.equals(list.getId(), favoriteList.getId())) {
                    targets.add(list);
                }
            }
        }
        // One slot more than the targets, for the new-list entry at the end; lists A (current), B
        // and C give the names B, C and the new-list label.
        String[] names = new String[targets.size() + 1];
        for (int i = 0; i < targets.size(); i++) {
            names[i] = targets.get(i).getName();
        }
        names[targets.size()] = getString(R.string.fav_new_list);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fav_move_to_list)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes below the target count pick an existing list; the last index,
                        // equal to the count, creates a new list.
                        if (which < targets.size()) {
                            moveTo(targets.get(which).getId());
                        } else {
                            createListAndMove();
                        }
                    }
                })
                .show();
    }

    private void createListAndMove() {
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.fav_new_list_hint);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fav_new_list)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // Same limits as a rename: after trimming, 1 to NAME_MAX_LENGTH
                        // characters; otherwise a toast names the problem and nothing is created.
                        if (name.length() == 0 || name.length() > NAME_MAX_LENGTH) {
                            ToastUtil.show(getActivity(), name.length() == 0
                                    ? R.string.error_fav_list_name_required : R.string.error_fav_list_name_too_long);
                            return;
                        }
                        request().createNewFavoriteList(name, new ApiCallback<ApiObject<FavoriteList>>(getActivity()) {
                            @Override
                            public void onSuccess(ApiObject<FavoriteList> result, Response response) {
                                // The items move only once the server has returned the new list
                                // with its id.
                                moveTo(result.getData().getId());
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                ToastUtil.show(getContext(), error.getMessage());
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void moveTo(String targetListId) {
        // The chosen ids are read when the request is made and sent comma-joined, so ids 5 and 9
        // go as "5,9".
        request().movePresentsRequest(favoriteList.getId(), targetListId, TextUtils.join(",", selectedIds()),
                new ApiCallback<ApiObject>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject result, Response response) {
                        ToastUtil.show(getContext(), R.string.toast_fav_items_moved);
                        // The toast uses the callback's context, so it shows even after the
                        // fragment has detached; the reload needs the fragment to be attached.
                        if (isAdded()) {
                            reload();
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        ToastUtil.show(getContext(), error.getMessage());
                    }
                });
    }

    /**
     * Ids of the chosen items in grid order; empty when nothing is chosen.
     */
    private List<String> selectedIds() {
        List<String> ids = new ArrayList<>();
        for (Item item : items) {
            if (item.isSelected()) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    private FavoriteListsRequest request() {
        // Builds a new service on each call, with the host activity as context.
        return ApiClient.create(getActivity(), FavoriteListsRequest.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = items.get(position);
        if (editMode) {
            // In edit mode a tap only flips the item's flag and redraws; nothing is sent until a
            // move or a delete.
            item.setIsSelected(!item.isSelected());
            adapter.notifyDataSetChanged();
        } else {
            Router.product(getActivity(), item.getId());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last cell is on screen: fetch the next page, if there is one.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // For 20 items, with the first visible at 14 and 6 on screen, 14 + 6 reaches 20 and
            // the next page is requested; the zero check keeps an empty grid from asking.
            loadNextPage();
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an item's id shifts when items before it are added or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and every view in it is set again, since it still holds
            // the previous item's values.
            View cell = convertView;
            if (cell == null) {
                cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_item, parent, false);
            }
            Item item = getItem(position);
            ((NetImageView) cell.findViewById(R.id.fav_item_cover)).setImageUrl(item.getCover_image_url());
            ((TextView) cell.findViewById(R.id.fav_item_name)).setText(item.getTitle());
            ((TextView) cell.findViewById(R.id.fav_item_price)).setText(getString(R.string.fav_item_price, item.getPrice()));
            View check = cell.findViewById(R.id.fav_item_check);
            // The check mark follows editMode and the item's flag on every draw, which is why mode
            // changes and taps call notifyDataSetChanged.
            check.setVisibility(editMode ? View.VISIBLE : View.GONE);
            check.setSelected(item.isSelected());
            return cell;
        }
    }
}
