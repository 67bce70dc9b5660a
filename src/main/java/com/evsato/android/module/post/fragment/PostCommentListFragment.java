package com.evsato.android.module.post.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.component.util.Logger;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.network.bean.Comments;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.PostsRequest;
import com.evsato.android.module.function.view.CommentPager;
import com.evsato.android.module.function.view.PostCommentItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * The comments of a post: the hot comments on top, then all comments page by page (offset and
 * limit; a short page is the last). A tap on a comment goes to the item listener (the activity
 * replies to it); a long press on one's own comment offers to delete it.
 */
public class PostCommentListFragment extends Fragment implements AbsListView.OnScrollListener {

    private static final String ARG_POST_ID = "post_id";

    private String postId;
    private PostCommentItemView.PostCommentItemListener commentItemListener;

    private final List<Comment> hotComments = new ArrayList<>();
    private List<Comment> comments;
    private CommentPager pager;
    private CommentAdapter adapter;
    private TextView emptyView;

    public static PostCommentListFragment newInstance(String postId) {
        PostCommentListFragment fragment = new PostCommentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POST_ID, postId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCommentItemListener(PostCommentItemView.PostCommentItemListener listener) {
        this.commentItemListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getArguments().getString(ARG_POST_ID);
        pager = new CommentPager(this, new CommentPager.Source() {
            @Override
            public void requestPage(Map<String, String> params, ApiCallback<ApiObject<Comments>> callback) {
                ApiClient.create(getActivity(), PostsRequest.class).getComments(postId, params, callback);
            }
        }, new Runnable() {
            @Override
            public void run() {
                showComments();
            }
        });
        comments = pager.getComments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_comment_list, container, false);
        ListView listView = (ListView) root.findViewById(R.id.post_comment_list);
        emptyView = (TextView) root.findViewById(R.id.post_comment_empty);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /**
     * Loads the hot comments and the first page again (e.g. after a comment was sent).
     */
    public void refresh() {
        loadHotComments(pager.refresh());
    }

    private void loadHotComments(final int requested) {
        ApiClient.create(getActivity(), PostsRequest.class).getHotComments(postId, new HashMap<String, String>(),
                new ApiCallback<ApiObject<Comments>>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject<Comments> result, Response response) {
                        if (!pager.isCurrent(requested)) {
                            return;
                        }
                        hotComments.clear();
                        if (result.getData() != null && result.getData().getComments() != null) {
                            hotComments.addAll(result.getData().getComments());
                        }
                        showComments();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("getHotComments failure: " + error.getDescription());
                    }
                });
    }

    private void showComments() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(hotComments.isEmpty() && comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the author may delete a comment; the user confirms first.
     */
    private boolean confirmDelete(final Comment comment) {
        User user = AccountManager.getInstance(getActivity()).getUser();
        if (user == null || comment.isRemoved() || !TextUtils.equals(user.getId(), comment.getUser().getId())) {
            return false;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.post_comment_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.post_comment_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(comment);
                    }
                })
                .show();
        return true;
    }

    private void deleteComment(final Comment comment) {
        ApiClient.create(getActivity(), PostsRequest.class).requestDeleteComment(postId, comment.getId(),
                new ApiCallback<ApiObject>(getActivity()) {
                    @Override
                    public void onSuccess(ApiObject result, Response response) {
                        if (!isAdded()) {
                            return;
                        }
                        hotComments.remove(comment);
                        comments.remove(comment);
                        showComments();
                        Toast.makeText(getActivity(), R.string.post_comment_deleted, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        if (isAdded()) {
                            ErrorHandler.getInstance(getActivity()).handle(error);
                        }
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is on screen: fetch the next page, if there is one.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            pager.loadNextPage();
        }
    }

    /**
     * Rows: with hot comments, a "hot" label, the hot comments and an "all" label; then all
     * comments.
     */
    private class CommentAdapter extends BaseAdapter {

        private static final int TYPE_LABEL = 0;
        private static final int TYPE_COMMENT = 1;

        private int labelCount() {
            return hotComments.isEmpty() ? 0 : 2;
        }

        @Override
        public int getCount() {
            return labelCount() + hotComments.size() + comments.size();
        }

        /**
         * @return the Comment of a comment row, or the string id of a label row
         */
        @Override
        public Object getItem(int position) {
            if (hotComments.isEmpty()) {
                return comments.get(position);
            }
            if (position == 0) {
                return R.string.post_comment_label_hot;
            }
            if (position <= hotComments.size()) {
                return hotComments.get(position - 1);
            }
            if (position == hotComments.size() + 1) {
                return R.string.post_comment_label_all;
            }
            return comments.get(position - hotComments.size() - 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof Comment ? TYPE_COMMENT : TYPE_LABEL;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            if (!(item instanceof Comment)) {
                TextView label = convertView != null ? (TextView) convertView
                        : (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_comment_label, parent, false);
                label.setText((Integer) item);
                return label;
            }
            final Comment comment = (Comment) item;
            PostCommentItemView row = convertView != null ? (PostCommentItemView) convertView
                    : new PostCommentItemView(parent.getContext());
            row.bindComment(comment);
            row.setPostCommentItemListener(commentItemListener);
            row.setBottomLineVisibility(position == getCount() - 1 || !(getItem(position + 1) instanceof Comment)
                    ? View.GONE : View.VISIBLE);
            row.findViewById(R.id.container).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return confirmDelete(comment);
                }
            });
            return row;
        }
    }
}
