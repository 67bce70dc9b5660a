/*
 * Serializable wrapper around one Splash, so the billboard serializes together with its splash.
 */
package com.cytavel.gifttalk.bean;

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
