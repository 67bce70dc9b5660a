/*
 * Serializable wrapper around one Splash value; serializing it succeeds only if the Splash it
 * holds is serializable too.
 */
package com.evsato.android.module.function.network.bean;

import com.evsato.android.module.function.network.bean.shop.Splash;

import java.io.Serializable;

public class Billboard implements Serializable {
    private Splash splash;

    public Splash getSplash() {
        return splash;
    }

    public void setSplash(Splash splash) {
        this.splash = splash;
    }
}
