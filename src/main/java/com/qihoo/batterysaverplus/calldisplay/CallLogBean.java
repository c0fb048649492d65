/*
 * Holds one call-log entry and carries it through an Intent as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order. callData is written as its millisecond time,
 * with -1 standing for null, while date keeps the raw call-log timestamp.
 */
package com.qihoo.batterysaverplus.calldisplay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 一条通话记录的数据
 */

public class CallLogBean implements Parcelable {

    public String callName;//通话人姓名
    public String callNum;//通话人号码
    /**
     * In seconds, read from the call log's DURATION column.
     */
    public long callDuration; //通话持续时间 /s
    /**
     * Set by CallDisplayHelper from date, so both describe the same instant.
     */
    public Date callData; //通话时间
    public int callType; //通话类型
    public long date; //通话时刻
    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callName);
        dest.writeString(callNum);
        dest.writeLong(callDuration);
        // -1 marks a null callData, so a Date of exactly -1 ms would read back as null.
        dest.writeLong(this.callData != null ? this.callData.getTime() : -1);
        dest.writeInt(callType);
        dest.writeLong(date);
    }

    
    public CallLogBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing one order without
     * the other mixes up the values.
     */
    protected CallLogBean(Parcel in) {
        this.callName = in.readString();
        this.callNum = in.readString();
        this.callDuration = in.readLong();
        long tmpCallData = in.readLong();
        this.callData = tmpCallData == -1 ? null : new Date(tmpCallData);
        this.callType = in.readInt();
        this.date = in.readLong();
    }

    public static final Parcelable.Creator<CallLogBean> CREATOR = new Parcelable.Creator<CallLogBean>() {
        @Override
        public CallLogBean createFromParcel(Parcel source) {
            return new CallLogBean(source);
        }

        @Override
        public CallLogBean[] newArray(int size) {
            return new CallLogBean[size];
        }
    };

    @Override
    public String toString() {
        return "CallLogBean{" +
                "callName='" + callName + '\'' +
                ", callNum='" + callNum + '\'' +
                ", callDuration=" + callDuration +
                ", callData=" + callData +
                ", callType=" + callType +
                ", date=" + date +
                '}';
    }
}
