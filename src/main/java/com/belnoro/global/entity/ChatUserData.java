package com.belnoro.global.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * The user data sent with each chat message (UserData): the read id, the department and the
 * robot address. Apps extend it with their own fields, which go out on the wire as well.
 */
@Keep
public class ChatUserData implements Parcelable {
    private String readid;
    private String dept;
    private String robot;

    public ChatUserData() {
    }

    protected ChatUserData(Parcel in) {
        readid = in.readString();
        dept = in.readString();
        robot = in.readString();
    }

    public String getReadid() {
        return readid;
    }

    public void setReadid(String readid) {
        this.readid = readid;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getRobot() {
        return robot;
    }

    public void setRobot(String robot) {
        this.robot = robot;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(readid);
        dest.writeString(dept);
        dest.writeString(robot);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatUserData> CREATOR = new Creator<ChatUserData>() {
        @Override
        public ChatUserData createFromParcel(Parcel in) {
            return new ChatUserData(in);
        }

        @Override
        public ChatUserData[] newArray(int size) {
            return new ChatUserData[size];
        }
    };
}
