/*
 * Shows the product being given together with a message box. setContent fills the embedded
 * ShopProductItemView through setFields, with strings formatted here and shop_present_person_num
 * used for the quantity, and then focuses the message input. getDescription reads back what was
 * typed.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.cytavel.gifttalk.view.ShopProductItemView;

public class ShopPresentMessageView extends FrameLayout {

    private ShopProductItemView productInfoView;
    private EditText messageInput;

    public ShopPresentMessageView(Context context) {
        super(context);
        initView(context);
    }

    public ShopPresentMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopPresentMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_shop_present_message_info, this);
        // The layout must hold a ShopProductItemView with id product_info, or this cast fails.
        productInfoView = (ShopProductItemView) findViewById(R.id.product_info);
        messageInput = (EditText) findViewById(R.id.et_message);
    }

    public void setContent(OrderItemInfo orderItemInfo) {
        productInfoView.setFields(orderItemInfo.getTitle(),
                getContext().getString(R.string.yuan_format, orderItemInfo.getUnitPrice()),
                getContext().getString(R.string.shop_present_person_num, orderItemInfo.getQuantity()),
                orderItemInfo.getCoverImageUrl());
        // Focus moves to the input only after the product fields are filled.
        messageInput.requestFocus();
    }

    /**
     * Reads the input's current text on each call, so it is empty when nothing was typed.
     */
    public String getDescription() {
        return messageInput.getText().toString();
    }

    /**
     * Exposes the input so callers can attach listeners to it or change it directly.
     */
    public EditText getEditTextView() {
        return messageInput;
    }
}
