/*
 * Holds the reply of the update check: the latest and minimum supported version codes from the
 * server, the update text and the download URL. It also carries two flags that UpgradeThread sets
 * after comparing these codes with the installed version. The class is Serializable.
 */
package com.evsato.android.module.function.upgrade.net;

import java.io.Serializable;

/**
 * 检查招待更新的返回类
 */
public class Upgrade implements Serializable {

    public static final int CHECK_UPGRADE = 0;
    public static final int AUTO_UPGRADE = 1;


    /**
     * Set to true by UpgradeThread when the supported or latest version code is above the
     * installed one.
     */
    private boolean isUpdate;
    /**
     * Set to true only when the minimum supported version is above the installed one, meaning the
     * installed build is no longer supported.
     */
    private boolean mastUpdate;
    /**
     * Latest version code; besides the version comparison, DownloadThread turns it into a string
     * to build the cache key together with the URL.
     */
    private int current_version;
    private int supported_version;
    private String update_info;
    private String update_url;

    public boolean isMastUpdate() {
        return mastUpdate;
    }

    public void setMastUpdate(boolean mastUpdate) {
        this.mastUpdate = mastUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(int current_version) {
        this.current_version = current_version;
    }

    public int getSupported_version() {
        return supported_version;
    }

    public void setSupported_version(int supported_version) {
        this.supported_version = supported_version;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

}
