/*
 * Draws one article comment row: either the author's avatar, nickname, relative time and text, or
 * a placeholder for a removed comment. The constructor inflates the layout into this view and
 * caches its children once. bind then refills them for a single comment each time the row is shown
 * or reused.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.UserHomePageActivity;
import com.cytavel.gifttalk.bean.ArticleComment;
import com.evsato.android.module.function.storage.FileUtils;
import com.squareup.picasso.Picasso;

public class ArticleCommentItemView extends FrameLayout {
    public static final String TAG = ArticleCommentItemView.class.getSimpleName();
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private TextView createdAtView;

    public ArticleCommentItemView(Context context) {
        this(context, null);
    }

    public ArticleCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is attached to this view itself, so the findViewById calls below find its
        // children. It must define avatar, nickname, content, created_at, container_content and
        // container_removed.
        inflate(getContext(), R.layout.list_item_comment_view, this);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        contentView = (TextView) findViewById(R.id.content);
        createdAtView = (TextView) findViewById(R.id.created_at);
    }

    /**
     * comment must not be null, and in the non-removed case neither may its user. Only one of the
     * two containers is left visible.
     */
    public void bind(int index, final ArticleComment comment) {
        if (!comment.isRemoved()) {
            findViewById(R.id.container_content).setVisibility(View.VISIBLE);
            findViewById(R.id.container_removed).setVisibility(View.GONE);
            nicknameView.setText(comment.getUser().getNickname(getResources()));
            // getCreatedAt is multiplied by 1000L to give the milliseconds DateUtils expects, in
            // long arithmetic. Times within a week read relatively at minute resolution, and older
            // ones show an absolute date.
            createdAtView.setText(DateUtils.getRelativeDateTimeString(getContext(),
                    comment.getCreatedAt() * 1000L, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
            // With no avatar URL the image is cleared, so the default photo behind it shows.
            if (!TextUtils.isEmpty(comment.getUser().getAvatarURL())) {
                Picasso.with(getContext()).load(comment.getUser().getAvatarURL()).into(avatarView);
            } else {
                // Cancelling any earlier load for this reused ImageView stops a pending avatar
                // from a previous comment landing after the image has been cleared.
                Picasso.with(getContext()).cancelRequest(avatarView);
                avatarView.setImageDrawable(null);
            }
            if (comment.getRepliedUser() != null) {
                // When the comment replies to someone, the text_reply_to string formatted with
                // that user's nickname is put in front of the comment text. The SpannableString
                // carries no spans.
                String replyText = getResources().getString(R.string.text_reply_to,
                        comment.getRepliedUser().getNickname(getResources()));
                SpannableString formattedString = new SpannableString(replyText + comment.getContent());
                contentView.setText(formattedString);
            } else {
                contentView.setText(comment.getContent());
            }
            String path = getContext().getFilesDir().toString();
            // The file named OpenHomePage in the app's files directory is read on every bind. Only
            // text that Boolean.parseBoolean reads as true makes the avatar open
            // UserHomePageActivity with the author's id.
            String isOpen = FileUtils.readFile(path, "OpenHomePage");
            if (!TextUtils.isEmpty(isOpen) && Boolean.parseBoolean(isOpen)) {
                avatarView.setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), UserHomePageActivity.class);
                                intent.putExtra("userId", comment.getUser().getId());
                                getContext().startActivity(intent);
                            }
                        });
            }
        } else {
            // A removed comment shows only the removed container, and its fields are left as they
            // were.
            findViewById(R.id.container_removed).setVisibility(View.VISIBLE);
            findViewById(R.id.container_content).setVisibility(View.GONE);
        }

    }
}
