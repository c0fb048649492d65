/*
 * Finds junk in two passes and deletes a chosen list of it, each on a new thread. prepareScan must
 * come before startScan: it clears the cancel flag and sets bigFileSize, which otherwise stays 0,
 * so every file not matched earlier would count as big. scan first checks each folder under
 * Android/data against the installed packages, then walks the rest of storage by name; every hit
 * goes through add, which files it by category and totals its size. The found map is kept in
 * lastResult for selectTrashTypes, and the caller's exclusions plus the user's white list in
 * preferences filter both scanning and cleaning.
 */
package com.qihoo.security.clearengine.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.clearengine.sdk.CallbackResult;
import com.qihoo.security.clearengine.surface.CategorySize;
import com.qihoo.security.clearengine.surface.ClearEngineCallback;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.qihoo360.mobilesafe.opti.i.whitelist.UserBWRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The junk scanner and cleaner over the shared storage: app caches (Android/data/PKG/cache),
 * leftovers of uninstalled apps, APK files, big files (assets lm.dat, MB, default 1024), empty
 * folders, logs, temporary files, thumbnails and LOST.DIR. Scans and cleans run on a worker
 * thread and report through the callback; cancel ends the running one early, still reported.
 */
public class ClearEngine {
    /**
     * Mode value that limits walk to QUICK_SCAN_DEPTH levels below the storage root.
     */
    private static final int QUICK_SCAN_MODE = 14;
    /**
     * walk at depth 5 returns at once, so quick mode lists the root (depth 0) and folders down to
     * four levels below it.
     */
    private static final int QUICK_SCAN_DEPTH = 4;

    private final Context context;
    private ClearEngineCallback callback;
    private volatile boolean connected;
    /**
     * Read by the worker threads between items, so a scan or clean stops at its next check; only
     * prepareScan and clearTrash reset it.
     */
    private volatile boolean cancelled;
    /**
     * 11 is not the quick mode, so by default walk goes as deep as the folders do.
     */
    private int scanMode = 11;
    private int[] trashIds;
    private List<String> excludePaths;
    /**
     * Result of the last scan that ran to its end or was cancelled; a scan that threw leaves the
     * previous one in place.
     */
    private Map<TrashType, List<TrashInfo>> lastResult;
    /**
     * Threshold in bytes for big files, set by prepareScan.
     */
    private long bigFileSize;

    public ClearEngine(Context context) {
        this.context = context;
    }

    public void setCallback(ClearEngineCallback callback) {
        this.callback = callback;
    }

    /**
     * Only marks the engine connected and reports it; nothing is started here.
     */
    public void connect() {
        connected = true;
        if (callback != null) callback.onConnectionChanged(true);
    }

    public boolean isConnected() {
        return connected;
    }

    /** 14 is the quick scan (a few folder levels), any other the full walk. */
    public void setScanMode(int mode) {
        scanMode = mode;
    }

    /** 31 process, 32 cache, 33 uninstalled, 34 APK, 35 big file, 36 system; null for all. */
    public void setTrashTypes(int[] ids) {
        trashIds = ids;
    }

    public void setExcludePaths(List<String> paths) {
        excludePaths = paths;
    }

    public void prepareScan() {
        cancelled = false;
        List<String> ret = Utils.openConfigFile(context, "lm.dat");
        // The first line of lm.dat gives megabytes, with 1024 passed as str2Int's fallback; e.g.
        // "500" gives 500 × 1048576 = 524288000 bytes, and a missing or empty file gives 1024 MB =
        // 1073741824 bytes. The long literal keeps larger values from overflowing int.
        bigFileSize = (ret != null && ret.size() > 0 ? Utils.str2Int(ret.get(0), 1024) : 1024) * 1048576L;
    }

    /**
     * Does not reset cancelled; call prepareScan first so an earlier cancel does not end this scan
     * at once.
     */
    public void startScan() {
        new Thread("clear-engine-scan") {
            @Override
            public void run() {
                scan();
            }
        }.start();
    }

    public void cancel() {
        cancelled = true;
    }

