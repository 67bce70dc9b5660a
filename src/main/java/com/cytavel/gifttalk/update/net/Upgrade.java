/*
 * Holds the server's upgrade answer plus two flags the client fills in. UpgradeThread sets both
 * isUpdate and mastUpdate when the supported version exceeds the installed version code, and only
 * isUpdate when just the current version does. The object then travels inside events to the dialog
 * and download code. CHECK_UPGRADE and AUTO_UPGRADE are the values carried by the receiver's
 * upgrade_mode extra.
 */
package com.cytavel.gifttalk.update.net;

import java.io.Serializable;

/**
 * - current_version： 当前版本号
 * supported_version： 支持版本号：如果当前版本号小于支持版本号，就需要强制更新。如果支持版本号为 0，则不用强制更新。
 * update_info： 更新信息 update_url： 更新 url
 *
 */
public class Upgrade  implements Serializable {

    /**
     * Mode for a check the user asked for: results are always shown and the opt-out is ignored.
     * Any other value, such as AUTO_UPGRADE, respects the opt-out.
     */
    public static final int CHECK_UPGRADE = 0;
    public static final int AUTO_UPGRADE = 1;


    private boolean isUpdate;
    private int current_version;
    private int supported_version;
    private String update_info;
    private String update_url;
    private boolean mastUpdate;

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
