/*
 * getExcludePaths asks the clean engine manager, through the application context, for its user
 * records with argument 0. It then copies each record's path into a fresh list. A null record list
 * gives an empty list, and each call builds a new list.
 */
package com.qihoo.security.opti.util;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.security.opti.trashclear.cleanengine.CleanEngineManager;
import com.qihoo360.mobilesafe.opti.i.whitelist.UserBWRecord;

import java.util.ArrayList;
import java.util.List;

/** The paths the user keeps off the cleaning (the engine's white list). */
public class ExcludePathProvider {
    private static final ExcludePathProvider INSTANCE = new ExcludePathProvider();

    public static ExcludePathProvider getInstance() {
        return INSTANCE;
    }

    public ArrayList<String> getExcludePaths() {
        ArrayList<String> paths = new ArrayList<>();
        List<UserBWRecord> records = CleanEngineManager.getInstance(BatteryPlusApplication.getAppContext()).getUserRecords(0);
        if (records != null) {
            for (UserBWRecord record : records) {
                paths.add(record.path);
            }
        }
        return paths;
    }
}
