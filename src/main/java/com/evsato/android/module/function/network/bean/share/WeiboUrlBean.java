/*
 * Holds one short-link conversion entry: short URL, original long URL, a business type string and
 * a result flag. The accessors rename the snake_case fields; getType and setType read and write
 * object_type.
 */
package com.evsato.android.module.function.network.bean.share;

public class WeiboUrlBean {

    private String url_short; // 短连接
    private String url_long; // 长链接，原始连接
    private String object_type; // 该连接是那个业务。如“短微博”
    private boolean result; // 返回结果

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getUrlShort() {
        return url_short;
    }

    public void setUrlShort(String url_short) {
        this.url_short = url_short;
    }

    public String getUrlLong() {
        return url_long;
    }

    public void setUrlLong(String url_long) {
        this.url_long = url_long;
    }

    public String getType() {
        return object_type;
    }

    public void setType(String object_type) {
        this.object_type = object_type;
    }

    @Override
    public String toString() {
        // The boolean result is quoted like the strings, and null strings print as null; for
        // example, result true prints as result='true'.
        return "WeiboUrlBean{" +
                "urlShort='" + url_short + '\'' +
                ", urlLong='" + url_long + '\'' +
                ", type='" + object_type + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
