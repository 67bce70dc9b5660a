/*
 * ScrollView subclass with no added behaviour; its three constructors only forward to
 * ScrollView's, so layouts can inflate it with or without attributes and style.
 */
package com.evsato.android.module.function.ptrlist.justtest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TestScrollView extends ScrollView{
    public TestScrollView(Context context) {
        super(context);
    }

    public TestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
