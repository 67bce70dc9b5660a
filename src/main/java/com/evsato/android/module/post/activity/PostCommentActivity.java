/*
 * Shows the comment list for one post and lets the user write a new comment or reply to an
 * existing one. onCreate parses the post id, inflates the layout with its comment panel and adds
 * the list fragment. Listeners are wired last because they need both the panel and the fragment.
 * Focusing the panel's text field opens an editor dialog for a top-level comment, and tapping a
 * comment's content opens one for a reply. While either dialog is shown the panel is hidden, and a
 * submit refreshes the list.
 */
package com.evsato.android.module.post.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.network.request.PostsRequest;
import com.evsato.android.module.function.view.CommentEditorDialog;
import com.evsato.android.module.function.view.PostCommentItemView;
import com.evsato.android.module.post.fragment.PostCommentListFragment;
import com.evsato.android.module.post.view.ActionDialog;

public class PostCommentActivity extends TitleBaseActivity {

    private View commentPanel;
    private PostCommentListFragment commentListFragment;
    String postId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent().getData());
        initTitleBar();
        showCommentList();
        setupListeners();
    }

    private void parseIntent(Uri data) {
        // The post id comes from the id query parameter of the launching URI.
        postId = data.getQueryParameter("id");
    }

    private void initTitleBar() {
        // The content view is set here, before findViewById, so that the comment panel can be
        // found.
        setContentView(R.layout.activity_post_comment);
        commentPanel = findViewById(R.id.comment_panel);
    }

    private void showCommentList() {
        getTitleBar().setTitle("评论");
        commentListFragment = PostCommentListFragment.newInstance(postId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, commentListFragment);
        transaction.commit();
    }

    private void setupListeners() {
        commentPanel.findViewById(R.id.edit_comment_content).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    showCommentEditor();
                }
            }
        });
        // Like clicks on comments do nothing here. Only a tap on a comment's content opens the
        // reply editor.
        commentListFragment.setCommentItemListener(new PostCommentItemView.PostCommentItemListener() {
            @Override
            public void onLikeClick(Comment comment) {
            }

            @Override
            public void onContentClick(Comment comment) {
                showReplyDialog(comment);
            }
        });
    }

    /**
     * The hint names the user being replied to. The reply is sent with the comment's own post id
     * and comment id, and no request is made when that post id is empty, although the status is
     * still set to sending.
     */
    private void showReplyDialog(final Comment comment) {
        ActionDialog.create(this, new CommentEditor() {

            @Override
            public String getHint() {
                return getString(R.string.comment_editor_text_reply_to, comment.getUser().getNickname());
            }

            @Override
            public void submitComment(String content, CommentEditorDialog.CommentSubmitCallback callback) {
                callback.setStatus(CommentEditorDialog.CommentSubmitCallback.STATUS_SENDING);
                if(!TextUtils.isEmpty(comment.getPost_id())) {
                    ApiClient.create(self(), PostsRequest.class).requestSendComment(comment.getPost_id(), content, comment.getId(), callback);
                }
            }
        }).display();

    }

    /**
     * No hint is given, and the comment goes to the post from the launching URI without a parent
     * comment id.
     */
    final void showCommentEditor() {
        ActionDialog.create(this, new CommentEditor() {
            @Override
            public String getHint() {
                return null;
            }

            @Override
            public void submitComment(String content, CommentEditorDialog.CommentSubmitCallback callback) {
                callback.setStatus(CommentEditorDialog.CommentSubmitCallback.STATUS_SENDING);
                ApiClient.create(self(), PostsRequest.class).requestSendComment(postId, content, callback);
            }
        }).display();
    }


    /**
     * Holds the dialog behaviour both editors share: hide the comment panel while the editor is
     * up, show it again on dismiss, and refresh the list after a submit. Subclasses supply only
     * the hint and the send request.
     */
    abstract class CommentEditor extends ActionDialog.Callback {

        @Override
        public void onSubmit() {
            commentListFragment.refresh();
        }

        @Override
        protected void onShow() {
            commentPanel.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDismiss() {
            commentPanel.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHide() {
        }
    }

}
