/*
 * Holds one splash entry: an image URL, a link URL, a display duration, and start and end values.
 * It is Serializable so that a Billboard holding it can be serialized along with it.
 */
package com.cytavel.gifttalk.bean;

import java.io.Serializable;

public class Splash implements Serializable {
    /**
     * Nothing here checks the duration or compares start_at with end_at; callers must apply those
     * values themselves.
     */
    private int duration;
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
