/*
 * Holds one spec of a SKU as a title and property pair, plus two values local to the device, and
 * copies only the pair through an Android Parcel.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * One spec of a SKU: its name and value (e.g. colour: red).
 */
public class Specs implements Parcelable {

    private String title;
    private String property;
    // 本地状态：可选与属性图片，不来自服务器
    private transient boolean enable = true;
    /**
     * Gson skips transient fields by default, and the parcel methods do not write these two, so a
     * copy read from a parcel does not carry them.
     */
    private transient String url;

    public String getTitle() {
        return title;
    }

    public String getProperty() {
        return property;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Two specs are the same when name and value match. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Specs)) {
            return false;
        }
        Specs other = (Specs) o;
        // TextUtils.equals treats two nulls as equal, so specs whose title and property are both
        // null match each other.
        return android.text.TextUtils.equals(title, other.title) && android.text.TextUtils.equals(property, other.property);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: title colour and property red hash as the string colour:red, and a
        // null part becomes the text null.
        return (title + ":" + property).hashCode();
    }

    public static final Creator<Specs> CREATOR = new Creator<>(Specs.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(property);
    }

    @Override
    public void readFromParcel(Parcel in) {
        title = in.readString();
        property = in.readString();
    }
}
