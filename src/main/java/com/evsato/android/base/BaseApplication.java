/*
 * Application subclass whose startup adds nothing beyond the platform's own onCreate.
 */
package com.evsato.android.base;

import android.app.Application;

public class BaseApplication extends Application {

    //=======================Application Override===============================================
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
