/*
 * Defines integer codes for the sending and receiving states of a message. The values run from 2
 * to 7 but are not ordered by stage; SENDING is 4 while SEND_SUCC is 2. Compare codes by name, not
 * by numeric range. The Parcelable part carries no instance state.
 */
package com.belnoro.global.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public final class MessageStatus implements Parcelable, Cloneable {
    /**
     * 发送中
     */
    public final static int SENDING = 4;
    /**
     * 发送成功
     */
    public final static int SEND_SUCC = 2;
    /**
     * 发送失败
     */
    public final static int SEND_FAILED = 3;
    /**
     * 接收中
     */
    public final static int RECEIVERING = 7;
    /**
     * 接收失败
     */
    public final static int RECEIVER_FAILED = 5;
    /**
     * 接收成功
     */
    public final static int RECEIVER_SUCCESS = 6;

    /**
     * Reads nothing, matching writeToParcel, which writes nothing, so a parceled MessageStatus is
     * empty.
     */
    protected MessageStatus(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MessageStatus> CREATOR = new Creator<MessageStatus>() {
        @Override
        public MessageStatus createFromParcel(Parcel in) {
            return new MessageStatus(in);
        }

        @Override
        public MessageStatus[] newArray(int size) {
            return new MessageStatus[size];
        }
    };


}
