/*
 * A selectable product-property image tile. It inflates its layout, then picks day or night
 * background and mask drawables from the hosting BaseActivity's night mode, and loads a picture
 * URL into the inner image with Picasso. Selected and enabled states set on the tile are passed
 * down to the inner views, so their own drawables can change with that state.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.squareup.picasso.Picasso;

public class ShopPropertyImage extends FrameLayout {

    private ImageView imageView;
    private FrameLayout imageBgLayout;
    private ImageView propertyImageView;
    private View maskView;

    public ShopPropertyImage(Context context) {
        this(context, null);
    }

    public ShopPropertyImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopPropertyImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_sku_property_image, this);
        initViews();
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.iv_bg);
        // The cast requires the view to be created with a BaseActivity context; any other context
        // throws ClassCastException here, and again in setSelected.
        imageView.setBackgroundResource(((BaseActivity) getContext()).isNightMode() ?
                R.drawable.shop_property_image_bg_selector_night : R.drawable.shop_property_image_bg_selector);
        propertyImageView = (ImageView) findViewById(R.id.iv_property);
        imageBgLayout = (FrameLayout) findViewById(R.id.fl_image_bg);
        maskView = findViewById(R.id.iv_mask);
        maskView.setBackgroundResource( ((BaseActivity)getContext()).isNightMode() ?
                R.drawable.shop_property_image_mask_color_selector_night : R.drawable.shop_property_image_mask_color_selector);
    }

    public void setData(String picUrl) {
        Picasso.with(getContext()).load(picUrl).into(propertyImageView);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // When selected, the outer frame's background is cleared (resource 0), leaving only the
        // inner background's selected look; when unselected, the night or day picker background is
        // put back.
        imageBgLayout.setBackgroundResource(
                selected ? 0 : (((BaseActivity)getContext()).isNightMode() ? R.drawable.shop_picker_image_bg_nightmode : R.drawable.shop_picker_image_bg));
        imageView.setSelected(selected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The mask also receives the enabled state, so a disabled tile can be drawn through the
        // mask's own drawable.
        imageView.setEnabled(enabled);
        maskView.setEnabled(enabled);
    }
}
