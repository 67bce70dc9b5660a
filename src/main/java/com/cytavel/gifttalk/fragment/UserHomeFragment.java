package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.UserFavouritePresentsActivity;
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
 * Another user's home: avatar, nickname and the user's favourite lists; a list opens in
 * {@link UserFavouritePresentsActivity}.
 */
public class UserHomeFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** A user's public favourite lists. */
    public interface UserFavoriteListsRequest {
        @GET("/users/{user_id}/favorite_lists")
        void getFavoriteLists(@Path("user_id") String userId, @QueryMap Map<String, String> params,
                              ApiCallback<ApiObject<FavoriteLists>> callback);
    }

    private static final String ARG_USER_ID = "userId";

    private final List<FavoriteList> lists = new ArrayList<>();
    private ArrayAdapter<String> adapter;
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
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) view.findViewById(R.id.user_favorite_lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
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
                if (!TextUtils.isEmpty(user.getAvatarURL())) {
                    Picasso.with(getContext()).load(user.getAvatarURL()).into(avatarView);
                }
            }
        });
        ApiClient.create(getActivity(), UserFavoriteListsRequest.class).getFavoriteLists(userId, new java.util.HashMap<String, String>(),
                new ApiCallback<ApiObject<FavoriteLists>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<FavoriteLists> result, Response response) {
                        lists.clear();
                        adapter.clear();
                        for (FavoriteList list : result.getData().getFavoriteLists()) {
                            lists.add(list);
                            adapter.add(list.getName());
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(UserFavouritePresentsActivity.newIntent(getActivity(), lists.get(position)));
    }
}
