/*
 * Runs one product action over a nearly transparent window, chosen by the "directive" intent
 * extra. "share" hands the current ProductInstance product to ShareHelper. Anything else opens a
 * CollectionPicker that adds the product to, or removes it from, the picked favourite list. The
 * action starts on window focus rather than in onCreate or onStart, and the started flag keeps it
 * from starting twice. Every picker or share outcome ends in finish(), and the gift category read
 * in onCreate is passed to the share call.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.gifttalk.analytics.EventTracker;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.ProductInstance;
import com.cytavel.gifttalk.helper.CollectionPicker;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.network.FavoriteListRequest;
import com.evsato.android.component.util.Logger;
import com.cytavel.gifttalk.util.ShareHelper;
import com.evsato.android.module.product.activity.ProductActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransparentActivity extends RetrofitBaseActivity {

	private ShareHelper shareHelper;
	
	/**
	 * onWindowFocusChanged runs on every focus gain, so this flag is what keeps a second focus
	 * change from opening the picker or share again.
	 */
	private boolean started;
	
	private String giftCategory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transparent);
		// almost fully transparent black
		getWindow().getDecorView().setBackgroundColor(0x01000000);
		started = false;
		
		// The gift category is read once and then overwritten with null under the same key, making
		// it a one-shot value for this launch.
		giftCategory = getPreference("gift_category", String.class);
		putPreference("gift_category", null);
		
		setStatusListener(new BaseActivity.StatusListener() {

			@Override
			public void onStatusChanged(boolean inForeground) {
				if(inForeground) {
					// shareHelper is only assigned on the share path, hence the null check before
					// passing the foreground change on.
					if(shareHelper != null) shareHelper.onForeground();
				}
			}

		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!started) {
			if(!"share".equals(getIntent().getStringExtra("directive"))) {
				// The picker needs a product with a non-empty id; without one nothing is shown
				// here.
				if(ProductInstance.getProduct() != null && !TextUtils.isEmpty(ProductInstance.getProduct().getId())) {
					CollectionPicker
					.create(this, getRequestManager(),
							ProductInstance.getProduct().getId(),
							ProductActivity.trackingSource,
							new CollectionPicker.PickerListener() {
			
								@Override
								public void onCollectionPicked(ProductCollections collections,
										ProductCollection target) {
									// toggle whether the product belongs to the picked collection
									target.setContainsTarget(!target.getContainsTarget());
									// After the toggle, true means the product was just added to
									// this list, so the append request is sent; false sends the
									// delete request.
									if(target.getContainsTarget()) {
										
										createService(FavoriteListRequest.class).appendFavoriteItemRequest(
												target.getId(), ProductInstance.getProduct().getId(), new ApiCallback<ApiObject>(TransparentActivity.this) {
					
													@Override
													public void success(ApiObject apiObject,
															Response response) {
														
														logFavouriteEvent(getBaseContext(), "favourite", "select");
														Toast.makeText(getBaseContext(),
																R.string.toast_product_added_to_product_collection,
																Toast.LENGTH_SHORT).show();
														// The broadcast tells listeners the new liked state,
														// with isLiked matching the request that just
														// succeeded.
														Intent intent = new Intent("com.cytavel.ALIWEB_TITLE_RIGHT_FAVOURT_CLICK");
														intent.putExtra("isLiked", true);
														getContext().sendBroadcast(intent);
													}
					
													@Override
													public void onFailure(
															RetrofitError retrofitError) {
														Logger.debug("appendFavoriteItemRequest ======== failure call : " + retrofitError.getMessage());

													}
					
												});
									} else {
										createService(FavoriteListRequest.class).deleteFavoriteItemRequest(
												target.getId(), ProductInstance.getProduct().getId(), new ApiCallback<ApiObject>(TransparentActivity.this) {
					
													@Override
													public void success(ApiObject apiObject,
															Response response) {
														logFavouriteEvent(getBaseContext(), "favourite", "unfavourite");
														Toast.makeText(getBaseContext(),
																R.string.toast_product_remove_from_product_collection,
																Toast.LENGTH_SHORT).show();
														Intent intent = new Intent("com.cytavel.ALIWEB_TITLE_RIGHT_FAVOURT_CLICK");
														intent.putExtra("isLiked", false);
														getContext().sendBroadcast(intent);
													}
					
													@Override
													public void onFailure(
															RetrofitError retrofitError) {
														Logger.debug("deleteFavoriteItemRequest ======== failure call : " + retrofitError.getMessage());
													}								
													
												});
									}
									// The activity finishes without waiting for the request's
									// callback, so the toast and broadcast in the callbacks come
									// after finish() has been called.
									finish();
								}
			
								@Override
								public void onCancel() {
									finish();
								}
							
							}).show();
				}
			} else {
				shareHelper = ShareHelper.getInstance();
				shareHelper.share(this, ProductInstance.getProduct(), 0, true, giftCategory, new ShareHelper.ShareCallback() {
	
					@Override
					public void onShared(String platform) {
						finish();
					}
	
					@Override
					public void onCancel() {
						finish();
					}
	
					@Override
					public void onFailed(String error) {
						finish();
					}
					
				});
			}
			// This is set even when no product was available, so the action is tried at most once
			// per activity instance.
			started = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the share helper, which is assigned only on the share path.
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * An event is tracked only when ProductActivity.trackingSource is non-empty; that source
	 * becomes the event's first argument and the value is 0.
	 */
	private void logFavouriteEvent(Context context, String category, String action) {
		
		if(!TextUtils.isEmpty(ProductActivity.trackingSource)) {
			EventTracker.getInstance(context).trackEvent(
					ProductActivity.trackingSource,
					category, action, 0);
		}
	}
}
