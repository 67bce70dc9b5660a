package com.evsato.android.base.router;

import android.content.Context;
import android.net.Uri;

/**
 * Builds a route uri (scheme, host, path, query) and opens it with {@link UriRouter}.
 */
public class RouteBuilder {

    private final Context context;
    private final Uri.Builder builder = new Uri.Builder();
    /**
     * Stays null until build() runs; once built, later scheme, host, path or param calls do not
     * change it unless build() is called again.
     */
    private Uri uri;

    public RouteBuilder(Context context) {
        this.context = context;
    }

    public RouteBuilder scheme(String scheme) {
        builder.scheme(scheme);
        return this;
    }

    public RouteBuilder host(String host) {
        builder.authority(host);
        return this;
    }

    public RouteBuilder path(String path) {
        builder.path(path);
        return this;
    }

    public RouteBuilder param(String key, String value) {
        // Each call appends, so the same key given twice gives two parameters; the value is
        // encoded by Uri.Builder.
        builder.appendQueryParameter(key, value);
        return this;
    }

    public RouteBuilder param(String key, boolean value) {
        // The value goes in as the text "true" or "false".
        builder.appendQueryParameter(key, String.valueOf(value));
        return this;
    }

    /**
     * Makes the uri from the parts given so far.
     */
    public RouteBuilder build() {
        uri = builder.build();
        return this;
    }

    /**
     * Opens the built uri, building it first if build() was not called.
     *
     * @return whether a route matched and ran without error
     */
    public boolean open() {
        // Builds only once, so open() after an explicit build() opens that uri even if parts were
        // changed afterwards.
        if (uri == null) {
            build();
        }
        return UriRouter.open(context, uri).isHandled();
    }
}
