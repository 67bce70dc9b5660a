/*
 * Describes one notification entry: its creation time, a string id, a read flag, the Operator that
 * triggered it, the Target it points at, and an int type. It fulfils the Id contract through getId
 * and setId. It is flattened to a Parcel field by field, and readFromParcel mirrors
 * writeToParcel's order.
 */
package com.cytavel.gifttalk.bean.notification;

import android.os.Parcel;

import com.evsato.android.module.function.network.bean.base.Id;
import com.cytavel.gifttalk.model.Parcelable;
import com.evsato.android.module.function.network.bean.notification.Operator;
import com.evsato.android.module.function.network.bean.notification.Target;

public class NotificationInfo implements Id, Parcelable {

    private long created_at;
    private String id;
    private boolean is_read;
    private Operator operator;
    private Target target;
    private int type;

    public long getCreateAt() {
        return created_at;
    }

    public void setCreateAt(long createdAt) {
        this.created_at = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public boolean isRead() {
        return is_read;
    }

    public void setIsRead(boolean isRead) {
        this.is_read = isRead;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(created_at);
        dest.writeString(id);
        // The boolean is stored as byte 1 or 0, and the reader treats only 1 as true.
        dest.writeByte((byte) (is_read ? 1 : 0));
        // Operator and Target are written as nested Parcelables. writeParcelable records each
        // one's class name, and a null reference comes back as null.
        dest.writeParcelable(operator, flags);
        dest.writeParcelable(target, flags);
        dest.writeInt(type);
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<>(NotificationInfo.class);

    @Override
    public void readFromParcel(Parcel in) {
        created_at = in.readLong();
        id = in.readString();
        is_read = in.readByte() == 1;
        // Each nested object is read with its own class's loader so that the recorded class name
        // can be resolved.
        operator = in.readParcelable(Operator.class.getClassLoader());
        target = in.readParcelable(Target.class.getClassLoader());
        type = in.readInt();
    }
}
