/*
 * Shows an article row with title, cover and a favourite counter. Tapping the counter toggles the
 * like locally at once, then sends an add or delete request. A logged-out user is sent to the
 * login screen instead. After a successful add, the response handler may show a profile guide
 * popup, counts favourites toward a one-time rating prompt, and tracks the event. bindArticle must
 * run before any tap, because toggleFavourite reads and changes the bound article.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsato.android.common.AccountManager;
import com.evsato.android.module.user.activity.LoginActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.analytics.EventTracker;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.Article;
import com.cytavel.gifttalk.event.CartEvent;
import com.cytavel.gifttalk.guide.GuidePopup;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.FavouriteArticleRequest;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.cytavel.gifttalk.util.GuideHelper;
import com.evsato.android.component.util.Logger;
import com.tietie.foundation.PreferenceStore;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.evsato.android.module.function.view.PostItemFavouriteCounterView;
import com.evsato.android.module.post.view.CounterView;

public class SearchArticleView extends FrameLayout implements View.OnClickListener {

   private TextView titleView;
   private ImageView coverView;
   private PostItemFavouriteCounterView favouriteView;
   /**
    * Set by bindArticle; toggleFavourite changes its liked flag and count on this same object.
    */
   private Article article;

   public SearchArticleView(Context context) {
      this(context, null);
   }

   public SearchArticleView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SearchArticleView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initView(context);
   }

   private void initView(Context context) {
      inflate(context, R.layout.list_item_article_view, this);
      titleView = (TextView) findViewById(R.id.title);
      coverView = (ImageView) findViewById(R.id.cover);
      favouriteView = (PostItemFavouriteCounterView) findViewById(R.id.favourite);
      // Only the favourite counter is wired to this listener, so onClick only acts on that id.
      favouriteView.setOnClickListener(this);
   }

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.favourite:
            toggleFavourite(view);
            break;
         default:
            break;
      }
   }

   public void bindArticle(int index, Article article) {
      this.article = article;
      titleView.setText(article.getTitle());
      favouriteView.setCount(article.getLikesCount());
      favouriteView.setSelected(article.isLiked());
      Picasso.with(getContext()).load(article.getCoverImageUrl()).into(coverView);
   }

   private void toggleFavourite(View view) {
      // A null user means not logged in and leads to the login screen below.
      User user = AccountManager.getInstance(getContext()).isLoggedIn() ? AccountManager.getInstance(getContext()).getUser() : null;
      // The category is read once at tap time and captured for the callbacks; when empty, no event
      // is tracked.
      final String categoryName = PreferenceStore.getInstance(getContext()).get("CATEGORY", String.class);
      if (user != null) {
         // The new state is the opposite of the counter's selection, and the count moves by one.
         // Example: 10 likes, unselected, becomes liked with 11.
         article.setLiked(!favouriteView.isSelected());
         article.setLikesCount(article.getLikesCount() + (article.isLiked() ? 1 : -1));
         favouriteView.setCount(article.getLikesCount());
         favouriteView.setSelected(article.isLiked());

         // The animation only plays on like, and the cast expects the counter view to be a
         // CounterView.
         if (article.isLiked()) {
            ((CounterView) view).playAnimation();
            ApiClient.create(getContext(), FavouriteArticleRequest.class)
                  .addFavourite(article.getId(), new ApiCallback<ApiObject>(getContext()) {
                     @Override
                     public void success(ApiObject apiObject, Response response) {
                        handleResponse(apiObject, response);
                     }

                     public void handleResponse(ApiObject apiObject, Response response) {
                        View root = getRootView();
                        View tabLayout = root.findViewById(android.R.id.tabhost);

                        // isLiked is checked again at response time, since the user may have
                        // unliked before the reply. The guide only shows on screens that host a
                        // tab host.
                        if (article.isLiked() && tabLayout != null && GuideHelper.getInstance(getContext()).shouldShowProfileGuide()) {
                           GuidePopup.create(getContext(),
                                 R.drawable.bg_guide_pop_above_left,
                                 R.string.guide_view_favourite_item_on_profile_page
                           ).show(tabLayout,
                                 0.8333333f,
                                 1.0f,
                                 0,
                                 -getResources().getDimensionPixelSize(R.dimen.fragment_content_padding_bottom),
                                 -1.0f,
                                 -1.0f,
                                 getResources().getDimensionPixelOffset(R.dimen.guide_background_anchor_x_offset) / 2,
                                 getResources().getDimensionPixelOffset(R.dimen.guide_background_anchor_y_offset));
                        }

                        // The favourite counter in preferences goes up per successful add. On
                        // reaching 3 the rating prompt shows once, guarded by bShowGet5star, and
                        // the counter is not saved. Example: stored 2 becomes 3, the prompt shows,
                        // and 2 stays stored.
                        int fav_article_times = PreferenceStore.getInstance(getContext()).get("fav_article_times", int.class);
                        fav_article_times += 1;
                        if (fav_article_times == 3) {
                           if (!PreferenceStore.getInstance(getContext()).get("bShowGet5star", boolean.class)) {
                              PreferenceStore.getInstance(getContext()).put("bShowGet5star", true);
                              // The prompt needs the context to be an Activity.
                              RatingPromptDialog ratingDialog = RatingPromptDialog.from((Activity) getContext());
                              ratingDialog.show();
                              ratingDialog.setOnCloseListener(new RatingPromptDialog.OnCloseListener() {
                                 @Override
                                 public void onClose() {
                                    // When the prompt closes and bGet5star is still unset, a
                                    // CartEvent(0) with value true is posted on the default
                                    // EventBus.
                                    if (!PreferenceStore.getInstance(getContext()).get("bGet5star", boolean.class)) {
                                       CartEvent cartEvent = new CartEvent(0);
                                       cartEvent.setValue(true);
                                       EventBus.getDefault().post(cartEvent);
                                    }
                                 }
                              });
                           }
                        } else {
                           PreferenceStore.getInstance(getContext()).put("fav_article_times", fav_article_times);
                        }

                        if (!TextUtils.isEmpty(categoryName)) {
                           EventTracker.getInstance(getContext()).trackEvent(
                                 categoryName,
                                 article.isLiked() ? "favorite" : "unfavorite",
                                 "outside",
                                 0);
                        }
                     }

                     @Override
                     public void failure(RetrofitError error) {
                        // Failures are only logged; the toggled state set before the request stays
                        // as is.
                        Logger.log("FavouriteArticleRequest ==================== failure : " + error.getMessage());
                     }
                  });
         } else {
            ApiClient.create(getContext(), FavouriteArticleRequest.class)
                  .deleteFavourite(article.getId(), new ApiCallback<ApiObject>(getContext()) {
                     @Override
                     public void success(ApiObject apiObject, Response response) {
                        handleResponse(apiObject, response);
                     }

                     public void handleResponse(ApiObject apiObject, Response response) {
                        // The action label uses the liked state at response time.
                        if (!TextUtils.isEmpty(categoryName)) {
                           EventTracker.getInstance(getContext()).trackEvent(
                                 categoryName,
                                 article.isLiked() ? "favorite" : "unfavorite",
                                 "outside",
                                 0);
                        }
                     }

                     @Override
                     public void failure(RetrofitError error) {
                        Logger.log("FavouriteArticleRequest ============ failure : " + error.getMessage());
                     }
                  });
         }
      } else {
         // Nothing is toggled for a logged-out user.
         Intent intent = new Intent(getContext(), LoginActivity.class);
         getContext().startActivity(intent);
      }
   }

}
