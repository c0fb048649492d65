/*
 * Gives the app one place to report analytics events. Every public method, whatever its name,
 * passes its id and values to record, so they all behave alike and differ only in what the caller
 * means by them. record writes one debug-level line under the tag StatsReporter; nothing is stored
 * or sent. The class holds no state and cannot be instantiated.
 */
package com.qihoo.batterysaverplus.support;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's analytics facade: every report names an event id and its values. Stand-in for the
 * outside analytics service the events would be sent to: events are written to the log (no
 * network).
 */
public final class StatsReporter {

    private static final String TAG = "StatsReporter";
    /**
     * Private, so the class is used only through its static methods.
     */
    private StatsReporter() {
    }

    /**
     * Builds the line from the id, then a space and the bracketed values if there are any. For
     * example, record(7, "a", 3) logs "7 [a, 3]" and record(7) logs just "7". A null element
     * prints as null.
     */
    private static void record(int id, Object... values) {
        Log.d(TAG, id + (values.length == 0 ? "" : " " + Arrays.toString(values)));
    }


    /**
     * Like every method below, a plain pass-through to record; the different names carry no
     * different behaviour.
     */
    public static void addCount(int id, Object... values) {
        record(id, values);
    }

    public static void countEvent(int id, Object... values) {
        record(id, values);
    }

    public static void increase(int id, Object... values) {
        record(id, values);
    }

    public static void logClick(int id, Object... values) {
        record(id, values);
    }

    public static void logDetail(int id, Object... values) {
        record(id, values);
    }

    public static void logEvent(int id, Object... values) {
        record(id, values);
    }

    public static void logEventWithTags(int id, Object... values) {
        record(id, values);
    }

    public static void logValue(int id, Object... values) {
        record(id, values);
    }

    public static void recordCount(int id, Object... values) {
        record(id, values);
    }

    public static void recordValue(int id, Object... values) {
        record(id, values);
    }

    public static void recordValues(int id, Object... values) {
        record(id, values);
    }

    /**
     * Any event id is accepted as is. Nothing checks the id or the number of values, so a wrong id
     * only shows up in the log text.
     */
    public static void report(int id, Object... values) {
        record(id, values);
    }

    public static void reportArgs(int id, Object... values) {
        record(id, values);
    }

    public static void reportClick(int id, Object... values) {
        record(id, values);
    }

    public static void reportCount(int id, Object... values) {
        record(id, values);
    }

    public static void reportDetail(int id, Object... values) {
        record(id, values);
    }

    public static void reportDetailCount(int id, Object... values) {
        record(id, values);
    }

    public static void reportEvent(int id, Object... values) {
        record(id, values);
    }

    public static void reportEventValue(int id, Object... values) {
        record(id, values);
    }

    public static void reportEventWithValues(int id, Object... values) {
        record(id, values);
    }

    public static void reportOnce(int id, Object... values) {
        record(id, values);
    }

    public static void reportPair(int id, Object... values) {
        record(id, values);
    }

    public static void reportPairWithValue(int id, Object... values) {
        record(id, values);
    }

    public static void reportShow(int id, Object... values) {
        record(id, values);
    }

    public static void reportStat(int id, Object... values) {
        record(id, values);
    }

    public static void reportTriple(int id, Object... values) {
        record(id, values);
    }

    public static void reportValue(int id, Object... values) {
        record(id, values);
    }

    /**
     * The last alias. Adding a new report method needs only another one-line call to record.
     */
    public static void reportWithValue(int id, Object... values) {
        record(id, values);
    }
}
