/*
 * Shows the presents in one saved favourite list as a paged staggered grid, and lets the user
 * select, move, copy or delete presents, rename or delete the list, and share it. onStart resets
 * page to 0 and calls loadItems, whose callback replaces or extends the shared items list and
 * rebinds the adapter. onScroll requests the next page, guarded by the loading and hasMore flags.
 * Edit mode is entered from the action menu and left through exitEditMode. In edit mode, taps
 * toggle item flags and selectedIds together, and the move, copy and delete calls send those ids
 * as one comma-joined string. After each change the list reloads from page 0.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.adapter.ItemAdapter;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.category.Item;
import com.evsato.android.module.function.network.bean.category.Items;
import com.cytavel.gifttalk.bean.shop.PresentBean;
import com.cytavel.gifttalk.event.CartEvent;
import com.cytavel.gifttalk.network.FavoriteListsRequest;
import com.evsato.android.component.util.Logger;
import com.evsato.android.application.router.Router;
import com.cytavel.gifttalk.util.ShareHelper;
import com.cytavel.gifttalk.view.ActionMenu;
import com.cytavel.gifttalk.view.CollectionSelectDialog;
import com.evsato.android.component.util.MessageUtils;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshStaggeredGridView;
import com.tietie.foundation.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the edit bar and title-bar buttons, the scroll listener that
 * drives paging, and the item-click listener for the grid.
 */
