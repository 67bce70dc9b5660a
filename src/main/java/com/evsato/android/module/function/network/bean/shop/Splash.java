/*
 * Holds one splash-screen entry as a Serializable bean: a duration, start and end times, an image
 * URL and a link URL, each reached through its own getter and setter.
 */
package com.evsato.android.module.function.network.bean.shop;

import java.io.Serializable;

/**
 * 闪屏图
 */
public class Splash implements Serializable {

    private int duration;
    /**
     * The setters take any long, so nothing here keeps end_at after start_at.
     */
    private long end_at;
    private String image_url;
    private long start_at;
    private String url;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public long getStart_at() {
        return start_at;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
