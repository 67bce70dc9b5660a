/*
 * Builds https base URIs for either the main API or the shop API, optionally followed by a version
 * segment. A static factory picks the authority, V1 or V2 appends a segment to the instance's
 * builder and returns the same instance for chaining, and build or buildURI produces the result.
 */
package com.cytavel.gifttalk.network.base;

import android.net.Uri;

import com.fissionapp.FissionAppConfig;

import java.net.URI;
import java.net.URISyntaxException;

public class Host {
    public static final String URI_SCHEME = "https";

    /**
     * Not final, so it can be reassigned at runtime; Api() reads the current value on each call.
     */
    public static String URI_AUTHORITY = FissionAppConfig.URI_AUTHORITY;
    public static String URI_SHOP_AUTHORITY = "api.shop.example";
    private static final String V1 = "v1";
    private static final String V2 = "v2";

    /**
     * Each V1 or V2 call appends to this one builder, so calling V1 twice gives a path of v1/v1.
     */
    private Uri.Builder mBuilder = new Uri.Builder();

    protected Host(String authority) {
        mBuilder.scheme(URI_SCHEME)
                .authority(authority);

    }

    public static Host Api() {
        return new Host(URI_AUTHORITY);
    }

    public static Host ShopApi() {
        return new Host(URI_SHOP_AUTHORITY);
    }
    public Host V1() {
        mBuilder.appendPath(V1);
        return this;
    }

    public Host V2() {
        mBuilder.appendPath(V2);
        return this;
    }

    public Uri build() {
        return mBuilder.build();
    }

    /**
     * If the string fails to parse as a java.net.URI, the URISyntaxException is dropped and null
     * is returned, so callers must handle null.
     */
    public URI buildURI() {
        URI uri = null;
        try {
            uri = new URI(build().toString());
        } catch (URISyntaxException ignore) {

        }
        return uri;
    }

}
