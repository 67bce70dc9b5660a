/*
 * Shows the comments of the current product, taken from ProductInstance, in a pull-to-refresh list
 * with an input box for a new comment or a reply. The activity only hosts CommentsFragment, which
 * pages through the comments. Page 0 is loaded on resume, on a pull, on a tap on the error view
 * and after a send, and a later page is requested each time the last item becomes visible. The
 * fragment is itself the Retrofit callback, wrapped in PagedCallback, so applyComments and failure
 * share the page counter. Tapping a comment turns the input into a reply with a prefix, and a text
 * watcher drops the reply once the prefix is edited.
 */
package com.cytavel.gifttalk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cytavel.gifttalk.adapter.CommentAdapter;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.network.bean.Comments;
import com.cytavel.gifttalk.bean.ProductInstance;
import com.cytavel.gifttalk.fragment.base.PagedListFragment;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.ItemsRequest;
import com.evsato.android.component.util.KeyboardUtil;
import com.evsato.android.component.util.Logger;
import com.cytavel.gifttalk.view.EmptyStateBuilder;
import com.cytavel.gifttalk.view.SimpleMessageView;
import com.evsato.android.component.util.MessageUtils;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;
import com.tietie.foundation.helper.ActivityHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.evsato.android.module.user.activity.LoginActivity;