    /** Selects the found junk of these categories that is safe to clean. */
    public void selectTrashTypes(TrashType[] types) {
        // Works only on the last scan's result; does nothing before any scan has set lastResult,
        // or when types is null.
        Map<TrashType, List<TrashInfo>> result = lastResult;
        if (result == null || types == null) return;
        for (TrashType type : types) {
            List<TrashInfo> list = result.get(type);
            if (list == null) continue;
            for (TrashInfo info : list) {
                // Only clearType 2 items (caches, uninstalled leftovers, system junk) are
                // selected; APKs and big files (clearType 1) stay as the user left them.
                if (info.clearType == 2) info.isSelected = true;
            }
        }
    }

    public void clearTrash(final List<TrashInfo> list) {
        // Reset here so a cancel of an earlier scan does not stop this clean.
        cancelled = false;
        new Thread("clear-engine-clean") {
            @Override
            public void run() {
                clean(list);
            }
        }.start();
    }

    /**
     * Deletes at once on the calling thread, folders recursively, without the white-list check
     * that clean applies.
     */
    public void deleteTrash(TrashInfo info) {
        if (info != null && !TextUtils.isEmpty(info.path)) delete(new File(info.path));
    }

    private SharedPreferences records() {
        return context.getSharedPreferences("clear_engine_records", Context.MODE_PRIVATE);
    }

    public List<UserBWRecord> getUserRecords(int type) {
        List<UserBWRecord> list = new ArrayList<>();
        // Each record type is a string set of path prefixes under the key type_N.
        for (String path : records().getStringSet("type_" + type, new HashSet<String>())) {
            list.add(new UserBWRecord(type, path));
        }
        return list;
    }

    public void addUserRecord(int type, UserBWRecord record) {
        // Copies the stored set before adding, because the set SharedPreferences returns must not
        // be modified; a path already present is kept once.
        Set<String> paths = new HashSet<>(records().getStringSet("type_" + type, new HashSet<String>()));
        paths.add(record.path);
        records().edit().putStringSet("type_" + type, paths).apply();
    }

    /** True when the user keeps this junk's path (white list, type 0). */
    public boolean isIgnored(TrashInfo info) {
        if (info == null || info.path == null) return false;
        for (UserBWRecord record : getUserRecords(0)) {
            // Prefix match, so a recorded folder covers everything below it.
            if (info.path.startsWith(record.path)) return true;
        }
        return false;
    }

    private boolean wanted(int id) {
        // A null list (setTrashTypes never called, or given null) selects every category.
        if (trashIds == null) return true;
        for (int t : trashIds) {
            if (t == id) return true;
        }
        return false;
    }

    /**
     * Used while scanning: true for caller-given path prefixes (empty ones skipped) and for
     * white-listed paths. The white list is read from preferences on each call.
     */
    private boolean excluded(File file) {
        String path = file.getAbsolutePath();
        if (excludePaths != null) {
            for (String p : excludePaths) {
                if (!TextUtils.isEmpty(p) && path.startsWith(p)) return true;
            }
        }
        for (UserBWRecord record : getUserRecords(0)) {
            if (path.startsWith(record.path)) return true;
        }
        return false;
    }