public class FavouritePresentsActivity extends RetrofitBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * The pull-to-refresh wrapper. Only its inner grid is used, because pull mode is disabled in
     * onCreate.
     */
    private PullToRefreshStaggeredGridView listView;
    /**
     * The list being shown. Its id is used by every request, and a successful rename replaces it
     * with the server's copy.
     */
    private FavoriteList favoriteList;
    private ItemAdapter adapter;
    /**
     * Set when a next-page request is issued and cleared in both load callbacks. It keeps onScroll
     * from stacking requests while one is pending.
     */
    private boolean loading = false;
    /**
     * Cleared when the server's paging block has no next URL, which stops onScroll from asking for
     * more pages.
     */
    private boolean hasMore = true;
    private RelativeLayout editBar;
    /**
     * True between choosing edit in the action menu and a successful exitEditMode. While it is
     * true, taps select items instead of opening them, and back leaves edit mode.
     */
    private boolean editMode;
    private View optionView;
    private View finishView;
    /**
     * Every loaded item across pages, in load order, so grid positions index straight into it. It
     * stays null until the first load succeeds.
     */
    private List<Item> items;
    /**
     * Ids of the items flagged as selected, kept in step with Item.isSelected by onItemClick. It
     * is created lazily on the first tap in edit mode.
     */
    private List<String> selectedIds;
    private TextView moveButton;
    private TextView copyButton;
    private ImageView deleteButton;
    private EditText listNameEdit;

    /**
     * Kept after a share starts so onActivityResult and the foreground listener can forward to the
     * same instance.
     */
    private ShareHelper shareHelper;

    /**
     * onCreate reads the list back from this extra with getSerializableExtra.
     */
    public static Intent createIntent(Context context, FavoriteList favoriteList) {
        Intent intent = new Intent(context, FavouritePresentsActivity.class);
        intent.putExtra(EXTRA_FAVORITE_LIST, favoriteList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the grid and the edit-bar buttons. Loading is left to onStart, so each return to
        // the screen refetches from page 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_presents);
        favoriteList = (FavoriteList) getIntent().getSerializableExtra(EXTRA_FAVORITE_LIST);
        if (favoriteList != null) {
            getTitleBar().setTitle(favoriteList.getName());
        }
        listView = (PullToRefreshStaggeredGridView) findViewById(R.id.list_content);
        editBar = (RelativeLayout) findViewById(R.id.edit_bar);
        // Disabling pull-to-refresh means new pages arrive only through onScroll.
        listView.getRefreshableView().setItemMargin(getResources().getDimensionPixelSize(R.dimen.chosen_item_margin));
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setOnScrollListener(this);

        moveButton = (TextView) findViewById(R.id.move);
        moveButton.setOnClickListener(this);
        copyButton = (TextView) findViewById(R.id.copy);
        copyButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.delete_presents);
        deleteButton.setOnClickListener(this);
        listNameEdit = (EditText) findViewById(R.id.et_list_name);
        // Share flows can leave the app, so this listener hands control back to shareHelper once
        // the activity is in the foreground again.
        setStatusListener(new StatusListener() {
            @Override
            public void onStatusChanged(boolean inForeground) {
                // Resumes a pending share when the status listener reports that the app is back
                // in the foreground.
                if (inForeground && shareHelper != null) {
                    shareHelper.resume();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("onStart");
        // Resetting the page to 0 makes the load callback clear items, so the grid is rebuilt
        // fresh after returning from another screen.
        page = 0;
        loadItems();
    }

    @Override
    public void onStop() {
        super.onStop();
        page = 0;
    }


    private void loadItems() {
        // Fetches one page of the current list. The page number comes from the inherited page
        // field through getPagingParams. The callback merges the page into items and updates the
        // flags.
        FavoriteListsRequest request = createService(FavoriteListsRequest.class);
        // success casts the raw result and forwards it to onResult. The same pattern is used for
        // every request in this class.
        request.getFavoriteListItems(favoriteList.getId(), getPagingParams(), new ApiCallback(this) {
            @Override
            public void success(Object o, Response response) {
                onResult((ApiObject) o, response);
            }

            @Override
            public void onFailure(RetrofitError error) {
                Logger.d("getFavoriteListItems ========== failure call : " + error.getMessage());
                // The page number goes back and the loading flag is cleared on failure, so the
                // next scroll to the end retries the same page.
                if (page > 0) {
                    page--;
                }
                loading = false;
            }

            public void onResult(ApiObject<Items> object, Response response) {
                // items is created on the first result, so the grid and adapter exist only after a
                // load has succeeded.
                if (items == null) {
                    items = new ArrayList<>();
                }
                // A page-0 result replaces everything. A later page is appended after the loaded
                // entries.
                if (page == 0 && items != null) {
                    items.clear();
                }
                // skip items that are already in the list
                object.getData().getItems().removeAll(items);
                items.addAll(object.getData().getItems());

                // The empty placeholder tracks the merged list, not just this page.
                if (items.size() > 0) {
                    findViewById(R.id.container_empty).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.container_empty).setVisibility(View.VISIBLE);
                }
                // The first result creates the adapter with the current editMode. Later results
                // only hand it the same list.
                if (adapter == null) {
                    adapter = new ItemAdapter(items, editMode);
                    listView.getRefreshableView().setAdapter(adapter);
                } else {
                    adapter.setItems(items);
                }
                loading = false;
                // An empty next URL ends paging; a reload from page 0 may find more again.
                hasMore = !TextUtils.isEmpty(object.getData().getPaging().getNextUrl());
            }
        });
    }

    @Override
    public void fillRightPanel(LinearLayout rightPanel) {
        super.fillRightPanel(rightPanel);
        View view = LayoutInflater.from(this).inflate(R.layout.menu_option, rightPanel);
        optionView = view.findViewById(R.id.action_option);
        finishView = view.findViewById(R.id.action_finish);
        optionView.setOnClickListener(this);
        finishView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Move and copy do nothing when nothing is selected. Otherwise they open a list
            // picker, and the chosen list's id becomes the target.
            case R.id.move:
                if (selectedIds != null && selectedIds.size() > 0) {
                    CollectionSelectDialog dialog = CollectionSelectDialog.newInstance(this);
                    dialog.setOnFavoriteListChosenListener(new CollectionSelectDialog.OnFavoriteListChosenListener() {
                        @Override
                        public void onFavoriteListChosen(FavoriteList favoriteList) {
                            // A null choice opens the create-list dialog with type 1, which moves
                            // the selection into the new list once it is created.
                            if (favoriteList != null) {
                                movePresents(favoriteList.getId());
                            } else {
                                showCreateListDialog(1);
                            }
                        }
                    });
                    dialog.setTitle(R.string.move_to_list);
                    // Passes the current list to the picker as its current list.
                    dialog.setCurrentList(favoriteList);
                    dialog.show();
                }
                break;
            case R.id.copy:
                if (selectedIds != null && selectedIds.size() > 0) {
                    CollectionSelectDialog copyDialog = CollectionSelectDialog.newInstance(this);
                    copyDialog.setOnFavoriteListChosenListener(new CollectionSelectDialog.OnFavoriteListChosenListener() {
                        @Override
                        public void onFavoriteListChosen(FavoriteList favoriteList) {
                            if (favoriteList != null) {
                                copyPresents(favoriteList.getId());
                            } else {
                                // Type 0 makes the create-list dialog copy the selection into the
                                // new list after it is made.
                                showCreateListDialog(0);
                            }
                        }
                    });
                    copyDialog.setTitle(R.string.copy_to_list);
                    copyDialog.setCurrentList(favoriteList);
                    copyDialog.show();
                }
                break;
            case R.id.delete_presents:
                if (selectedIds != null && selectedIds.size() > 0) {
                    // Asks for confirmation, showing the number of selected presents in the
                    // message, before removing them from this list.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.phone_number_registered_dialog_title)
                            .setMessage(String.format(getResources().getString(R.string.delete_fav_item), selectedIds.size()))
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FavoriteListsRequest request = createService(FavoriteListsRequest.class);
                                    // The selected ids go to the server as one comma-separated
                                    // string from joinSelectedIds.
                                    request.deletePresentsRequest(favoriteList.getId(), joinSelectedIds(), new ApiCallback(FavouritePresentsActivity.this) {
                                        @Override
                                        public void success(Object o, Response response) {
                                            onResult((ApiObject) o, response);
                                        }

                                        @Override
                                        public void onFailure(RetrofitError error) {
                                            Logger.d("movePresentsRequest ========= failure : " + error);
                                        }

                                        // On success the selection is cleared, the list reloads
                                        // from page 0, and the move, copy and delete buttons go
                                        // back to their idle look. The screen stays in edit mode.
                                        public void onResult(ApiObject object, Response response) {
                                            selectedIds.clear();
                                            MessageUtils.show(getActivity(), "删除成功");
                                            page = 0;
                                            loadItems();
                                            selectedIds.clear();
                                            moveButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                                            copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                                            deleteButton.setImageResource(R.drawable.btn_delete_grey);
                                            // Posts a CartEvent with code 5 on the default
                                            // EventBus. The list changes after rename, move and
                                            // list deletion post the same event.
                                            EventBus.getDefault().post(new CartEvent(5));
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.phone_number_registered_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
                break;
            case R.id.action_option:
                ActionMenu menu = ActionMenu.newInstance(this);
                menu.setOnActionItemClickListener(new ActionMenu.OnActionItemClickListener() {
                    @Override
                    public void onActionItemClick(View view) {
                        switch (view.getId()) {
                            // Edit mode needs the adapter, so the menu item does nothing until a
                            // page has loaded. It swaps the option action for finish, shows the
                            // edit bar and name field with the current name, and hides the title
                            // bar's left panel.
                            case R.id.edit:
                                if (adapter != null) {
                                    adapter.setEditMode(true);
                                    adapter.notifyDataSetChanged();
                                    editMode = true;
                                    optionView.setVisibility(View.INVISIBLE);
                                    finishView.setVisibility(View.VISIBLE);
                                    editBar.setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_edit_list_name).setVisibility(View.VISIBLE);
                                    listNameEdit.setText(favoriteList.getName());
                                    // Puts the cursor after the pre-filled name.
                                    listNameEdit.setSelection(listNameEdit.getText().length());
                                    getTitleBar().setTitle(R.string.edit_presentlist);
                                    getTitleBar().getPanelLeft().setVisibility(View.GONE);
                                }
                                break;
                            case R.id.share:
                                // Sharing is refused with a message when the list has no loaded
                                // items.
                                if (items != null && items.size() != 0) {
                                    PresentBean presentBean = new PresentBean();
                                    presentBean.setTitle(String.format(getResources().getString(R.string.fav_list_share), favoriteList.getName()));
                                    presentBean.setDescription(String.format(getResources().getString(R.string.fav_list_share), favoriteList.getName()));
                                    // Falls back to the app icon URL string when the list has no
                                    // cover image.
                                    presentBean.setIconUrl(TextUtils.isEmpty(favoriteList.getCover_image_url()) ? getResources().getString(R.string.url_app_icon) : favoriteList.getCover_image_url());
                                    presentBean.setUrl(favoriteList.getUrl());
                                    // The helper is stored in the field before sharing so later
                                    // activity results reach it.
                                    shareHelper = ShareHelper.getInstance();
                                    shareHelper.share(FavouritePresentsActivity.this, presentBean, 0, true, null);
                                } else {
                                    MessageUtils.show(FavouritePresentsActivity.this, R.string.fav_list_share_empty);
                                }
                                break;
                            case R.id.delete:
                                // Deletes the whole list after confirmation, not just the
                                // selection.
                                new AlertDialog.Builder(FavouritePresentsActivity.this)
                                        .setTitle(R.string.dialog_title_alert_product_collection_delete)
                                        .setMessage(R.string.dialog_note_alert_product_collection_delete)
                                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                FavoriteListsRequest request = createService(FavoriteListsRequest.class);
                                                request.deleteFavoriteList(favoriteList.getId(), new ApiCallback(FavouritePresentsActivity.this) {
                                                    @Override
                                                    public void success(Object o, Response response) {
                                                        onResult((ApiObject) o, response);
                                                    }

                                                    @Override
                                                    public void onFailure(RetrofitError error) {
                                                        Logger.d("deleteFavoriteList ======== onFailure call : " + error);
                                                    }

                                                    // Once the list is deleted on the server the screen
                                                    // closes, since there is nothing left to show.
                                                    public void onResult(ApiObject object, Response response) {
                                                        MessageUtils.show(getActivity(), "删除成功");
                                                        EventBus.getDefault().post(new CartEvent(5));
                                                        finish();
                                                    }
                                                });
                                            }
                                        })
                                        .setNegativeButton(R.string.phone_number_registered_dialog_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .create()
                                        .show();
                                break;
                        }
                    }
                });
                menu.show();
                break;
            case R.id.action_finish:
                // exitEditMode may refuse, leaving edit mode on, when the edited name fails
                // validation.
                exitEditMode();
                break;
        }
    }

    /**
     * Leaves edit mode only when the edited name is valid. A name longer than 20 by
     * StringUtils.countLength, or an empty one, shows a toast and keeps edit mode on. Otherwise it
     * sends a rename when the name changed and then resets the UI.
     */
    private void exitEditMode() {
        if (StringUtils.countLength(listNameEdit.getText().toString()) > 20) {
            Toast.makeText(this, R.string.error_product_collection_title_length_limit_reached, Toast.LENGTH_SHORT).show();
        } else if (listNameEdit.getText().length() == 0) {
            Toast.makeText(this, R.string.error_product_collection_title_required, Toast.LENGTH_SHORT).show();
        } else {
            // A rename request is sent only when the text differs from the current name. The UI
            // below is reset without waiting for the reply.
            if (!listNameEdit.getText().toString().equals(favoriteList.getName())) {
                FavoriteListsRequest request = createService(FavoriteListsRequest.class);
                request.changeFavoriteListNameRequest(favoriteList.getId(), listNameEdit.getText().toString(), new ApiCallback(this) {
                    @Override
                    public void success(Object o, Response response) {
                        onResult((ApiObject) o, response);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // On failure the title bar shows the old list name again.
                        getTitleBar().setTitle(favoriteList.getName());
                    }

                    // On success the server's list replaces the local one, so later requests and
                    // comparisons use the new name.
                    public void onResult(ApiObject<FavoriteList> apiObject, Response response) {
                        getTitleBar().setTitle(listNameEdit.getText().toString());
                        favoriteList = apiObject.getData();
                        EventBus.getDefault().post(new CartEvent(5));
                    }
                });
            }
            // Clears the selection flags on every loaded item so the grid shows no checked items
            // outside edit mode.
            for (Item item : items) {
                item.setIsSelected(false);
            }
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            editMode = false;
            optionView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            listNameEdit.clearFocus();
            moveButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
            copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
            deleteButton.setImageResource(R.drawable.btn_delete_grey);
            if (selectedIds != null) {
                selectedIds.clear();
            }
            findViewById(R.id.ll_edit_list_name).setVisibility(View.GONE);
            getTitleBar().getPanelLeft().setVisibility(View.VISIBLE);
            // Hides the keyboard that the name field may have opened.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(listNameEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the item. The item's flag and selectedIds are changed
        // together so the two never disagree.
        if (editMode) {
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            if (items.get(position).isSelected()) {
                items.get(position).setIsSelected(false);
                selectedIds.remove(items.get(position).getId());
            } else {
                items.get(position).setIsSelected(true);
                selectedIds.add(items.get(position).getId());
            }
            adapter.notifyDataSetChanged();
            // Move, copy and delete take the accent or red look while at least one item is
            // selected, and go grey when the last one is cleared.
            if (selectedIds.size() > 0) {
                moveButton.setTextColor(getResources().getColor(R.color.accent));
                copyButton.setTextColor(getResources().getColor(R.color.accent));
                deleteButton.setImageResource(R.drawable.btn_delete_red);
            } else {
                moveButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                deleteButton.setImageResource(R.drawable.btn_delete_grey);
            }
        } else {
            // Outside edit mode a tap opens the product page for that item's id.
            Router.product(this, items.get(position).getId());
        }
    }

    /**
     * Joins the selected ids with commas and no spaces. For example, ids a, b and c give "a,b,c",
     * and no selection gives "".
     */
    private String joinSelectedIds() {
        String ids = "";
        if (selectedIds != null && selectedIds.size() > 0) {
            for (String id : selectedIds) {
                if (!TextUtils.isEmpty(ids)) {
                    ids += ("," + id);
                } else {
                    ids = id;
                }
            }
        }
        return ids;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is on screen. For example, firstVisibleItem 10 with 6 visible
        // and 16 in total gives 16 >= 16, so page goes up by one and a load starts. It is skipped
        // while loading, when no pages remain, or while the grid is empty.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && !loading && hasMore) {
            page++;
            loadItems();
            // Set after the call so repeated scroll events reaching the end do not request the
            // same page again before its callback runs.
            loading = true;
        }
    }

    /**
     * Asks for a new list name and creates the list. The result then copies into it (type 0) or
     * moves into it (type 1) the current selection.
     */
    private void showCreateListDialog(int type) {
        ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_product_collection_creator, null);
        final EditText titleEdit = (EditText) content.findViewById(R.id.input_title);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(content)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        // Opens the keyboard with the dialog so the title can be typed at once.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // set after show() so the dialog stays open on invalid input
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title = titleEdit.getText().toString().trim();
                // StringUtils.countLength is the measure for the 20 limit, not String.length(). The
                // title is trimmed first, so whitespace alone counts as empty.
                if (StringUtils.countLength(title) > 20) {
                    Toast.makeText(FavouritePresentsActivity.this, R.string.error_product_collection_title_length_limit_reached, Toast.LENGTH_SHORT).show();
                } else if (title.length() == 0) {
                    Toast.makeText(FavouritePresentsActivity.this, R.string.error_product_collection_title_required, Toast.LENGTH_SHORT).show();
                } else {
                    FavoriteListsRequest request = createService(FavoriteListsRequest.class);
                    request.createNewFavoriteList(title, new ApiCallback(FavouritePresentsActivity.this) {
                        @Override
                        public void success(Object o, Response response) {
                            onResult((ApiObject) o, response);
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                        }

                        public void onResult(ApiObject<FavoriteList> productList, Response response) {
                            // type picks the action once the new list exists: 0 copies the
                            // selection into it and 1 moves it, matching the calls from the copy
                            // and move pickers.
                            if (type == 0) {
                                copyPresents(productList.getData().getId());
                            }
                            if (type == 1) {
                                movePresents(productList.getData().getId());
                            }
                        }
                    });
                    // The dialog closes as soon as the create request is sent, before the server
                    // replies.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Moves the selected presents from this list to the target list, then reloads this list from
     * page 0 so moved items drop out.
     */
    private void movePresents(String targetId) {
        FavoriteListsRequest request = createService(FavoriteListsRequest.class);
        request.movePresentsRequest(favoriteList.getId(), targetId, joinSelectedIds(), new ApiCallback(this) {
            @Override
            public void success(Object o, Response response) {
                onResult((ApiObject) o, response);
            }

            @Override
            public void onFailure(RetrofitError error) {
                Logger.d("movePresentsRequest ========= failure : " + error);
                // A failed move still clears the selected ids, though the items' selection flags
                // are left as they were.
                selectedIds.clear();
            }

            public void onResult(ApiObject object, Response response) {
                MessageUtils.show(getActivity(), "移动成功");
                page = 0;
                loadItems();
                selectedIds.clear();
                moveButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                deleteButton.setImageResource(R.drawable.btn_delete_grey);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(listNameEdit.getWindowToken(), 0);
                EventBus.getDefault().post(new CartEvent(5));
            }
        });
    }

    /**
     * Copies the selected presents into the target list. Only the target and the ids are sent, not
     * this list's id.
     */
    private void copyPresents(String targetId) {
        FavoriteListsRequest request = createService(FavoriteListsRequest.class);
        request.copyPresentsRequest(targetId, joinSelectedIds(), new ApiCallback(this) {
            @Override
            public void success(Object o, Response response) {
                onResult((ApiObject) o, response);
            }

            @Override
            public void onFailure(RetrofitError error) {
                Logger.d("movePresentsRequest ========= failure : " + error);
                selectedIds.clear();
            }

            public void onResult(ApiObject object, Response response) {
                MessageUtils.show(getActivity(), "复制成功");
                // Reloads from page 0 and resets the selection and button looks, as after a move.
                page = 0;
                loadItems();
                selectedIds.clear();
                moveButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                copyButton.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
                deleteButton.setImageResource(R.drawable.btn_delete_grey);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(listNameEdit.getWindowToken(), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While editing, back runs the same checks as the finish action instead of closing the
        // screen.
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

}
