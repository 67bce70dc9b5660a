/*
 * Builds an app title bar from an inflated layout with left, center and right panels, a title text
 * and two stacked mask views. The tb_type attribute picks between a normal bar and type 1, a
 * taller bar that reaches under the status bar. setType resizes the views and sets their
 * backgrounds and default content. onLayout keeps the title centered between the side panels,
 * setBackgroundAlpha cross-fades the two masks, and the title text or image survives state save
 * and restore.
 */
package com.evsato.android.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.component.util.DensityUtil;

public class TitleBar extends FrameLayout {

    private static final String TAG = TitleBar.class.getSimpleName();
    private static final String KEY_TITLE = TAG +".title";
    private static final String KEY_TITLE_IMAGE = TAG +".title_draw";
    private static final String KEY_SUPER_STATE = TAG +".super";

    /**
     * Computed once when the class loads, from whatever DensityUtil.screenWidth holds at that
     * moment.
     */
    public static final int THIRD_SCREEN_WIDTH = DensityUtil.screenWidth / 3;
    public static final int QUARTER_SCREEN_WIDTH = DensityUtil.screenWidth / 4;

    private LinearLayout panelLeft;
    private LinearLayout panelRight;
    private LinearLayout panelCenter;
    private TextView titleText;
    private View maskView;
    private View maskViewTrans;

    private String title;
    private int type = 0;
    private View contentView;
    /**
     * These field initializers run after the super constructor and before the inflate call.
     */
    private final int normalBarHeight = getResources().getDimensionPixelSize(R.dimen.normal_type_title_bar_height);
    private final int productBarHeight = getResources().getDimensionPixelSize(R.dimen.product_type_title_bar_height);

    /**
     * A nonzero value means the title currently shows an image. Restore checks this value first.
     */
    private int titleImageRes;

    /** {@inheritDoc} */
    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** {@inheritDoc} */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.title_bar, this);

        contentView = findViewById(R.id.title_bar_content);
        titleText = (TextView) findViewById(R.id.ya_ab_title);
        panelLeft = (LinearLayout) findViewById(R.id.ya_ab_area_l);
        panelRight = (LinearLayout) findViewById(R.id.ya_ab_area_r);
        panelCenter = (LinearLayout) findViewById(R.id.ya_ab_area_c);
        maskView = findViewById(R.id.mask_view);
        maskViewTrans = findViewById(R.id.mask_view_trans);

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TitleBar,
                defStyleAttr,
                0
        );

        // The bar type defaults to 0 (normal).
        int type = a.getInt(R.styleable.TitleBar_tb_type, 0);
        setType(type);
        a.recycle();

    }

    /**
     * In type 1 the bar gets productBarHeight, the content sits below a status-bar-sized top
     * margin, and the mask starts transparent over the bg_top drawable with an empty title. Every
     * other type uses normalBarHeight, an opaque main-color mask and the logo image.
     */
    public void setType(int type) {
        this.type = type;

        // Background
        setBackgroundResource(R.drawable.transparent);

        // 层高度
        setLayoutParams(updateLayoutHeight(this, type == 1 ? productBarHeight : normalBarHeight));
        setMinimumHeight(type == 1 ? productBarHeight : normalBarHeight);

        // 设置内容填充的大小
        FrameLayout.LayoutParams params = updateLayoutHeight(contentView, type == 1 ? normalBarHeight + DensityUtil.statusBarHeight : normalBarHeight);
        params.topMargin = type == 1 ? DensityUtil.statusBarHeight : 0;
        contentView.setLayoutParams(params);

        // 遮罩层
        maskView.setLayoutParams(updateLayoutHeight(maskView, type == 1 ? normalBarHeight + DensityUtil.statusBarHeight : normalBarHeight));
        maskView.setMinimumHeight(type == 1 ? normalBarHeight + DensityUtil.statusBarHeight : normalBarHeight);
        maskView.setBackgroundColor(getResources().getColor(R.color.main_color));
        maskViewTrans.setLayoutParams(updateLayoutHeight(maskViewTrans, type == 1 ? productBarHeight : normalBarHeight));
        maskViewTrans.setBackgroundResource(type == 1 ? R.drawable.bg_top : R.drawable.transparent);

        // 内容
        if (type == 1) {
            // Starts fully transparent, so only the bg_top drawable behind it shows until
            // setBackgroundAlpha raises it.
            maskView.getBackground().setAlpha(0);
            setTitle("");
        } else {
            maskView.getBackground().setAlpha(255);
            setTitleImage(R.drawable.icon_logo);
        }
    }

    public void setContentClickable(OnClickListener onClickListener) {
        if (contentView != null) {
            contentView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Reuses the view's existing params so other fields such as margins are kept, and creates
     * full-width params only when none exist yet.
     */
    private FrameLayout.LayoutParams updateLayoutHeight(View view, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.height = height;
        return layoutParams;
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleText.setText(title);
        // The size is in raw pixels because a pixel dimension is passed. This undoes the zero size
        // that setTitleImage leaves behind.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_bar_title_text_size));
        titleText.setBackgroundResource(R.drawable.transparent);
    }

    public void setTitle(int titleRes) {
        setTitle(getResources().getString(titleRes));
    }

    public void setTitleImage(int resid) {
        titleImageRes = resid;
        titleText.setText("");
        // A zero text size hides any text, so only the background image shows as the title.
        titleText.setTextSize(0.0F);
        titleText.setBackgroundResource(resid);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Type 1 ignores the parent's height spec and measures at exactly 90dp.
        if (type == 1) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(90.0F), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Both title margins take the width of the wider side panel, so the title stays centered.
        // With a 48px left panel and a 96px right panel, both margins become 96.
        final int panelWidth = Math.max(panelLeft.getMeasuredWidth(), panelRight.getMeasuredWidth());
        final MarginLayoutParams lp = (MarginLayoutParams) titleText.getLayoutParams();
        // A new layout pass is requested only when the margin actually changes, which stops
        // onLayout from looping.
        if (lp.leftMargin != panelWidth) {
            lp.leftMargin = panelWidth;
            lp.rightMargin = panelWidth;
            requestLayout();
        }
    }

    public LinearLayout getPanelLeft() {
        return this.panelLeft;
    }

    public LinearLayout getPanelRight() {
        return this.panelRight;
    }

    public LinearLayout getPanelCenter() {
        return this.panelCenter;
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves the title text, the image id and the superclass state under keys prefixed with the
        // class name.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, getTitle());
        bundle.putInt(KEY_TITLE_IMAGE, titleImageRes);
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        int titleImage = bundle.getInt(KEY_TITLE_IMAGE);
        // A saved image id greater than 0 wins over the saved text.
        if (titleImage > 0) {
            setTitleImage(titleImage);
        } else {
            setTitle(bundle.getString(KEY_TITLE));
        }
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
    }

    /**
     * Cross-fades the two masks. alpha 0 shows only the transparent layer, 255 shows only the
     * main-color mask, and 100 gives the second layer 155. Null backgrounds are skipped.
     */
    public void setBackgroundAlpha(int alpha) {
        if (maskView.getBackground() != null) {
            maskView.getBackground().setAlpha(alpha);
        }
        if (maskViewTrans.getBackground() != null) {
            maskViewTrans.getBackground().setAlpha(255 - alpha);
        }
    }
}
