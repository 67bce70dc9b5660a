/*
 * Binds one Comment into the inflated comment row. A removed comment shows only the removed
 * container. Otherwise the row shows nickname, relative time, avatar and content, with a reply
 * prefix when the comment answers another. The avatar opens the author's home page only when a
 * stored setting reads true.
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
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.storage.FileUtils;
import com.squareup.picasso.Picasso;

public class ProductCommentItemView extends FrameLayout {
    public static final String TAG = ProductCommentItemView.class.getSimpleName();
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private TextView createdAtView;

    public ProductCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.list_item_comment_view, this);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        contentView = (TextView) findViewById(R.id.content);
        createdAtView = (TextView) findViewById(R.id.created_at);
    }

    public void bindComment(int position, final Comment comment) {
        // Both containers are set on every bind, so a reused row never shows both.
        if (!comment.isRemoved()) {
            findViewById(R.id.container_content).setVisibility(VISIBLE);
            findViewById(R.id.container_removed).setVisibility(GONE);
            nicknameView.setText(comment.getUser().getNickname(getResources()));
            // Appending "000" turns seconds into milliseconds by string, e.g. 1234567890 becomes
            // 1234567890000. Times are shown to the minute, and older than a week as an absolute
            // date.
            createdAtView.setText(DateUtils.getRelativeDateTimeString(getContext(),
                    Long.parseLong(comment.getCreated_at() + "000"),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS,
                    0));
            Picasso.with(getContext()).load(comment.getUser().getAvatar_url()).into(avatarView);

            if (comment.getReplied_comment() != null) {
                // The reply prefix comes from the text_reply_to format with the replied user's
                // nickname, followed by the comment text.
                String replyTo = getResources().getString(
                        R.string.text_reply_to, comment.getReplied_user()
                                .getNickname(getResources()));
                SpannableString content = new SpannableString(replyTo
                        + comment.getContent());
                contentView.setText(content);
            } else {
                contentView.setText(comment.getContent());
            }

            // The setting is read from a file named OpenHomePage in app storage on each bind. Only
            // text that parses as true enables the avatar click.
            String settings = FileUtils.readFile(getContext().getFilesDir().toString(), "OpenHomePage");
            if (!TextUtils.isEmpty(settings) && Boolean.parseBoolean(settings)) {
                avatarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), UserHomePageActivity.class);
                        // The author's id goes to the home page screen under the "userId" key.
                        intent.putExtra("userId", comment.getUser().getId());
                        getContext().startActivity(intent);
                    }
                });
            }
        } else {
            findViewById(R.id.container_removed).setVisibility(VISIBLE);
            findViewById(R.id.container_content).setVisibility(GONE);
        }
    }
}
