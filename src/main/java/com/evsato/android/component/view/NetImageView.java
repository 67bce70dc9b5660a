/*
 * Wraps a Fresco drawee view so that rounding and an optional border can be set from XML
 * attributes, and adds helpers that load an image from a URL string or a drawable resource id.
 * Only the two constructors that take an AttributeSet run applyAttributes, which writes
 * RoundingParams into the drawee hierarchy. The other constructors keep the hierarchy's default
 * rounding.
 */
package com.evsato.android.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evsato.android.R;

/**
 * 图片控件封装
 */
public class NetImageView extends SimpleDraweeView {


    /**
     * Takes a ready-made hierarchy and applies no XML rounding or border.
     */
    public NetImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);

    }

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    /**
     * Reads the style attributes once and installs the rounding and border before any image is
     * set, so later loads are drawn with this shape.
     */
    private void applyAttributes(
            Context context,
            AttributeSet attrs,
            int defStyle) {

        // read the actual attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.NetImageView,
                defStyle,
                0);

        RoundingParams params;
        // Type 0 means rounded corners, and any other value means a circle.
        int type = a.getInt(R.styleable.NetImageView_niv_type, 0);
        if (type == 0) {
            int cornerRadius = a.getDimensionPixelSize(R.styleable.NetImageView_niv_corner_radius, 0);
            // A zero or missing uniform radius falls back to the four per-corner radii. With all
            // of them unset, every corner is 0, so the image keeps square corners.
            if (cornerRadius == 0) {
                int topLeft = a.getDimensionPixelSize(R.styleable.NetImageView_niv_top_left_radius, 0);
                int topRight = a.getDimensionPixelSize(R.styleable.NetImageView_niv_top_right_radius, 0);
                int bottomLeft = a.getDimensionPixelSize(R.styleable.NetImageView_niv_bottom_left_radius, 0);
                int bottomRight = a.getDimensionPixelSize(R.styleable.NetImageView_niv_bottom_right_radius, 0);
                params = RoundingParams.fromCornersRadii(
                        topLeft,
                        topRight,
                        bottomLeft,
                        bottomRight);
            } else {
                params = RoundingParams.fromCornersRadius(cornerRadius);
            }
        } else {
            params = RoundingParams.asCircle();
        }
        int borderWidth = a.getDimensionPixelSize(R.styleable.NetImageView_niv_border_width, 0);
        // A border is added only for a positive width. If no color is given, the color is 0, which
        // draws a fully transparent border.
        if (borderWidth > 0) {
            int borderColor = a.getColor(R.styleable.NetImageView_niv_border_color, 0);
            params.setBorder(borderColor, borderWidth);
        }
        getHierarchy().setRoundingParams(params);

        // recycle the array
        a.recycle();
    }

    /**
     * 设置远程网络图片
     */
    public void setImageUrl(String url) {
        // A null or empty string clears the view by passing a null URI, rather than parsing a
        // blank URI.
        if (!TextUtils.isEmpty(url)) {
            setImageURI(Uri.parse(url));
        } else {
            setImageURI(null);
        }
    }

    /**
     * 设置本地图片
     */
    public void setImageLocal(int resid) {
        setImageURI(Uri.parse("res://com.evsato.android/" + resid));
    }

}
