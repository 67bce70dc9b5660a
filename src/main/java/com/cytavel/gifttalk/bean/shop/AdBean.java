/*
 * Holds an advertisement's id, title, target url and two show limits: show_times for the overall
 * total and daily_show_times for a single day. The ad field nests another AdBean, so an outer
 * instance can carry the actual ad one level down through getAd.
 */
package com.cytavel.gifttalk.bean.shop;

/**
 * 广告bean
 */
public class AdBean {

    private AdBean ad;
    private int id;
    private String title;
    private int show_times; //总的显示次数
    private int daily_show_times;
    private String url;

    /**
     * Key names for a stored total show count, a last-show timestamp and today's show count. This
     * class only declares them.
     */
    public final static String AD_SHOW_COUNT = "ad_show_count";
    public final static String AD_SHOW_TIMESTAMP = "ad_show_timestamp";
    public final static String AD_TODAY_SHOW_COUNT = "ad_today_show_count";

    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowTimes() {
        return show_times;
    }

    public void setShowTimes(int show_times) {
        this.show_times = show_times;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTodayShowTimes() {
        return daily_show_times;
    }

    public void setTodayShowTimes(int times) {
        this.daily_show_times = times;
    }
}
