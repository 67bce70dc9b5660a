/*
 * Carries one notification: creation time, id, read flag, sending Operator, Target and an int
 * type. It implements Id through getId and setId, and Parcelable so it can travel in a Parcel.
 * writeToParcel and the private Parcel constructor must handle the six fields in the same order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.evsato.android.module.function.network.bean.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsato.android.module.function.network.bean.base.Id;

public class NotificationInfo implements Parcelable, Id {

    private long created_at; // 创建时间
    private String id; // 消息的id
    private boolean is_read; // 是否已读
    private Operator operator; // 发送消息的用户
    private Target target; // 目标 内容包括post，item甚至还有评论
    private int type; // 消息类型 int

    public long getCreateAt() {
        return created_at;
    }

    public void setCreateAt(long create_at) {
        this.created_at = create_at;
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

    public void setIsRead(boolean is_read) {
        this.is_read = is_read;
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
        // This write order is the Parcel layout. The constructor below reads in exactly this
        // sequence, so changing the order on one side garbles every field after the change.
        dest.writeLong(this.created_at);
        dest.writeString(this.id);
        // The flag travels as byte 1 or 0, and reading treats any non-zero byte as true.
        dest.writeByte(is_read ? (byte) 1 : (byte) 0);
        // Nested Parcelables are written with flags 0, not the flags passed in. A null operator or
        // target is written as null and reads back as null.
        dest.writeParcelable(this.operator, 0);
        dest.writeParcelable(this.target, 0);
        dest.writeInt(this.type);
    }

    public NotificationInfo() {
    }

    private NotificationInfo(Parcel in) {
        this.created_at = in.readLong();
        this.id = in.readString();
        this.is_read = in.readByte() != 0;
        // The class loaders let readParcelable resolve the nested class names that writeParcelable
        // stored.
        this.operator = in.readParcelable(Operator.class.getClassLoader());
        this.target = in.readParcelable(Target.class.getClassLoader());
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<NotificationInfo> CREATOR = new Parcelable.Creator<NotificationInfo>() {
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };
}
