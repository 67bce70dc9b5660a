/*
 * Holds one coupon as strings, together with the ItemMerchant it targets, and carries it between
 * screens through a Parcel. writeToParcel and readFromParcel move the same ten strings and then
 * the target, in one fixed order. A field added to one method must be added to the other at the
 * same place. total_reduced and selected are not written, so a copy read back from a parcel has
 * them null and false.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

public class Coupon implements Parcelable {

    private String id;
    private String title;
    private String reduction;
    private String discount;
    private String upper_bound;
    private String target_type;
    private String activated_at;
    private String expired_at;
    private String html;
    private String status;

    /**
     * Travels as a nested parcelable, or as null when unset.
     */
    private ItemMerchant target;
    /** What the coupon took off an order it was used on. */
    private String total_reduced;
    /** Picked on the settlement screen; not sent or stored. */
    private transient boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReduction() {
        return reduction;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getUpperBound() {
        return upper_bound;
    }

    public void setUpperBound(String upperBound) {
        this.upper_bound = upperBound;
    }

    public String getTargetType() {
        return target_type;
    }

    public void setTargetType(String targetType) {
        this.target_type = targetType;
    }

    public String getActivatedAt() {
        return activated_at;
    }

    public void setActivatedAt(String activatedAt) {
        this.activated_at = activatedAt;
    }

    public String getExpiredAt() {
        return expired_at;
    }

    public void setExpiredAt(String expiredAt) {
        this.expired_at = expiredAt;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * There is no setter here and the parcel skips this field, so a copy made from a parcel
     * returns null.
     */
    public String getTotalReduced() {
        return total_reduced;
    }

    public ItemMerchant getTarget() {
        return target;
    }

    public void setTarget(ItemMerchant target) {
        this.target = target;
    }

    /**
     * Android looks up this static field by name when unparcelling a Coupon, so it must stay
     * public static final and be named CREATOR.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>(Coupon.class);

    @Override
    public void readFromParcel(Parcel in) {
        // Reads must follow writeToParcel one for one; since every slot is a string, swapping two
        // readString calls would swap the values without any error.
        id = in.readString();
        title = in.readString();
        reduction = in.readString();
        discount = in.readString();
        upper_bound = in.readString();
        target_type = in.readString();
        activated_at = in.readString();
        expired_at = in.readString();
        html = in.readString();
        status = in.readString();
        // ItemMerchant's class loader lets the reader find the nested class; a target written as
        // null reads back as null.
        target = in.readParcelable(ItemMerchant.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(reduction);
        dest.writeString(discount);
        dest.writeString(upper_bound);
        dest.writeString(target_type);
        dest.writeString(activated_at);
        dest.writeString(expired_at);
        dest.writeString(html);
        dest.writeString(status);
        dest.writeParcelable(target, flags);
    }
}
