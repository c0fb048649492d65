package com.qihoo360.mobilesafe.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One running app found by a process scan: its package, process ids, memory in KB and how the
 * scan rates it (flag).
 */
public class ProcessInfo implements Parcelable {

    /** Background app the scan recommends to end. */
    public static final int FLAG_RECOMMENDED = 0;
    /** Running in the foreground or seen by the user: not recommended. */
    public static final int FLAG_IN_USE = 1;
    /** System app. */
    public static final int FLAG_SYSTEM = 2;
    /** On the white list or this app: never ended. */
    public static final int FLAG_PROTECTED = 3;

    public String packageName;
    public int[] pids;
    public int useMemory;
    public int flag;

    public ProcessInfo(String packageName, int[] pids, int useMemory, int flag) {
        this.packageName = packageName;
        this.pids = pids;
        this.useMemory = useMemory;
        this.flag = flag;
    }

    protected ProcessInfo(Parcel in) {
        packageName = in.readString();
        pids = in.createIntArray();
        useMemory = in.readInt();
        flag = in.readInt();
    }

    public boolean isRecommentToKill() {
        return flag == FLAG_RECOMMENDED;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeIntArray(pids);
        dest.writeInt(useMemory);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
        @Override
        public ProcessInfo createFromParcel(Parcel in) {
            return new ProcessInfo(in);
        }

        @Override
        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }
    };
}
