/*
 * Gives each subclass a title bar. Each setContentView overload wraps the caller's content in a
 * root layout that leaves room at the top, then finds the title bar and rebuilds its left, center
 * and right panels. The left panel gets a back button by default, and subclasses fill the other
 * two by overriding fillCenterPanel and fillRightPanel. The activity records itself in
 * MyApplication on creation and removes that entry on destroy.
 */
package com.evsato.android.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evsato.android.R;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.component.view.TitleBar;

/**
 * 带主题的基础activity
 */
public class TitleBaseActivity extends BaseActivity {

    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry uses TitleBaseActivity.class as its key rather than getClass(), so
        // MyApplication.finishActivity(TitleBaseActivity.class) reaches it.
        super.onCreate(savedInstanceState);

        // 放入application中
        if (getApplication() != null) {
            ((MyApplication) getApplication()).putActivity(TitleBaseActivity.class, this);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(wrapWithRootLayout(View.inflate(this, layoutResId, null)));
        // This must follow super.setContentView, because findViewById only sees the title bar once
        // the wrapped layout is installed.
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapWithRootLayout(view));
        initTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params apply to the wrapping root layout; the caller's view always fills that layout
        // below the title-bar margin.
        super.setContentView(wrapWithRootLayout(view), params);
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getApplication() != null) {
            ((MyApplication) getApplication()).removeActivity(TitleBaseActivity.class, this);
        }
    }

    /**
     * 将内容放入根布局，并为标题栏留出顶部空间
     *
     * @param view 视图
     * @return view
     */
    private FrameLayout wrapWithRootLayout(View view) {
        FrameLayout rootLayout = (FrameLayout) View.inflate(this, R.layout.activity_root, null);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the title bar height, so the content starts below the bar instead
        // of under it.
        contentParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.normal_type_title_bar_height);

        view.setId(R.id.root_content);
        // Index 0 makes the content the first child, and FrameLayout draws later children over
        // earlier ones, so the root layout's own children stay on top.
        rootLayout.addView(view, 0, contentParams);
        return rootLayout;
    }


    public TitleBar findTitleBar(Activity activity) {
        // The bar is cached after the first successful lookup; before setContentView, findViewById
        // returns null, so the field stays null and the next call tries again.
        if (titleBar == null) {
            titleBar = (TitleBar) findViewById(R.id.title_bar);
        }
        return titleBar;
    }

    /**
     * 获取titleBar
     *
     * @return titlebar
     */
    public TitleBar getTitleBar() {
        return findTitleBar(this);
    }

    /**
     * 初始化左边信息(默认为返回按钮)
     */
    public void initLeftPanel(TitleBar titleBar) {
        // Clearing the panel first keeps a repeated setContentView from adding a second back
        // button.
        titleBar.getPanelLeft().removeAllViews();
        addBackButton(titleBar.getPanelLeft());
    }

    /**
     * 初始化右边信息(默认为空)
     */
    public void initRightPanel(TitleBar titleBar) {
        titleBar.getPanelRight().removeAllViews();
        fillRightPanel(titleBar.getPanelRight());
    }

    /**
     * 初始化中间信息(默认为空)
     */
    public void initCenterPanel(TitleBar titleBar) {
        titleBar.getPanelCenter().removeAllViews();
        fillCenterPanel(titleBar.getPanelCenter());
    }

    /**
     * 初始化
     */
    private void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        initLeftPanel(titleBar);
        initCenterPanel(titleBar);
        initRightPanel(titleBar);
    }

    /**
     * 返回按钮
     */
    public void addBackButton(LinearLayout container) {
        // With a non-null root, View.inflate attaches the layout to container and returns
        // container itself, so the lookup below searches the whole left panel.
        View backLayout = View.inflate(this, R.layout.menu_back, container);
        backLayout.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // homepage is inherited from BaseActivity; when it is set, its handleBack takes
                // over, and otherwise the normal back press runs.
                if (homepage != null) {
                    homepage.handleBack();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 填入右边信息(默认为空)
     */
    public void fillRightPanel(LinearLayout panel) {

    }

    /**
     * 填入中间控件(默认为空)
     */
    public void fillCenterPanel(LinearLayout panel) {

    }
}
