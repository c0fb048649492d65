/*
 * Finds the pid of the package SafeCoreHelper reports as the top package. The platform's
 * running-process list is used when it shows more than one uid; otherwise the list is built by
 * running ps and keeping app-user rows whose parent pid equals this process's parent pid. -9 is
 * returned both when lookups are blocked and when no process lists the package. The parent pid is
 * read once from /proc and kept in a static field.
 */
package com.qihoo.batterysaverplus.powermanager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.utils.AppOpsUtils;
import com.qihoo360.mobilesafe.core.helper.SafeCoreHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProcessLookup {

    /**
     * Stays -1 until a read succeeds; since the cache check needs a value above 0, a failed read
     * is retried on the next call.
     */
    private static int cachedPpid = -1;

    public static boolean isSupported() {
        return !AppOpsUtils.isBlocked(BatteryPlusApplication.getContext());
    }

    public static int getAppPid() {
        if (!isSupported()) {
            return -9;
        }
        final SafeCoreHelper safeCoreHelper = new SafeCoreHelper(BatteryPlusApplication.getContext());
        final PackageManager pm = BatteryPlusApplication.getContext().getPackageManager();
        final ActivityManager am = (ActivityManager) BatteryPlusApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        String safePkg = safeCoreHelper.getTopPackageName();
        List<RunningAppProcessInfo> lstProcess = am.getRunningAppProcesses();
        // A single uid in the platform list suggests it shows only this app's own processes, so ps
        // is used instead.
        List<ActivityManager.RunningAppProcessInfo> list = hasMultipleUids(lstProcess) ? lstProcess : listPsProcesses(pm);
        return findPidByPackage(list, safePkg);
    }

    /**
     * Null or empty counts as "not multiple", which sends the caller to the ps fallback.
     */
    private static boolean hasMultipleUids(List<RunningAppProcessInfo> list) {
        if ((list == null) || list.isEmpty()) {
            return false;
        }
        Set<Integer> uids = new HashSet<Integer>();
        for (ActivityManager.RunningAppProcessInfo i : list) {
            uids.add(i.uid);
        }
        return (uids.size() > 1);
    }

    public static List<RunningAppProcessInfo> listPsProcesses(PackageManager pm) {
        List<ActivityManager.RunningAppProcessInfo> res = new ArrayList<ActivityManager.RunningAppProcessInfo>();

        Process p = null;
        BufferedReader reader = null;
        try {
            int parentId = readPpid();
            p = Runtime.getRuntime().exec("ps");
            InputStream in = p.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only rows starting with 'u' can be app users; an empty line would make charAt
                // throw, which the catch turns into an early end with the rows read so far.
                if (line.charAt(0) == 'u') {
                    String[] words = line.split("\\s+");
                    if (words[0].matches("u\\d*_a\\d+")) {
                        RunningAppProcessInfo i = new RunningAppProcessInfo();
                        // Column 2 is taken as the parent pid and column 1 as the pid; only
                        // processes sharing this app's parent are kept.
                        if (Integer.parseInt(words[2]) != parentId) {
                            continue;
                        }
                        i.pid = Integer.parseInt(words[1]);
                        i.uid = uidFromUserName(words[0]);
                        i.processName = words[words.length - 1];
                        // Packages come from the uid derived from the user name, so a wrong uid
                        // yields a wrong or null package list.
                        i.pkgList = pm.getPackagesForUid(i.uid);
                        res.add(i);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (p != null) {
                // Stops the ps child even if parsing ended early.
                p.destroy();
            }
        }

        return res;
    }

    // ps user names look like "u0_a123"; app uids start at 10000
    private static final int uidFromUserName(String userName) {
        // The digits after "_a" become the app id: "u0_a123" gives 10000 + 123 = 10123; the user
        // number before the underscore is ignored, so "u10_a5" gives 10005.
        int index = userName.indexOf('_');
        int userId = Integer.parseInt(userName.substring(index + 2));
        return 10000 + userId;
    }

    // The fourth field of /proc/<pid>/stat is the parent pid
    private static final int readPpid() {
        if (cachedPpid > 0) {
            return cachedPpid;
        }

        int myPid = android.os.Process.myPid();
        File stat = new File(String.format("/proc/%d/stat", myPid));

        if (stat.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(stat));
                String line = br.readLine();
                if (line != null) {
                    String[] raw = line.split("\\s+");
                    // A line with too few fields or a non-number throws, is ignored, and leaves
                    // the cache unset.
                    cachedPpid = Integer.parseInt(raw[3]);
                }
                br.close();
            } catch (Exception ignored) {
            }
        }

        return cachedPpid;
    }

    private static int findPidByPackage(List<RunningAppProcessInfo> processes, final String targetPkg) {
        int res;
        for (RunningAppProcessInfo i : processes) {
            // Rows without a package list cannot match and are skipped.
            if ((i == null) || (i.pkgList == null) || (i.pkgList.length < 1)) {
                continue;
            }
            for (String pkg : i.pkgList) {
                // The first process listing the package wins; a null target matches nothing and
                // ends in -9.
                if (pkg.equals(targetPkg)) {
                    res = i.pid;
                    return res;
                }
            }
        }

        res = -9;
        return res;
    }
}
