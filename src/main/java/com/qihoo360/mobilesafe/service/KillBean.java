/*
 * Carries a package name and its memory across processes as a Parcelable; the parcel holds the
 * string, then the long.
 */
package com.qihoo360.mobilesafe.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A package to end and the memory (KB) it holds.
 */
public class KillBean implements Parcelable {

    public String packageName;
    public long memory;

    public KillBean(String packageName, long memory) {
        this.packageName = packageName;
        this.memory = memory;
    }

    /**
     * Must read in the same order writeToParcel writes, or the long is read from the wrong place.
     */
    protected KillBean(Parcel in) {
        packageName = in.readString();
        memory = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(memory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<KillBean> CREATOR = new Creator<KillBean>() {
        @Override
        public KillBean createFromParcel(Parcel in) {
            return new KillBean(in);
        }

        @Override
        public KillBean[] newArray(int size) {
            return new KillBean[size];
        }
    };
}
