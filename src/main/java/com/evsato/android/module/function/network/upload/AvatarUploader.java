package com.evsato.android.module.function.network.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evsato.android.component.util.Logger;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.QiniuToken;
import com.evsato.android.module.function.network.bean.QiniuUploadInfo;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.QiniuTokenRequest;
import com.evsato.android.module.function.network.request.QiniuUploadRequest;
import com.evsato.android.module.function.network.request.UserInfoRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedOutput;

/**
 * Uploads an avatar picture to the file store: an upload token from the API
 * (QiniuTokenRequest), then the picture to the store's upload host (QiniuUploadRequest), which
 * answers the key of the stored file (its URL).
 */
public class AvatarUploader {

    /** The file store's upload host. */
    public static final String UPLOAD_HOST = "https://www.giftshop.example/upload";

    /**
     * Uploads the picture and makes it the signed-in user's avatar (UserInfoRequest.updateAvatar);
     * the callback gets the updated user, or the failure of whichever request failed.
     */
    public static void upload(final Context context, File file,
                              final ApiCallback<ApiObject<User>> callback) {
        // The part is always labelled image/jpeg, whatever format the file really has.
        uploadToStore(context, new TypedFile("image/jpeg", file), new ApiCallback<QiniuUploadInfo>(context) {
            @Override
            public void onSuccess(QiniuUploadInfo info, Response response) {
                // Runs only after the store has answered. The store's key becomes the avatar, and
                // updateAvatar's success and failure go straight to the caller's callback.
                ApiClient.create(context, UserInfoRequest.class).updateAvatar(info.getKey(), callback);
            }

            @Override
            public void failure(RetrofitError error) {
                // A token failure and a store failure both reach the caller as the RetrofitError.
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches the picture at url (an avatar on another site) and uploads it to the file store;
     * the callback gets the stored file's key, or onUploadFailed.
     */
    public static void upload(final Context context, final String url, final AvatarUploadCallback callback) {
        // Android refuses network work on the main thread, so the download runs on its own thread.
        // The token request, the upload and every callback run back on the main thread through
        // this handler.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The whole picture is held in memory; null on any failure.
                final byte[] picture = download(url);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download stops here, before any token is requested.
                        if (picture == null) {
                            callback.onUploadFailed();
                            return;
                        }
                        uploadToStore(context, new TypedByteArray("image/jpeg", picture),
                                new ApiCallback<QiniuUploadInfo>(context) {
                                    @Override
                                    public void onSuccess(QiniuUploadInfo info, Response response) {
                                        // Called even when the caller's screen is gone;
                                        // getCallerContext is then null, so the callback must
                                        // check it.
                                        callback.onUploadSuccess(info);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // The RetrofitError is dropped; the caller learns only
                                        // that the upload failed.
                                        callback.onUploadFailed();
                                    }
                                });
                    }
                });
            }
        }, "avatar-download").start();
    }

    /** Gets an upload token, then sends the picture with it. */
    private static void uploadToStore(final Context context, final TypedOutput picture,
                                      final ApiCallback<QiniuUploadInfo> callback) {
        ApiClient.create(context, QiniuTokenRequest.class).getUpToken(new ApiCallback<ApiObject<QiniuToken>>(context) {
            @Override
            public void onSuccess(ApiObject<QiniuToken> result, Response response) {
                // Built for each upload, aimed at UPLOAD_HOST rather than the API.
                QiniuUploadRequest store = ApiClient.create(context, QiniuUploadRequest.class, UPLOAD_HOST);
                // No key: the file store names the file itself.
                String token = result.getData().getToken();
                // uploadToStore is only ever given a TypedFile or a TypedByteArray, so the cast in
                // the else branch holds; each type has its own upload overload.
                if (picture instanceof TypedFile) {
                    store.upload(null, token, (TypedFile) picture, callback);
                } else {
                    store.upload(null, token, (TypedByteArray) picture, callback);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Without a token nothing is sent to the store.
                callback.failure(error);
            }
        });
    }

    /** The bytes at url, or null when they could not be read. */
    private static byte[] download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The stream is closed first; finally then disconnects, even when reading throws.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Stops at -1, the end of the stream. A read into this non-empty buffer blocks
                // rather than return 0.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Logger.log("avatar download failed: " + e);
            return null;
        }
    }

    /**
     * Told the result of {@link #upload(Context, String, AvatarUploadCallback)}; holds the caller
     * weakly, so a screen that is gone is not kept alive (getCallerContext is then null).
     */
    public abstract static class AvatarUploadCallback {

        private final WeakReference<Context> callerContext;

        public AvatarUploadCallback(Context context) {
            this.callerContext = new WeakReference<>(context);
        }

        /**
         * Null once the caller has been garbage collected.
         */
        public Context getCallerContext() {
            return callerContext.get();
        }

        public abstract void onUploadSuccess(QiniuUploadInfo info);

        public abstract void onUploadFailed();
    }
}
