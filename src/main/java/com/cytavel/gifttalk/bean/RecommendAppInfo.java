/*
 * Holds one recommended app as five strings: a title, a subtitle, an icon URL, a download URL and
 * a schema string. The getters and setters use camel-case names while the fields keep underscores.
 * Nothing here checks or parses any of the values.
 */
package com.cytavel.gifttalk.bean;

public class RecommendAppInfo {
    private String download_url;
    private String icon_url;
    private String schema;
    private String subtitle;
    private String title;

    public String getDownloadUrl() {
        return download_url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.download_url = downloadUrl;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public void setIconUrl(String iconUrl) {
        this.icon_url = iconUrl;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
