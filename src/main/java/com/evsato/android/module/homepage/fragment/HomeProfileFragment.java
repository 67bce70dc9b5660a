/*
 * Lists the user's favourite lists as a page of the personal tab, on top of ProfileListFragment.
 * The base class supplies the query and a generation number. This class requests the favourite
 * lists and hands each reply back through showPage, or each failure through onLoadFailed, with
 * that generation. It also supplies the row layout, the cover-and-name binding and the empty text.
 * A tap stores the chosen list in the router's cache and then opens the editing page.
 */
package com.evsato.android.module.homepage.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.FavoriteLists;
import com.evsato.android.module.function.network.request.UserInfoRequest;
import com.evsato.android.module.homepage.view.ProfileViewPager;

import java.util.Map;

import retrofit.client.Response;

/**
 * Personal tab page 1: my favourite lists; a list opens its editing page (handed over in the
 * router's cache as "fav_item").
 */
public class HomeProfileFragment extends ProfileListFragment<FavoriteList> {

    public static HomeProfileFragment newInstance(ProfileViewPager.ScrollListener listener) {
        HomeProfileFragment fragment = new HomeProfileFragment();
        fragment.setScrollListener(listener);
        return fragment;
    }

    @Override
    void load(Map<String, String> params, final int generation) {
        ApiClient.create(getActivity(), UserInfoRequest.class).getUserFavoriteList(params,
                new ApiCallback<ApiObject<FavoriteLists>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<FavoriteLists> result, Response response) {
                        // The lists and their paging go to the base class together, tagged with
                        // the generation this load began with.
                        showPage(generation, result.getData().getFavoriteLists(), result.getData().getPaging());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // onLoadFailed gets the request's generation before the error is logged.
                        onLoadFailed(generation);
                        Logger.log("getUserFavoriteList failure: " + error.getDescription());
                    }
                });
    }

    @Override
    int getEmptyText() {
        return R.string.profile_favorites_empty;
    }

    @Override
    View createRow(ViewGroup parent) {
        // Not attached to the parent: the list adds the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_fav_list, parent, false);
    }

    @Override
    void bindRow(View row, FavoriteList list) {
        ((NetImageView) row.findViewById(R.id.fav_list_cover)).setImageUrl(list.getCover_image_url());
        ((TextView) row.findViewById(R.id.fav_list_name)).setText(list.getName());
    }

    @Override
    void onItemClick(FavoriteList list) {
        // The cache entry must be written before the page opens, since the list reaches the
        // editing page under the key fav_item rather than in the page request.
        Router.setCache("fav_item", list);
        Router.page(getActivity(), RouterTable.PAGE_FAV_ITEM_LIST_EDIT);
    }
}
