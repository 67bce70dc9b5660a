/*
 * Shows the items of one favourite list, passed in the intent, in a staggered grid, and pages more
 * in as the user scrolls to the end. The methods share the paging state. onStart and a successful
 * copy reset page to 0, and onScroll advances it. loadItems replaces the list on page 0 and
 * appends otherwise, while a failure steps page back. A batch mode, entered from the options menu
 * once the user is logged in, lets items be ticked. The edit bar then copies the selected ids,
 * joined with commas, into an existing or newly created list, and the list is reloaded.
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
import com.evsato.android.module.function.network.bean.User;
import com.cytavel.gifttalk.network.FavoriteListsRequest;
import com.evsato.android.component.util.Logger;
import com.evsato.android.application.router.Router;
import com.cytavel.gifttalk.util.ShareHelper;
import com.cytavel.gifttalk.view.CollectionSelectDialog;
import com.evsato.android.component.util.MessageUtils;
import com.cytavel.gifttalk.view.ActionMenu;
import com.cytavel.gifttalk.view.gridview.StaggeredGridView;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshStaggeredGridView;
import com.tietie.foundation.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import com.evsato.android.module.user.activity.LoginActivity;

public class UserFavouritePresentsActivity extends RetrofitBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private PullToRefreshStaggeredGridView listView;
	
	/**
	 * Items on screen, shared with the adapter; created on the first successful load and kept
	 * across reloads.
	 */
	private List<Item> items;
	
	private ItemAdapter itemAdapter;
	
	/**
	 * While a page request is in flight this stops onScroll from asking for another.
	 */
	private boolean loading = false;
	
	private boolean hasMore = true;
	
	private View optionButton, finishButton;
	
	private FavoriteList favoriteList;
	
	private RelativeLayout editBar;
	
	private boolean batchMode;
	
	/**
	 * Ids of the ticked items in tick order, created on the first batch-mode click.
	 */
	private List<String> selectedIds;
	
	private TextView copyLabel;
	
	private ImageView heartIcon;
	
	private ShareHelper shareHelper;
	
	/**
	 * Builds the intent onCreate expects; onCreate reads the FavoriteList back from
	 * EXTRA_FAVORITE_LIST and uses it without a null check.
	 */
	public static Intent newIntent(Context context, FavoriteList favoriteList) {
		Intent intent = new Intent(context, UserFavouritePresentsActivity.class);
		intent.putExtra(EXTRA_FAVORITE_LIST, favoriteList);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_favourite_presents);
		
		favoriteList = (FavoriteList) getIntent().getSerializableExtra(EXTRA_FAVORITE_LIST);
		
		getTitleBar().setTitle(favoriteList.getName());
		
		listView = (PullToRefreshStaggeredGridView) findViewById(R.id.list_content);
		editBar = (RelativeLayout) findViewById(R.id.edit_bar);
		StaggeredGridView staggeredGridView = listView.getRefreshableView();
		int margin = getResources().getDimensionPixelSize(R.dimen.chosen_item_margin);
		staggeredGridView.setItemMargin(margin);
		// Pull-to-refresh is off, so further pages come only from onScroll, and reloads only from
		// onStart or a copy.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.getRefreshableView().setOnScrollListener(this);
		copyLabel = (TextView) findViewById(R.id.copy_to_my_list);
		heartIcon = (ImageView) findViewById(R.id.heart_icon);
		
		findViewById(R.id.edit_bar).setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Logger.debug("onStart");
		// Each return to the screen reloads from the first page, replacing the list rather than
		// appending to it.
		page = 0;
		loadItems();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		page = 0;
	}
	
	private void loadItems() {
		createService(FavoriteListsRequest.class).getFavoriteListItems(favoriteList.getId(), getPagingParams(), new ApiCallback<ApiObject<Items>>(this) {
			
			@Override
			public void success(ApiObject<Items> apiObject, Response response) {
				if(items == null) items = new ArrayList<Item>();
				// Page 0 replaces the whole list, which is how onStart and a finished copy refresh
				// it.
				if(page == 0 && items != null) {
					items.clear();
				}
				// Items equal to ones already held are dropped from the incoming page before
				// appending: holding A,B and receiving B,C adds only C.
				apiObject.getData().getItems().removeAll(items);
				items.addAll(apiObject.getData().getItems());
				if(items.size() > 0) {
					UserFavouritePresentsActivity.this.findViewById(R.id.container_empty).setVisibility(View.GONE);
				} else {
					UserFavouritePresentsActivity.this.findViewById(R.id.container_empty).setVisibility(View.VISIBLE);
				}
				// The adapter is created once, with the batch mode current at that moment; later
				// loads only hand it the list again.
				if(itemAdapter == null) {
					itemAdapter = new ItemAdapter(items, batchMode);
					listView.getRefreshableView().setAdapter(itemAdapter);
				} else {
					itemAdapter.setItems(items);
				}
				loading = false;
				// An empty next URL marks the last page; a reload from page 0 may find more again.
				hasMore = !TextUtils.isEmpty(apiObject.getData().getPaging().getNextUrl());
			}
			
			@Override
			public void onFailure(RetrofitError retrofitError) {
				Logger.debug("getFavoriteListItems ========== failure call : " + retrofitError.getMessage());
				// the next scroll to the end asks for the failed page again
				if(page > 0) {
					page--;
				}
				loading = false;
			}
			
		});
	}
	
	@Override
	public void fillRightPanel(LinearLayout container) {
		super.fillRightPanel(container);
		View wrapper = LayoutInflater.from(this).inflate(R.layout.menu_option, container);
		optionButton = wrapper.findViewById(R.id.action_option);
		finishButton = wrapper.findViewById(R.id.action_finish);
		optionButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.action_option:
			ActionMenu optionMenu = ActionMenu.newInstance(this, R.layout.menu_user_favourite_list_actions);
			optionMenu.setOnActionItemClickListener(new ActionMenu.OnActionItemClickListener() {
				
				@Override
				public void onActionItemClick(View view) {
					switch(view.getId()) {
					case R.id.batch_copy:
						// A missing cached user means nobody is logged in, so the login screen is
						// started with request code 102. Batch mode then begins in
						// onActivityResult.
						if(readCache("USER_STORE_KEY", User.class) == null) {
							Intent intent = new Intent(UserFavouritePresentsActivity.this, LoginActivity.class);
							startActivityForResult(intent, 102);
						}else{
							enterBatchMode();
						}
						break;
					}
				}
			});
			optionMenu.show();
			break;
		case R.id.action_finish:
			exitBatchMode();
			break;
		case R.id.edit_bar:
			// The edit bar does nothing until at least one item is ticked.
			if(selectedIds != null && selectedIds.size() > 0) {
				CollectionSelectDialog dialog = CollectionSelectDialog.newInstance(this);
				dialog.setOnFavoriteListChosenListener(new CollectionSelectDialog.OnFavoriteListChosenListener() {
					
					@Override
					public void onFavoriteListChosen(FavoriteList list) {
						if(list != null) {
							//copy directly
							copyPresentsTo(list.getId());
						}else{
							// A null choice means no existing list was picked, so a new list is
							// created and the items are copied into it.
							showCreateCollectionDialog(0);
						}
					}
				});
				dialog.setTitle(R.string.note_add_to_product_collection);
				dialog.setCurrentList(favoriteList);
				dialog.show();
			}
			break;
		}
	}
	
	private void enterBatchMode() {
		// Batch mode is entered only once items have loaded and the adapter exists.
		if(itemAdapter == null) {
			return;
		}
		itemAdapter.setBatchMode(true);
		itemAdapter.notifyDataSetChanged();
		batchMode = true;
		optionButton.setVisibility(View.INVISIBLE);
		finishButton.setVisibility(View.VISIBLE);
		editBar.setVisibility(View.VISIBLE);
		getTitleBar().setTitle(R.string.batch_copy);
		// The left title panel stays hidden for as long as batch mode lasts; exitBatchMode shows
		// it again.
		getTitleBar().getPanelLeft().setVisibility(View.GONE);
	}
	
	private void exitBatchMode() {
		// Both the item flags and the id list are cleared, so the next batch mode starts with
		// nothing ticked.
		for(Item item : items) {
			item.setIsSelected(false);
		}
		itemAdapter.setBatchMode(false);
		itemAdapter.notifyDataSetChanged();
		batchMode = false;
		optionButton.setVisibility(View.VISIBLE);
		finishButton.setVisibility(View.GONE);
		editBar.setVisibility(View.GONE);
		copyLabel.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
		heartIcon.setImageResource(R.drawable.icon_favorite_batch_grey);
		if(selectedIds != null) {
			selectedIds.clear();
		}
		getTitleBar().setTitle(favoriteList.getName());
		getTitleBar().getPanelLeft().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves batch mode first and closes the screen only when not in it.
		if(batchMode) {
			exitBatchMode();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In batch mode a click toggles the item's flag and its id together, keeping selectedIds
		// in step with the ticked items; outside batch mode the click opens the product.
		if(batchMode) {
			if(selectedIds == null) {
				selectedIds = new ArrayList<String>();
			}
			if(items.get(position).isSelected()) {
				items.get(position).setIsSelected(false);
				selectedIds.remove(items.get(position).getId());
			} else {
				items.get(position).setIsSelected(true);
				selectedIds.add(items.get(position).getId());
			}
			itemAdapter.notifyDataSetChanged();
			// The copy label and heart icon turn red only while something is selected.
			if(selectedIds.size() > 0) {
				copyLabel.setTextColor(getResources().getColor(R.color.accent));
				heartIcon.setImageResource(R.drawable.icon_favorite_batch_red);
			} else {
				copyLabel.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
				heartIcon.setImageResource(R.drawable.icon_favorite_batch_grey);
			}
		} else {
			Router.product(this, items.get(position).getId());
		}
	}
	
	/**
	 * Joins the selected ids with commas in selection order: a, b, c gives "a,b,c", and no
	 * selection gives an empty string.
	 */
	private String joinSelectedIds() {
		String ids = "";
		if(selectedIds != null && selectedIds.size() > 0) {
			for(String id : selectedIds) {
				if(!TextUtils.isEmpty(ids)) {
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
		// Loads the next page once the last visible cell reaches the end: first 10 with 6 visible
		// of 16 gives 16 >= 16. A zero count keeps this from firing before the first load, and
		// hasMore stops it after the last page.
		if(totalItemCount != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && !loading && hasMore) {
			page += 1;
			loadItems();
			// The request's callback clears this flag on both success and failure.
			loading = true;
		}
	}
	
	private void showCreateCollectionDialog(int pickerMode) {
		ViewGroup wrapper = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_product_collection_creator, null);
		final EditText titleInput = (EditText) wrapper.findViewById(R.id.input_title);
		// Both buttons get empty listeners here. The positive one is replaced after show(), so a
		// rejected title leaves the dialog open, while cancel simply dismisses it.
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(wrapper).
				setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// The soft keyboard opens with the dialog so the title can be typed at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = titleInput.getText().toString().trim();
				// A title over 20 by StringUtils.countLength, or empty after trimming, is rejected
				// with a toast and the dialog stays open.
				if(StringUtils.countLength(title) > 20) {
					Toast.makeText(UserFavouritePresentsActivity.this, R.string.error_product_collection_title_length_limit_reached, Toast.LENGTH_SHORT).show();
				} else if(title.length() == 0) {
					Toast.makeText(UserFavouritePresentsActivity.this, R.string.error_product_collection_title_required, Toast.LENGTH_SHORT).show();
				} else {
					//save
					createService(FavoriteListsRequest.class).createNewFavoriteList(title, new ApiCallback<ApiObject<FavoriteList>>(UserFavouritePresentsActivity.this) {
						
						@Override
						public void success(ApiObject<FavoriteList> apiObject, Response response) {
							//copy directly
							copyPresentsTo(apiObject.getData().getId());
						}
						
						@Override
						public void onFailure(RetrofitError retrofitError) {
							
						}
						
					});
					// The dialog closes as soon as the create request is sent; the copy follows in
					// the success callback, using the new list's id.
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Copies the selected items into listId. On success this list is reloaded from page 0 and the
	 * selection and edit bar colours are reset; on failure only the ids are cleared.
	 */
	private void copyPresentsTo(String listId) {
		createService(FavoriteListsRequest.class).copyPresentsRequest(listId, joinSelectedIds(),
				new ApiCallback<ApiObject>(UserFavouritePresentsActivity.this) {

					@Override
					public void success(
							ApiObject apiObject,
							Response response) {
						MessageUtils.show(getContext(), "喜欢成功");
						page = 0;
						loadItems();
						selectedIds.clear();
						copyLabel.setTextColor(getResources().getColor(R.color.app_recommend_item_label_text));
						heartIcon.setImageResource(R.drawable.icon_favorite_batch_grey);
					}

					@Override
					public void onFailure(
							RetrofitError error) {
						Logger.debug("movePresentsRequest ========= failure : " + error);
						selectedIds.clear();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// returning from a successful login started by the batch copy option
		if(102 == requestCode && 101 == resultCode) {
			enterBatchMode();
		}
		if(shareHelper != null) shareHelper.onActivityResult(requestCode, resultCode, data);
	}
}
