package com.evsato.android.module.product.view;

import android.app.Activity;

import com.evsato.android.module.function.view.CommentEditorDialog;
import com.evsato.android.module.product.fragment.ProductCommentFragment;

/**
 * Opens the comment editor ({@link CommentEditorDialog}) of the product page.
 */
public class CommentEditorLauncher {

    /**
     * Each call makes a new dialog, and the caller shows it.
     */
    public static CommentEditorDialog create(Activity activity, ProductCommentFragment.CommentEditorListener listener) {
        return new CommentEditorDialog(activity, listener);
    }
}
