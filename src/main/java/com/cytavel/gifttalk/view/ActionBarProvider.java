package com.cytavel.gifttalk.view;

import com.evsato.android.component.view.TitleBar;

/**
 * A screen with a title bar whose left, right and centre panels it fills itself.
 */
public interface ActionBarProvider {

    /**
     * The bar that the three init methods fill in.
     */
    TitleBar getYaActionBar();

    /**
     * Each init method fills only its own panel of the bar.
     */
    void initLeftPanel();

    void initRightPanel();

    void initCenterPanel();
}
