/*
 * Carries one optimization choice and its figures from the planner through the scheduler to the
 * result screen, and can be written to a Parcel. Which before and after fields are filled depends
 * on the check: the cleanup check fills the long pair, and the other checks fill the int pair. The
 * Parcel constructor reads fields in the same order that writeToParcel writes them.
 */
package com.qihoo.batterysaverplus.optimization;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 优化类型Bean
 */

public class OptimizeType implements Parcelable {
    private int type;
    /**
     * Used only by the planner, where a higher value is picked first.
     */
    private int priority;
    private int problemValue;
    private long problemLongValue;
    private int result;
    private long longResult;
    /**
     * setOptimizePkgs copies entries into this list, so later changes to the caller's list do not
     * show up here.
     */
    private List<String> optimizePkgs = new ArrayList<>();

    public OptimizeType(int type) {
        this.type = type;
    }

    /**
     * Must read in exactly the order writeToParcel writes; createStringArrayList gives null when a
     * null list was written, which setOptimizePkgs handles by creating a new list.
     */
    protected OptimizeType(Parcel in) {
        type = in.readInt();
        priority = in.readInt();
        problemValue = in.readInt();
        problemLongValue = in.readLong();
        result = in.readInt();
        longResult = in.readLong();
        optimizePkgs = in.createStringArrayList();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setProblemValue(int value) {
        this.problemValue = value;
    }

    public int getProblemValue() {
        return problemValue;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setProblemLongValue(long value) {
        this.problemLongValue = value;
    }

    public long getProblemLongValue() {
        return problemLongValue;
    }

    public void setLongResult(long result) {
        this.longResult = result;
    }

    public long getLongResult() {
        return longResult;
    }

    public void setOptimizePkgs(List<String> list) {
        if (optimizePkgs == null) {
            optimizePkgs = new ArrayList<>();
        }
        optimizePkgs.clear();
        // Replaces the contents rather than appending to them, so each check leaves only its
        // latest packages.
        optimizePkgs.addAll(list);
    }

    public List<String> getOptimizePkgs() {
        return optimizePkgs;
    }

    @Override
    public String toString() {
        String typeStr = "";
        // Unknown codes leave the label empty, and the no-optimize code gets a label of its own.
        switch (type) {
            case OptimizationPlanner.TYPE_COOLING:
                typeStr = "降温";
                break;
            case OptimizationPlanner.TYPE_BOOST:
                typeStr = "加速";
                break;
            case OptimizationPlanner.TYPE_CLEANUP:
                typeStr = "清理";
                break;
            case OptimizationPlanner.TYPE_SAVE_BATTERY:
                typeStr = "省电";
                break;
            case OptimizationPlanner.NO_OPTIMIZE_TYPE:
                typeStr = "保护期";
                break;
            default:
                break;
        }
        return "类型:" + typeStr + ", 优先级:" + priority;
    }

    /**
     * Parcelable requires this static field; it rebuilds objects through the Parcel constructor.
     */
    public static final Creator<OptimizeType> CREATOR = new Creator<OptimizeType>() {
        @Override
        public OptimizeType createFromParcel(Parcel in) {
            return new OptimizeType(in);
        }

        @Override
        public OptimizeType[] newArray(int size) {
            return new OptimizeType[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(priority);
        dest.writeInt(problemValue);
        dest.writeLong(problemLongValue);
        dest.writeInt(result);
        dest.writeLong(longResult);
        // The package list is written last; the Parcel constructor reads it last as well.
        dest.writeStringList(optimizePkgs);
    }
}
