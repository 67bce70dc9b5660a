package com.evsato.android.module.notification.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.notification.NotificationInfo;
import com.evsato.android.module.function.network.bean.notification.Notifications;
import com.evsato.android.module.function.network.bean.notification.Target;
import com.evsato.android.module.function.network.request.NotificationRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.client.Response;

/**
 * The interaction messages, page by page (the next page's query comes from the reply's next_url).
 * Once the first page is in, all messages are marked read on the server. A tap opens the comments,
 * post or product the message targets.
 */
public class NotificationFragment extends Fragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final String PAGE_SIZE = "20";

    private final List<NotificationInfo> notifications = new ArrayList<>();
    private NotificationAdapter adapter;
    private TextView emptyView;
    /** Query of the next page; null when the last page is in. */
    private Map<String, String> nextParams;
    private boolean loading;
    private boolean markedRead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notification, container, false);
        ListView listView = (ListView) root.findViewById(R.id.notification_list);
        emptyView = (TextView) root.findViewById(R.id.notification_empty);
        adapter = new NotificationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextParams = new HashMap<>();
        nextParams.put("offset", "0");
        nextParams.put("limit", PAGE_SIZE);
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || nextParams == null) {
            return;
        }
        loading = true;
        ApiClient.create(getActivity(), NotificationRequest.class).requestNotifications(nextParams,
                new ApiCallback<ApiObject<Notifications>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Notifications> result, Response response) {
                        loading = false;
                        if (!isAdded()) {
                            return;
                        }
                        showPage(result.getData());
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        loading = false;
                        Logger.log("requestNotifications failure: " + error.getDescription());
                    }
                });
    }

    private void showPage(Notifications page) {
        if (page.getNotifications() != null) {
            notifications.addAll(page.getNotifications());
        }
        String nextUrl = page.getPaging() != null ? page.getPaging().getNextUrl() : null;
        nextParams = TextUtils.isEmpty(nextUrl) ? null : queryOf(nextUrl);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        if (!markedRead) {
            markedRead = true;
            markRead();
        }
    }

    /**
     * Marks every message read on the server. The rows keep their unread look until the screen is
     * opened again, so the user still sees which ones are new.
     */
    private void markRead() {
        ApiClient.create(getActivity(), NotificationRequest.class).markNotifications(
                new ApiCallback<ApiObject>(getActivity()) {
                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("markNotifications failure: " + error.getDescription());
                    }
                });
    }

    private static Map<String, String> queryOf(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Target target = notifications.get(position).getTarget();
        if (target == null) {
            return;
        }
        // A reply to a comment opens the post's comments; otherwise the post or the product.
        if (!TextUtils.isEmpty(target.getPostId()) && !TextUtils.isEmpty(target.getId())) {
            Router.postCommentList(getActivity(), target.getPostId());
        } else if (!TextUtils.isEmpty(target.getPostId())) {
            Router.posts(getActivity(), target.getPostId());
        } else if (!TextUtils.isEmpty(target.getItemId())) {
            Router.product(getActivity(), target.getItemId());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is on screen: fetch the next page, if there is one.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    private class NotificationAdapter extends BaseAdapter {
        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public NotificationInfo getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            }
            NotificationInfo info = getItem(position);
            NetImageView avatar = (NetImageView) row.findViewById(R.id.notification_avatar);
            TextView nickname = (TextView) row.findViewById(R.id.notification_nickname);
            if (info.getOperator() != null) {
                avatar.setImageUrl(info.getOperator().getAvatarUrl());
                nickname.setText(info.getOperator().getNickname());
            } else {
                nickname.setText("");
            }
            Target target = info.getTarget();
            ((TextView) row.findViewById(R.id.notification_content))
                    .setText(target != null ? target.getContent() : "");
            ((TextView) row.findViewById(R.id.notification_time))
                    .setText(format.format(new Date(info.getCreateAt() * 1000)));
            row.findViewById(R.id.notification_unread).setVisibility(info.isRead() ? View.INVISIBLE : View.VISIBLE);
            return row;
        }
    }
}
