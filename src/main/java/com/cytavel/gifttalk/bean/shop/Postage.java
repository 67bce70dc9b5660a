/*
 * Holds one shipping option of an order and copies it through an Android Parcel; the select status
 * is the only field that can change after loading.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * A shipping option of an order; selectStatus 1 marks the chosen one.
 */
public class Postage implements Parcelable {

    private String id;
    private String title;
    private String amount_notation;
    /**
     * CheckoutUtils.toPostagesJson takes the last option of a group whose value is 1 and falls
     * back to the group's first option when none is. If a group holds several 1s, the last of them
     * is the one chosen.
     */
    private int select_status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount_notation() {
        return amount_notation;
    }

    public int getSelectStatus() {
        return select_status;
    }

    public void setSelectStatus(int selectStatus) {
        this.select_status = selectStatus;
    }

    public static final Creator<Postage> CREATOR = new Creator<>(Postage.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(amount_notation);
        dest.writeInt(select_status);
    }

    @Override
    public void readFromParcel(Parcel in) {
        id = in.readString();
        title = in.readString();
        amount_notation = in.readString();
        select_status = in.readInt();
    }
}
