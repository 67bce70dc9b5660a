/*
 * Exposes a ConfigStore through the ContentProvider interface. getType reads a value addressed by
 * the first two URI path segments, and insert writes a key/value pair with a group number taken
 * from ContentValues. The store is fetched in onCreate, so a call made while it is null does
 * nothing. Query, delete and update return null or zero.
 */
package com.evsato.android.component.accessor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public class ConfigProvider extends ContentProvider {
    private ConfigStore config;

    @Override
    public boolean onCreate() {
        config = ConfigStore.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        return null;
    }

    @Override
    public String getType(Uri uri) {
        String result = null;
        List<String> path = uri.getPathSegments();
        // Needs at least two path segments: for /a/b it passes "a" and "b" to getValue, while a
        // single segment yields null.
        if (path != null && path.size() > 1) {
            if (config != null)
                result = config.getValue(path.get(0), path.get(1));
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String key = (String) values.get("config_key");
        String value = (String) values.get("config_value");
        // cong_what must hold a decimal string; a missing entry or non-numeric text throws here,
        // before the store is touched.
        int group = Integer.valueOf((String) values.get("cong_what"));
        if (config != null)
            config.put(key, value, group);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        return 0;
    }
}
