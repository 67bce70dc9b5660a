package com.evsato.android.module.function.network.bean;

/**
 * Upload token for the file store; QiniuUploadRequest.upload sends it as the "token" part.
 */
public class QiniuToken {
    private String token;

    /**
     * AvatarUploader asks for a new token for every upload and never reuses one.
     */
    public String getToken() {
        return token;
    }
}
