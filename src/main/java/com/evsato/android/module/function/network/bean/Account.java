/*
 * Plain holder for an existence flag and a token string, set and read only through its accessors.
 */
package com.evsato.android.module.function.network.bean;

public class Account {

    private boolean exist;

    private String  token;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
