/*
 * A list row that shows one post comment: avatar, nickname, relative creation time, text with an
 * optional reply-to prefix, and a like button that is hidden for now. The constructor inflates and
 * caches the child views, then makes this view the click listener of the row container and the
 * like button. bindComment fills the views from a Comment, switching to a removed-comment
 * placeholder when needed. Clicks are forwarded, with the last bound comment, to the listener set
 * through setPostCommentItemListener.
 */
package com.evsato.android.module.function.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.component.util.NumberFormatter;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.bean.Comment;

public class PostCommentItemView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = PostCommentItemView.class.getSimpleName();

    public interface PostCommentItemListener {
        void onContentClick(Comment comment);
        void onLikeClick(Comment comment);
    }

    private PostCommentItemListener listener;

    // Views
    private View containerView;
    private View bottomLineView;    // 分隔线
    private NetImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private TextView createdAtView;
    private TextView likeButton;  // 点赞按钮

    // Params
    private Comment comment;

    public PostCommentItemView(Context context) {
        this(context, null);
    }

    public PostCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run before bindClickListeners, which dereferences the containerView and
        // likeButton fields that initViews assigns.
        initViews();
        onInitialized();
        bindClickListeners();
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_post_comment_item_view, this);
        containerView = findViewById(R.id.container);
        avatarView = (NetImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        contentView = (TextView) findViewById(R.id.content);
        createdAtView = (TextView) findViewById(R.id.created_at);
        likeButton = (TextView)findViewById(R.id.tv_like_button);
        bottomLineView = findViewById(R.id.bottom_line);
        //点赞按钮暂时不用处理
        likeButton.setVisibility(INVISIBLE);
    }

    private void onInitialized() {
    }

    private void bindClickListeners() {
        containerView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
    }

    public void bindComment(Comment comment) {
        // The comment must be non-null, as isRemoved() is called on it; it is kept so later clicks
        // can pass it to the listener.
        this.comment = comment;
        if (!comment.isRemoved()) {
            findViewById(R.id.container_content).setVisibility(VISIBLE);
            findViewById(R.id.container_removed).setVisibility(GONE);

            nicknameView.setText(comment.getUser().getNickname());
            // getCreated_at() is in seconds; multiplying by the long literal 1000L gives
            // milliseconds without int overflow. Times within a week show as relative text at
            // minute resolution, and older ones fall back to an absolute date.
            createdAtView.setText(
                    DateUtils.getRelativeDateTimeString(getContext(),
                                                        comment.getCreated_at() * 1000L,
                                                        DateUtils.MINUTE_IN_MILLIS,
                                                        DateUtils.WEEK_IN_MILLIS, 0));

            // With an empty URL the avatar view keeps whatever image it showed before.
            if (!TextUtils.isEmpty(comment.getUser().getAvatarUrl())) {
                avatarView.setImageUrl(comment.getUser().getAvatarUrl());
            }
            if (comment.getReplied_user() != null) { // 回复的是某人
                // The reply prefix is a formatted string resource holding the replied user's
                // nickname, joined directly in front of the content; the SpannableString carries
                // no spans.
                String replyString = getResources().getString(R.string.post_comment_text_reply_to, comment.getReplied_user().getNickname());
                SpannableString spannableString = new SpannableString(replyString + comment.getContent());
                contentView.setText(spannableString);
            }
            else {
                contentView.setText(comment.getContent());
            }

            // A count of zero leaves the like text empty instead of showing 0; other counts go
            // through NumberFormatter.
            likeButton.setText(comment.getLikes_count() == 0 ? "" : NumberFormatter.format(comment.getLikes_count()));
            likeButton.setSelected(comment.isLike());

        } else {
            findViewById(R.id.container_removed).setVisibility(VISIBLE);
            findViewById(R.id.container_content).setVisibility(GONE);
        }
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLineView.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // If listener is null, clicks are ignored; if bindComment was never called, the listener
        // receives null.
        switch (view.getId()) {
            case R.id.container: // 评论内容
                if (listener != null) {
                    listener.onContentClick(comment);
                }
                break;

            case R.id.tv_like_button: // 点赞
                if (listener != null) {
                    listener.onLikeClick(comment);
                }
                break;
        }
    }

    // ------------------------------------------------------------------------------Getters&Setters
    public void setPostCommentItemListener(PostCommentItemListener listener) {
        this.listener = listener;
    }

}
