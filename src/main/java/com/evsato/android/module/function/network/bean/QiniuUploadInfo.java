package com.evsato.android.module.function.network.bean;

/**
 * Reply of the file store to an upload: the key the file was stored under.
 */
public class QiniuUploadInfo {
    private String key;

    /**
     * AvatarUploader hands this key to UserInfoRequest.updateAvatar as the new avatar.
     */
    public String getKey() {
        return key;
    }
}
