/*
 * Wraps the view_search_icon layout in a RelativeLayout so it can be used by class name in XML or
 * created in code. Each of the four constructors passes its arguments to the parent and then calls
 * initView, so the result is the same whichever one Android uses.
 */
package com.evsato.android.module.search.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsato.android.R;

public class SearchIconView extends RelativeLayout {

    public SearchIconView(Context context) {
        super(context);
        initView();
    }

    public SearchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated views as children of this layout.
        View.inflate(getContext(), R.layout.view_search_icon, this);
    }

}
