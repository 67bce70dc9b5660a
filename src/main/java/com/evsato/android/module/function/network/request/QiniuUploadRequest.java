/*
 * Multipart POST to the root path with key, token and file parts; the reply is parsed directly
 * into QiniuUploadInfo rather than an ApiObject.
 */
package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.QiniuUploadInfo;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * 七牛文件上传
 */
public interface QiniuUploadRequest {

    @Multipart
    @POST("/")
    void upload(@Part("key") String key,
                @Part("token") String token,
                @Part("file") TypedFile file,
                ApiCallback<QiniuUploadInfo> callback);


    /**
     * The same request, but the file part is taken from bytes in memory instead of a file on disk.
     */
    @Multipart
    @POST("/")
    void upload(@Part("key") String key,
                @Part("token") String token,
                @Part("file") TypedByteArray data,
                ApiCallback<QiniuUploadInfo> callback);

}
