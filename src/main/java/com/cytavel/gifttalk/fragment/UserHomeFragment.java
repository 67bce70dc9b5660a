/*
 * Shows another user's profile from three independent requests started in onViewCreated, whose
 * answers may arrive in any order. The user request fills the avatar and nickname, the
 * favourite-lists request fills the names in a string adapter and the matching FavoriteList
 * objects in lists, and the post-likes request fills articles, which ArticleAdapter reads. Tab
 * selection switches which of the two ListViews is visible. A tap on a favourite list turns its
 * position back into a FavoriteList through lists, so lists and the adapter must stay in the same
 * order.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.UserFavouritePresentsActivity;
import com.cytavel.gifttalk.bean.Article;
import com.cytavel.gifttalk.view.SearchArticleView;
import com.cytavel.gifttalk.view.TabbedView;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.FavoriteLists;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.UserInfoRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Another user's home: avatar, nickname and two tabs, the user's favourite lists (a list opens in
 * {@link UserFavouritePresentsActivity}) and the articles the user liked, as article rows.
 */
public class UserHomeFragment extends Fragment implements AdapterView.OnItemClickListener,
        TabbedView.OnTabSelectionChangedListener {

    /** What a user shows to others: favourite lists and liked articles. */
    public interface UserHomeRequest {
        /**
         * Retrofit calls with a void return and a callback run asynchronously; user_id goes into
         * the path and params become query parameters.
         */
        @GET("/users/{user_id}/favorite_lists")
        void getFavoriteLists(@Path("user_id") String userId, @QueryMap Map<String, String> params,
                              ApiCallback<ApiObject<FavoriteLists>> callback);

        /** The articles a user liked, the latest like first; "liked" is the viewer's own like. */
        @GET("/users/{user_id}/post_likes")
        void getPostLikes(@Path("user_id") String userId, @QueryMap Map<String, String> params,
                          ApiCallback<ApiObject<Articles>> callback);
    }

    /** A page of articles. */
    public static class Articles {
        /**
         * Filled from the response body by the converter.
         */
        private List<Article> posts;

        public List<Article> getPosts() {
            return posts;
        }
    }

    private static final String ARG_USER_ID = "userId";

    /**
     * Same order and size as the names in adapter, so a clicked row's position indexes it
     * directly.
     */
    private final List<FavoriteList> lists = new ArrayList<>();
    /**
     * Backs ArticleAdapter; changing it needs notifyDataSetChanged for the list to redraw.
     */
    private final List<Article> articles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private BaseAdapter articleAdapter;
    private ListView listView;
    private ListView articleListView;
    private ImageView avatarView;
    private TextView nicknameView;

    public static UserHomeFragment newInstance(String userId) {
        UserHomeFragment fragment = new UserHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_home, container, false);
        avatarView = (ImageView) view.findViewById(R.id.user_avatar);
        nicknameView = (TextView) view.findViewById(R.id.user_nickname);
        // Built on a mutable ArrayList so that clear and add work on it.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView = (ListView) view.findViewById(R.id.user_favorite_lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        articleAdapter = new ArticleAdapter();
        articleListView = (ListView) view.findViewById(R.id.user_articles);
        articleListView.setAdapter(articleAdapter);
        ((TabbedView) view.findViewById(R.id.user_tabs)).setOnTabSelectionChangedListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String userId = getArguments().getString(ARG_USER_ID);
        ApiClient.create(getActivity(), UserInfoRequest.class).getUserInfoById(userId, new ApiCallback<ApiObject<User>>(getActivity()) {
            @Override
            public void onSuccess(ApiObject<User> result, Response response) {
                User user = result.getData();
                nicknameView.setText(user.getNickname(getResources()));
                // Without a URL the avatar view keeps its layout image.
                if (!TextUtils.isEmpty(user.getAvatarURL())) {
                    Picasso.with(getContext()).load(user.getAvatarURL()).into(avatarView);
                }
            }
        });
        // The empty map adds no query parameters to the request.
        ApiClient.create(getActivity(), UserHomeRequest.class).getFavoriteLists(userId, new java.util.HashMap<String, String>(),
                new ApiCallback<ApiObject<FavoriteLists>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<FavoriteLists> result, Response response) {
                        // Both are cleared and refilled in one loop, so a repeated answer replaces
                        // the rows rather than appending and positions stay aligned.
                        lists.clear();
                        adapter.clear();
                        for (FavoriteList list : result.getData().getFavoriteLists()) {
                            lists.add(list);
                            adapter.add(list.getName());
                        }
                    }
                });
        ApiClient.create(getActivity(), UserHomeRequest.class).getPostLikes(userId, new java.util.HashMap<String, String>(),
                new ApiCallback<ApiObject<Articles>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Articles> result, Response response) {
                        articles.clear();
                        // Replaces the articles; the notify below makes the ListView re-read the
                        // count.
                        articles.addAll(result.getData().getPosts());
                        articleAdapter.notifyDataSetChanged();
                    }
                });
    }

    /** Tab 1 shows the favourite lists, tab 2 the liked articles. */
    @Override
    public void onTabSelected(int tabSelected) {
        // Any tab number other than 1 or 2 hides both lists.
        listView.setVisibility(tabSelected == 1 ? View.VISIBLE : View.GONE);
        articleListView.setVisibility(tabSelected == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Works without offset because the favourites ListView has no header and lists follows
        // adapter order; the article list has no click listener.
        startActivity(UserFavouritePresentsActivity.newIntent(getActivity(), lists.get(position)));
    }

    /** One article row per liked article. */
    private class ArticleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Article getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are only ever created here, so a recycled convertView is a SearchArticleView
            // and is rebound rather than rebuilt.
            SearchArticleView row = convertView != null ? (SearchArticleView) convertView : new SearchArticleView(getActivity());
            row.bindArticle(position, getItem(position));
            return row;
        }
    }
}