    private void scan() {
        Map<TrashType, List<TrashInfo>> found = new LinkedHashMap<>();
        Map<TrashType, CategorySize> sizes = new EnumMap<>(TrashType.class);
        if (callback != null) callback.onScanStarted();
        try {
            File root = Environment.getExternalStorageDirectory();
            File data = new File(root, "Android/data");
            File[] apps = data.listFiles();
            PackageManager pm = context.getPackageManager();
            int step = 0;
            // One step per entry under Android/data plus one for the walk, so the app pass never
            // reports 100; e.g. 9 folders give steps 10 and at most 90%, and the 100 comes from
            // onScanFinished. Skipped entries do not advance step.
            int steps = (apps == null ? 0 : apps.length) + 1;
            if (apps != null) {
                for (File app : apps) {
                    if (cancelled) break;
                    if (!app.isDirectory() || excluded(app)) continue;
                    String pkg = app.getName();
                    boolean installed;
                    try {
                        // getPackageInfo throws NameNotFoundException when no package of that name
                        // is installed, which is how a leftover folder is told apart.
                        pm.getPackageInfo(pkg, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        installed = false;
                    }
                    // A leftover folder is taken whole (id 33); an installed app contributes only
                    // its cache subfolder (id 321), and only when that folder holds bytes.
                    if (!installed && wanted(33)) {
                        add(found, sizes, TrashType.CATE_UNINSTALLED, item(33, 2, app, pkg, pkg));
                    } else if (installed && wanted(32)) {
                        File cache = new File(app, "cache");
                        if (cache.isDirectory() && sizeOf(cache) > 0) {
                            add(found, sizes, TrashType.CATE_CACHE, item(321, 2, cache, pkg, pkg));
                        }
                    }
                    step++;
                    if (callback != null) callback.onScanProgress(step * 100 / steps, app.getPath(), sizes);
                }
            }
            // The second pass walks from the storage root and skips Android/data, which the first
            // pass already covered.
            walk(root, data, 0, found, sizes);
        } catch (Exception e) {
            // On any exception the finish callbacks are not sent and lastResult keeps its previous
            // value.
            if (callback != null) callback.onEngineError(1);
            return;
        }
        // Reached also after a cancel, so a partial result is stored and reported as finished.
        lastResult = found;
        CallbackResult result = new CallbackResult();
        // Sums every category; e.g. 3 cache items of 2 MB each and 1 log of 1 MB give count 4 and
        // 7 MB.
        for (CategorySize size : sizes.values()) {
            result.count += size.count;
            result.size += size.totalSize;
        }
        if (callback != null) {
            callback.onScanFinished(100, sizes, result);
            callback.onScanResult(found);
        }
    }

    private void walk(File dir, File skip, int depth, Map<TrashType, List<TrashInfo>> found, Map<TrashType, CategorySize> sizes) {
        File[] files = dir.listFiles();
        if (files == null || cancelled) return;
        // Checked before any entry is examined, so in quick mode a folder at depth 5 yields
        // nothing.
        if (scanMode == QUICK_SCAN_MODE && depth > QUICK_SCAN_DEPTH) return;
        for (File file : files) {
            if (cancelled) return;
            // Comparing with skip keeps Android/data out of this walk.
            if (file.equals(skip) || excluded(file)) continue;
            String name = file.getName();
            String lower = name.toLowerCase(Locale.US);
            if (file.isDirectory()) {
                String[] children = file.list();
                // Named system folders are matched first and taken whole, so .thumbnails and
                // LOST.DIR are not walked into when id 36 is wanted; otherwise they fall through
                // to the empty-folder check or the walk.
                if (name.equals(".thumbnails") && wanted(36)) {
                    add(found, sizes, TrashType.CATE_SYSTEM, item(364, 2, file, null, name));
                } else if (name.equals("LOST.DIR") && wanted(36)) {
                    add(found, sizes, TrashType.CATE_SYSTEM, item(365, 2, file, null, name));
                } else if (children != null && children.length == 0) {
                    if (wanted(36)) add(found, sizes, TrashType.CATE_SYSTEM, item(361, 2, file, null, name));
                } else {
                    walk(file, skip, depth + 1, found, sizes);
                }
            } else if (lower.endsWith(".log") && wanted(36)) {
                add(found, sizes, TrashType.CATE_SYSTEM, item(362, 2, file, null, name));
            } else if ((lower.endsWith(".tmp") || lower.endsWith(".temp")) && wanted(36)) {
                add(found, sizes, TrashType.CATE_SYSTEM, item(363, 2, file, null, name));
            } else if (lower.endsWith(".apk") && wanted(34)) {
                add(found, sizes, TrashType.CATE_APK, item(34, 1, file, null, name));
            } else if (file.length() >= bigFileSize && wanted(35)) {
                add(found, sizes, TrashType.CATE_BIGFILE, item(35, 1, file, null, name));
            }
        }
    }

    /**
     * clearType 2 items start selected and clearType 1 items unselected; size is the recursive
     * total at scan time.
     */
    private static TrashInfo item(int type, int clearType, File file, String pkg, String desc) {
        TrashInfo info = new TrashInfo();
        info.type = type;
        info.clearType = clearType;
        info.isSelected = clearType == 2;
        info.path = file.getAbsolutePath();
        info.packageName = pkg;
        info.desc = desc;
        info.size = sizeOf(file);
        return info;
    }

    /**
     * Keeps found and sizes in step: each item is appended to its category list and added to that
     * category's count, totalSize and originSize, then reported through onTrashItem.
     */
    private void add(Map<TrashType, List<TrashInfo>> found, Map<TrashType, CategorySize> sizes, TrashType type, TrashInfo info) {
        List<TrashInfo> list = found.get(type);
        if (list == null) {
            list = new ArrayList<>();
            found.put(type, list);
        }
        list.add(info);
        CategorySize size = sizes.get(type);
        if (size == null) {
            size = new CategorySize();
            sizes.put(type, size);
        }
        size.count++;
        size.totalSize += info.size;
        size.originSize += info.size;
        if (callback != null) callback.onTrashItem(info);
    }

    private void clean(List<TrashInfo> list) {
        if (callback != null) callback.onCleanStarted();
        Map<TrashType, CategorySize> sizes = new EnumMap<>(TrashType.class);
        List<TrashInfo> items = list == null ? new ArrayList<TrashInfo>() : list;
        // First pass sets each category's originSize to the bytes chosen for removal, white-listed
        // items included, before anything is deleted.
        for (TrashInfo info : items) {
            if (info == null || TextUtils.isEmpty(info.path)) continue;
            CategorySize size = sizes.get(typeOf(info.type));
            if (size == null) {
                size = new CategorySize();
                sizes.put(typeOf(info.type), size);
            }
            size.originSize += info.size;
        }
        // done counts every entry passed, skipped ones too, so progress is done × 100 / size; e.g.
        // the 2nd of 4 entries gives 50. An empty list never divides, since the loop body does not
        // run.
        int done = 0;
        try {
            for (TrashInfo info : items) {
                done++;
                // A cancel ends the loop but still sends onCleanFinished(100).
                if (cancelled) break;
                if (info == null || TextUtils.isEmpty(info.path) || isIgnored(info)) continue;
                File file = new File(info.path);
                // Bytes freed are the size before minus the size after, so a partly failed delete
                // counts only what actually went.
                long before = sizeOf(file);
                delete(file);
                // Never null here: the first pass made an entry for every non-null item with a
                // path.
                CategorySize size = sizes.get(typeOf(info.type));
                size.totalSize += before - sizeOf(file);
                size.count++;
                if (callback != null) {
                    callback.onCleanProgress(done * 100 / items.size(), done, typeOf(info.type), info, sizes);
                }
            }
        } catch (Exception e) {
            // An exception reports code 3 and skips onCleanFinished.
            if (callback != null) callback.onEngineError(3);
            return;
        }
        if (callback != null) callback.onCleanFinished(100);
    }

    /**
     * Maps a TrashInfo type id back to its category; ids 321 and 361 to 365 are split by integer
     * division, e.g. 321 / 10 = 32 gives CATE_CACHE and 362 / 10 = 36 gives CATE_SYSTEM, as does
     * any other unlisted id.
     */
    private static TrashType typeOf(int type) {
        switch (type) {
            case 33:
                return TrashType.CATE_UNINSTALLED;
            case 34:
                return TrashType.CATE_APK;
            case 35:
                return TrashType.CATE_BIGFILE;
            case 37:
                return TrashType.CATE_MEMORY;
            default:
                return type / 10 == 32 ? TrashType.CATE_CACHE : TrashType.CATE_SYSTEM;
        }
    }

    /**
     * Recursive byte total; a missing path is 0 and an unreadable folder (listFiles null) counts
     * as 0.
     */
    private static long sizeOf(File file) {
        if (!file.exists()) return 0;
        if (file.isFile()) return file.length();
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) total += sizeOf(f);
        }
        return total;
    }

    /**
     * Deletes children before their folder, since File.delete removes only an empty directory;
     * delete results are not checked, and clean measures what went with sizeOf instead.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) delete(f);
        }
        file.delete();
    }
}
