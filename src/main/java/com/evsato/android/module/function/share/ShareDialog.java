/*
 * Builds a dialog without a title that previews the share text and image, and calls the given
 * listener only when the confirm button is pressed.
 */
package com.evsato.android.module.function.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.component.view.NetImageView;

/**
 * Shows the text and image about to be shared; the share is sent only when the user confirms.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, String text, String imageUrl, final View.OnClickListener onConfirm) {
        super(context);
        // Must run before setContentView: Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_confirm);
        ((TextView) findViewById(R.id.share_text)).setText(text);
        ((NetImageView) findViewById(R.id.share_image)).setImageUrl(imageUrl);
        findViewById(R.id.share_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before onConfirm runs, so the listener finds it already
                // dismissed; onConfirm receives the confirm button as its view.
                dismiss();
                onConfirm.onClick(view);
            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; onConfirm is not called on this path.
                dismiss();
            }
        });
    }
}
