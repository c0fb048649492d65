/*
 * Parcelable holder for one optimization result: its type, result text and count of cleanable
 * items. writeToParcel and the Parcel constructor must keep the same order (type, result, count),
 * or the fields read back swapped. The type is written as its enum ordinal, with -1 meaning null,
 * so reordering OptimizationType's constants changes how parceled values are read.
 */
package com.qihoo.batterysaverplus.optimization;

import android.os.Parcel;
import android.os.Parcelable;

public class OptimizationBean implements Parcelable {
    public static final Parcelable.Creator<OptimizationBean> CREATOR = new Parcelable.Creator<OptimizationBean>() {
        @Override
        public OptimizationBean createFromParcel(Parcel source) {
            return new OptimizationBean(source);
        }

        @Override
        public OptimizationBean[] newArray(int size) {
            return new OptimizationBean[size];
        }
    };
    public int cleanableCount;
    public String result;
    public OptimizationType type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.result);
        dest.writeInt(this.cleanableCount);
    }

    public OptimizationBean() {
    }

    protected OptimizationBean(Parcel in) {
        OptimizationType optimizationType;
        int tmpType = in.readInt();
        if (tmpType == -1) {
            optimizationType = null;
        } else {
            // A value outside the enum's range throws ArrayIndexOutOfBoundsException rather than
            // producing a null type.
            optimizationType = OptimizationType.values()[tmpType];
        }
        this.type = optimizationType;
        this.result = in.readString();
        this.cleanableCount = in.readInt();
    }
}
