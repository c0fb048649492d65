/*
 * Task record that round-trips through a ';;'-joined string of seven fields, ordered by the INDEX_
 * constants. makeString writes the fields in that order and parseFromString reads them back by
 * position, so the two must change together. mergeTask combines a fresh run with a stored record,
 * summing the counters and taking everything else from the stored one.
 */
package com.qihoo.batterysaverplus.extratime.task;

import java.io.Serializable;

public class Task implements Serializable {

    /**
     * Separates the fields of a serialized task and the entries of TaskRepository's stored name
     * list. A name containing ";;" would split into extra parts.
     */
    public static final String SPLITER = ";;";

    public static final int INDEX_NAME = 0;
    public static final int INDEX_USERCOUNT = INDEX_NAME + 1;
    public static final int INDEX_EXTENDED = INDEX_USERCOUNT + 1;
    public static final int INDEX_RUNCOUNT = INDEX_EXTENDED + 1;
    public static final int INDEX_ACTIVATEDDATE = INDEX_RUNCOUNT + 1;
    public static final int INDEX_ACTIVATEDDAYS = INDEX_ACTIVATEDDATE + 1;
    public static final int INDEX_TYPE = INDEX_ACTIVATEDDAYS + 1;
    /**
     * Field count, 7; parseFromString rejects any string that does not split into exactly this
     * many parts.
     */
    public static final int INDEX_TOTAL = INDEX_TYPE + 1;

    public static final int TYPE_POWER_SAVE = 0;
    public static final int TYPE_POWER_CHARGING = 1;
    public static final int TYPE_AUTO_RUN = 2;
    public static final int TYPE_PEER_WAKE = 3;


    public String mName;

    public int mUserCount;

    public int mRunCount;

    public long mExtended;

    public long mActivatedDate;// milliseconds

    public int mActivatedDays;

    public int mType;


    /**
     * Returns null for null input or a wrong field count. A non-numeric count, time or type field
     * makes Integer.valueOf or Long.valueOf throw NumberFormatException, which is not caught here.
     */
    public static Task parseFromString(String sTask) {
        if (sTask == null) {
            return null;
        }
        String[] datas = sTask.split(SPLITER);
        // makeString ends with ";;", and String.split drops trailing empty strings. So
        // "a;;0;;5;;1;;0;;0;;1;;" yields exactly 7 parts: name a, user count 0, extended 5, runs
        // 1, date 0, days 0, type 1.
        if (datas.length != INDEX_TOTAL) {
            return null;
        }
        Task task = new Task();
        String[] segments = sTask.split(SPLITER);
        for (int i = 0; i < segments.length; i++) {
            switch (i) {
                case INDEX_NAME:
                    task.mName = segments[i];
                    break;
                case INDEX_USERCOUNT:
                    task.mUserCount = Integer.valueOf(segments[i]);
                    break;
                case INDEX_EXTENDED:
                    task.mExtended = Long.valueOf(segments[i]);
                    break;
                case INDEX_RUNCOUNT:
                    task.mRunCount = Integer.valueOf(segments[i]);
                    break;
                case INDEX_ACTIVATEDDATE:
                    task.mActivatedDate = Long.valueOf(segments[i]);
                    break;
                case INDEX_ACTIVATEDDAYS:
                    task.mActivatedDays = Integer.valueOf(segments[i]);
                    break;
                case INDEX_TYPE:
                    task.mType = Integer.valueOf(segments[i]);
                    break;
            }
        }
        return task;
    }



    /**
     * Writes every field followed by ";;", so the output always ends in the separator. A null
     * mName is written as the text "null", which parses back as that name.
     */
    public String makeString() {
        StringBuilder sSaver = new StringBuilder("");
        for (int i = 0; i < INDEX_TOTAL; i++) {
            switch (i) {
                case INDEX_NAME:
                    sSaver.append(String.valueOf(this.mName));
                    sSaver.append(SPLITER);
                    break;
                case INDEX_USERCOUNT:
                    sSaver.append(String.valueOf(this.mUserCount));
                    sSaver.append(SPLITER);
                    break;
                case INDEX_EXTENDED:
                    sSaver.append(String.valueOf(this.mExtended));
                    sSaver.append(SPLITER);
                    break;
                case INDEX_RUNCOUNT:
                    sSaver.append(String.valueOf(this.mRunCount));
                    sSaver.append(SPLITER);
                    break;
                case INDEX_ACTIVATEDDATE:
                    sSaver.append(String.valueOf(this.mActivatedDate));
                    sSaver.append(SPLITER);
                    break;
                case INDEX_ACTIVATEDDAYS:
                    sSaver.append(String.valueOf(this.mActivatedDays));
                    sSaver.append(SPLITER);
                    break;
                case INDEX_TYPE:
                    sSaver.append(String.valueOf(this.mType));
                    sSaver.append(SPLITER);
                    break;
            }
        }
        return sSaver.toString();
    }


    /**
     * 合并两个Task对象
     * 名字以server为准；人群以server为准；时间以当前current;加上server;
     * 次数以当前的加上server的；激活时间以server的；激活天数以server的为准；类型以server为准
     *
     * @param current 本地任务
     * @param server  已保存的任务
     */
    public static Task mergeTask(Task current, Task server) {
        // Builds a new object and leaves both inputs unchanged; both must be non-null. For
        // example, current {extended 30, runs 1} and server {extended 120, runs 4} give extended
        // 150 and runs 5, with all other fields copied from server.
        Task update = new Task();
        update.mName = server.mName;
        update.mUserCount = server.mUserCount;
        update.mExtended = current.mExtended + server.mExtended;
        update.mRunCount = current.mRunCount + server.mRunCount;
        update.mActivatedDate = server.mActivatedDate;
        update.mActivatedDays =  server.mActivatedDays;
        update.mType = server.mType;
        return update;
    }

    @Override
    public String toString() {
        return "Task [mName=" + mName + ", mUserCount=" + mUserCount + ", mExtended=" + mExtended
                + ", mRunCount=" + mRunCount + ", mActivatedDate=" + mActivatedDate + ", mActivatedDays=" + mActivatedDays
                + " mType=" + mType + "]";
    }

}
