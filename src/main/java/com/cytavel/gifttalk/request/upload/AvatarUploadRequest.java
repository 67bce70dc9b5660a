package com.cytavel.gifttalk.request.upload;

import android.content.Context;

import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.QiniuToken;
import com.evsato.android.module.function.network.upload.AvatarUploader;
import com.octo.android.robospice.request.SpiceRequest;
import com.tietie.foundation.io.FileUploader;

import java.io.File;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * Uploads an avatar picture to the file store (RoboSpice): an upload token from the API, then
 * the picture under the given key; the result holds the stored file's key (its URL).
 */
public class AvatarUploadRequest extends SpiceRequest<FileUploader.UploadResult> {

    private final Context context;
    private final File file;
    private final String key;

    public AvatarUploadRequest(Context context, File file, String key) {
        super(FileUploader.UploadResult.class);
        // Kept as the application context, so the request holds on to no screen.
        this.context = context.getApplicationContext();
        this.file = file;
        this.key = key;
    }

    /**
     * A new key in the folder for the file: the time of the upload keeps each picture apart.
     */
    public static String createKey(String folder, File file) {
        // Folder "avatars", file "me.png" at 1234 ms gives "avatars/1234_me.png.jpg"; ".jpg" is
        // always added, even after an existing extension, and the same name in the same
        // millisecond gives the same key.
        return folder + "/" + System.currentTimeMillis() + "_" + file.getName() + ".jpg";
    }

    @Override
    public FileUploader.UploadResult loadDataFromNetwork() throws Exception {
        // A fresh upload token on every run, fetched from the API host before the upload starts.
        String token = ApiClient.create(context, TokenService.class).getUpToken().getData().getToken();
        // The picture goes to AvatarUploader.UPLOAD_HOST, not to the API host.
        StoreService store = ApiClient.create(context, StoreService.class, AvatarUploader.UPLOAD_HOST);
        // Sent as image/jpeg whatever the file holds.
        return store.upload(key, token, new TypedFile("image/jpeg", file));
    }

    interface TokenService {
        @POST("/uptoken")
        ApiObject<QiniuToken> getUpToken();
    }

    interface StoreService {
        @Multipart
        @POST("/")
        FileUploader.UploadResult upload(@Part("key") String key, @Part("token") String token,
                                         @Part("file") TypedFile file);
    }
}
