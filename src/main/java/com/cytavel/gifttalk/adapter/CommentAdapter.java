/*
 * Shows a product's comments, inflating list_item_product_comment for a row only when no view is
 * recycled and handing the comment and position to the view.
 */
package com.cytavel.gifttalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.view.ProductCommentItemView;
import com.evsato.android.module.function.network.bean.Comment;

import java.util.List;

/**
 * Rows of a product's comments, each a {@link ProductCommentItemView}.
 */
public class CommentAdapter extends BaseListAdapter<Comment> {

    public CommentAdapter(List<Comment> comments) {
        super(comments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a ProductCommentItemView, since the row is cast to it before
        // binding.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_comment, parent, false);
        }
        ((ProductCommentItemView) convertView).bindComment(position, getItemAt(position));
        return convertView;
    }
}
