package com.evsato.android.module.homepage.listener;

/**
 * Takes over the title bar's back button of a TitleBaseActivity (see BaseActivity.setHomepage).
 */
public interface BackPressListener {

    void handleBack();
}