public class ProductCommentsActivity extends RetrofitBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_comments);
        CommentsFragment fragment = CommentsFragment.newInstance();
        // replace puts the fragment into R.id.container in place of any fragment already held
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        ActivityHelper.attach(this);
    }

    public static class CommentsFragment extends PagedListFragment implements TextWatcher, View.OnClickListener,
            AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
            PullToRefreshBase.OnRefreshListener<ListView>, Callback {

        /**
         * A single list kept for the fragment's whole life and handed to the adapter. It is
         * cleared for page 0 and appended to for later pages, but never reassigned once created,
         * so the adapter always sees the current contents.
         */
        private List<Comment> comments;
        private CommentAdapter commentAdapter;

        private FrameLayout commentPanel;
        private PullToRefreshListView commentListView;
        private SimpleMessageView errorView;
        private SimpleMessageView emptyView;
        private View loadingView;
        private EditText commentInput;

        /**
         * The comment being answered. It is set in onItemClick together with replyPrefix, and both
         * are cleared together in beforeTextChanged.
         */
        private Comment replyTarget;
        /**
         * Text placed at the front of the input for a reply. getInputText cuts it off and
         * beforeTextChanged watches edits to it.
         */
        private String replyPrefix;

        public static CommentsFragment newInstance() {
            return new CommentsFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_product_comments, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            errorView = (SimpleMessageView) view.findViewById(R.id.container_error);
            emptyView = (SimpleMessageView) view.findViewById(R.id.container_empty);
            commentPanel = (FrameLayout) view.findViewById(R.id.comment_panel);
            commentListView = (PullToRefreshListView) view.findViewById(R.id.container_content);
            commentInput = (EditText) view.findViewById(R.id.edit_comment_content);
            View sendButton = view.findViewById(R.id.send_comment);
            sendButton.setOnClickListener(this);
            errorView.setOnClickListener(this);
            errorView.setMessage(R.string.product_network_error);

            commentListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            commentListView.getRefreshableView().setDivider(null);
            // Loading more is driven only by the last-item listener, since pulling is allowed from
            // the start of the list alone.
            commentListView.setOnLastItemVisibleListener(this);
            commentListView.getRefreshableView().setOnItemClickListener(this);
            commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            commentListView.setOnRefreshListener(this);

            // A loading view built into the R.id.parent container; it is shown for first-page
            // loads and hidden by both success and failure.
            loadingView = EmptyStateBuilder.of(EmptyStateBuilder.TYPE_LOADING).createView(getActivity(), (ViewGroup) view.findViewById(R.id.parent));
        }

        @Override
        public void onResume() {
            super.onResume();
            // The comments are fetched again from the first page each time this hook runs.
            loadComments();
        }

        private void loadComments() {
            // Going back to page 0 makes applyComments clear the old list before adding the new
            // results.
            page = 0;
            loadingView.setVisibility(View.VISIBLE);
            createService(ItemsRequest.class).requestItemComments(ProductInstance.getProduct().getId(), getPagingParams(), new PagedCallback(this));
        }

        @Override
        public void onLastItemVisible() {
            // The counter is raised before the request is built; failure lowers it again.
            page++;
            createService(ItemsRequest.class).requestItemComments(ProductInstance.getProduct().getId(), getPagingParams(), new PagedCallback(this));
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The watcher is removed while setText puts the prefix in. Otherwise beforeTextChanged
            // would see an edit starting at 0, inside the prefix, and drop the reply at once. The
            // watcher is added back at the end on both branches.
            commentInput.removeTextChangedListener(this);
            Comment comment = (Comment) commentAdapter.getItem(position);
            // Tapping a removed comment only shows a toast; any earlier reply prefix and target
            // stay as they were.
            if (comment.isRemoved()) {
                Toast.makeText(getActivity(), R.string.error_comment_removed, Toast.LENGTH_SHORT).show();
            } else {
                replyPrefix = getString(R.string.text_reply_to, comment.getUser().getNickname(getResources()));
                commentInput.setText(replyPrefix);
                commentInput.setSelection(replyPrefix.length());
                replyTarget = comment;
                KeyboardUtil.showSoftInput(commentInput);
            }
            commentInput.addTextChangedListener(this);
        }

        /**
         * Returns the typed comment text. For a reply, the reply prefix is
         * cut off first.
         */
        private String getInputText() {
            // Worked example: for the prefix "Reply A: ", the trimmed prefix has 8 characters, so
            // the input "Reply A: hi " becomes " hi " and then "hi". In reply mode the text must
            // be at least as long as the trimmed prefix.
            return replyPrefix == null ? commentInput.getText().toString().trim() : commentInput.getText().toString()
                    .substring(replyPrefix.trim().length()).trim();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            // Any edit that starts inside the prefix ends the reply. With a 9-character prefix,
            // deleting at position 8 gives start 8, below 9, so the reply ends; typing at position
            // 9 or later keeps it. The watcher is not added back here, so it stays off until the
            // next item tap.
            if (replyPrefix != null) {
                boolean prefixChanged = start < replyPrefix.length();
                if (prefixChanged) {
                    commentInput.removeTextChangedListener(this);
                    if (commentInput.getText().toString().startsWith(replyPrefix.trim())) {
                        commentInput.setText(getInputText());
                    }
                    replyPrefix = null;
                    replyTarget = null;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull reloads from page 0 without showing the loading view; the pull indicator
            // covers it instead.
            page = 0;
            createService(ItemsRequest.class).requestItemComments(ProductInstance.getProduct().getId(), getPagingParams(), new PagedCallback(this));
        }

        @Override
        public void success(Object apiObject, Response response) {
            applyComments((ApiObject<Comments>) apiObject, response);
        }

        public void applyComments(ApiObject<Comments> commentApiObject, Response response) {
            if (comments == null) {
                comments = new ArrayList<Comment>();
            }
            // The comments null check is always true here, since the list was created just above.
            if (page == 0 && comments != null) {
                comments.clear();
            }
            // Items already held are removed from the new page before appending. This way a
            // comment that moved onto a later page between requests is not listed twice; the match
            // uses Comment.equals.
            commentApiObject.getData().getComments().removeAll(comments);
            comments.addAll(commentApiObject.getData().getComments());

            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(comments);
                commentListView.getRefreshableView().setAdapter(commentAdapter);
            } else {
                commentAdapter.notifyDataSetChanged();
            }
            // The pull indicator and the loading view are stopped on success and on failure alike.
            commentListView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);
            // The empty view follows the size of the whole list, not of the last page.
            if (comments.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void failure(RetrofitError e) {
            long time = new Date().getTime();
            System.out.println(time + " -------------------");
            Logger.debug("getComments =========== failure call : " + e.getMessage());
            // A failed first page shows the error view, a tap on it loads again; a failed later
            // page is asked for again on the next scroll to the end.
            if (page == 0) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                page--;
            }
            commentListView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the error view reloads from the first page and shows the loading view.
                case R.id.container_error:
                    loadComments();
                    break;
                case R.id.send_comment:
                    User user = readCache("USER_STORE_KEY", User.class);
                    // With no cached user, the tap opens LoginActivity instead of sending, and the
                    // typed text stays in the input.
                    if (user == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        String commentContent = getInputText();
                        // The length is checked after trimming and after cutting off the reply
                        // prefix, so a reply prefix followed only by spaces counts as empty.
                        if (commentContent.length() == 0) {
                            Toast.makeText(getActivity(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
                        } else {
                            // A disabled input marks a send in flight, so repeated taps send only
                            // once. It is re-enabled when the answer comes, or the failure.
                            if (commentInput.isEnabled()) {
                                commentInput.setEnabled(false);
                                // An empty reply id sends the text as a plain comment.
                                String replyId = replyTarget != null ? replyTarget.getId() : "";
                                createService(ItemsRequest.class).requestSendComment(ProductInstance.getProduct().getId(),
                                        commentContent, replyId, new PagedCallback(this) {

                                            @Override
                                            public void success(Object apiObject, Response response) {
                                                applySendResult((ApiObject<Object>) apiObject, response);
                                            }

                                            public void applySendResult(ApiObject<Object> data, Response response) {
                                                // The input is enabled and cleared again, and the
                                                // list reloads from page 0 so the new comment can
                                                // appear.
                                                commentInput.setEnabled(true);
                                                commentInput.setText(null);
                                                String message = data.getMessage();
                                                // A server message, when present, is shown in place
                                                // of the stock success toast.
                                                if (TextUtils.isEmpty(message)) {
                                                    String toast = CommentsFragment.this.getResources().getString(
                                                            R.string.toast_success_posting_comment);
                                                    Toast.makeText(getContext(), toast, Toast.LENGTH_LONG).show();
                                                } else {
                                                    MessageUtils.show(getContext(), message);
                                                }

                                                loadComments();
                                            }

                                            @Override
                                            public void onFailure(RetrofitError e) {
                                                Logger.debug("requestSendComment ============ failure call : "
                                                        + e.getMessage());
                                                // Failure shows a fixed toast and re-enables the
                                                // input, leaving the text in place for another try.
                                                Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
                                                commentInput.setEnabled(true);
                                            }

                                        });
                            }
                        }
                    }
                    break;
            }
        }
    }

}
