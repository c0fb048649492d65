/*
 * ClearEngine sends a scan as onScanStarted, then onTrashItem for each find, interleaved with
 * onScanProgress during the Android/data pass, then onScanFinished and onScanResult. A clean goes
 * as onCleanStarted, one onCleanProgress per item it deletes, then onCleanFinished. A failure
 * sends onEngineError instead of the finish calls.
 */
package com.qihoo.security.clearengine.surface;

import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.clearengine.sdk.CallbackResult;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.List;
import java.util.Map;

/** What the cleaning engine reports, from its own worker thread. */
public interface ClearEngineCallback {
    void onConnectionChanged(boolean connected);

    void onScanStarted();

    void onScanProgress(int progress, String path, Map<TrashType, CategorySize> categories);

    void onScanFinished(int progress, Map<TrashType, CategorySize> categories, CallbackResult result);

    void onScanResult(Map<TrashType, List<TrashInfo>> trash);

    void onTrashItem(TrashInfo trashInfo);

    void onCleanStarted();

    void onCleanProgress(int progress, int stepID, TrashType type, TrashInfo info, Map<TrashType, CategorySize> result);

    void onCleanFinished(int progress);

    /** 1, 2: the scan failed; 3, 4: the clean failed. */
    void onEngineError(int code);
}
