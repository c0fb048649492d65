/*
 * JSON field names used in each history record that HistoryStore writes to its files.
 */
package com.qihoo.batterysaverplus.history;

public class HistoryExtraKeys
{
    public static String keyFrom = "from";
    public static String keyType = "type";
    public static String keyParam = "param";
    public static String keyTime = "time";
    public static String keySaveTime = "save_time";
}
