package com.qihoo.batterysaverplus.applock;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.cleanup.CacheScanner;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * The app lock's "clean all" card: the cache the last scan found (bytes, "key_all_app_scan_size")
 * and its cleaning by the cache scanner.
 */
public class CleanAllManager {

    private static final CleanAllManager instance = new CleanAllManager();

    public static CleanAllManager getInstance() {
        return instance;
    }

    private long scannedSize() {
        return SharedPref.getLong(BatteryPlusApplication.getAppContext(), "key_all_app_scan_size", 0L);
    }

    public boolean canCleanAll() {
        return scannedSize() > 0;
    }

    /** The size in bytes, as the card's number. */
    public String getCleanAllValue() {
        return String.valueOf(scannedSize());
    }

    public void cleanAll() {
        CacheScanner.getInstance().applyPendingTrash();
    }
}
