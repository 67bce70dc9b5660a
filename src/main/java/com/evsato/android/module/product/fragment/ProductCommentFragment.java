package com.evsato.android.module.product.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evsato.android.R;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.network.bean.Comments;
import com.evsato.android.module.function.network.request.ItemsRequest;
import com.evsato.android.module.function.view.CommentEditorDialog;
import com.evsato.android.module.function.view.CommentPager;
import com.evsato.android.module.function.view.PostCommentItemView;

import java.util.List;
import java.util.Map;

/**
 * The second page of the product page: the item's comments, newest first, page by page (offset
 * and limit; a short page is the last). A tap on a comment goes to the item listener, which
 * replies to it.
 */
public class ProductCommentFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * What the comment editor of the product page edits: the hint, how a comment is sent, and
     * what follows a sent comment.
     */
    public interface CommentEditorListener extends CommentEditorDialog.Listener {
    }

    private static final String ARG_ITEM_ID = "item_id";

    private String itemId;
    private PostCommentItemView.PostCommentItemListener itemListener;

    private List<Comment> comments;
    private CommentPager pager;
    private ListView listView;
    private View emptyView;
    private BaseAdapter adapter;

    public static ProductCommentFragment newInstance(String itemId, PostCommentItemView.PostCommentItemListener listener) {
        ProductCommentFragment fragment = new ProductCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(args);
        // The listener is kept on this instance, not in the arguments. A fragment the system
        // recreates from its arguments has it null, and rows then get a null listener.
        fragment.itemListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemId = getArguments().getString(ARG_ITEM_ID);
        // The runnable touches adapter and emptyView, which only exist after onCreateView. Pages
        // are therefore first asked for from onViewCreated through refreshComments.
        pager = new CommentPager(this, new CommentPager.Source() {
            @Override
            public void requestPage(Map<String, String> params, ApiCallback<ApiObject<Comments>> callback) {
                ApiClient.create(getActivity(), ItemsRequest.class).requestItemComments(itemId, params, callback);
            }
        }, new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // The adapter and the empty check both read this list, the one the pager hands out.
        comments = pager.getComments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_product_comment, container, false);
        listView = (ListView) root.findViewById(R.id.product_comment_list);
        emptyView = root.findViewById(R.id.product_comment_empty);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshComments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null listView marks the view as gone for refreshComments and isCommentsAtTop. adapter
        // and emptyView keep their old objects.
        listView = null;
    }

    /**
     * Loads the comments again from the first page (e.g. after a comment was sent).
     */
    public void refreshComments() {
        // Before onCreateView or after onDestroyView nothing loads. onViewCreated starts the first
        // load anyway.
        if (listView == null) {
            return;
        }
        pager.refresh();
    }

    /**
     * True when the list is scrolled to its top (or not shown yet), so the page container may
     * scroll instead.
     */
    public boolean isCommentsAtTop() {
        return listView == null || !listView.canScrollVertically(-1);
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

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Comment getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, only their position.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // The list never treats rows as tappable. Taps go through the row's own item listener.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // There is only one row type, so any recycled view is a PostCommentItemView.
            PostCommentItemView row = convertView != null ? (PostCommentItemView) convertView
                    : new PostCommentItemView(parent.getContext());
            row.bindComment(getItem(position));
            // Set on each bind, because a recycled row may come from an earlier pass.
            row.setPostCommentItemListener(itemListener);
            // Only the last row hides its bottom line: with 5 comments, only position 4.
            row.setBottomLineVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return row;
        }
    }
}
