/*
 * Finds the pid of the process hosting the package that SafeCoreHelper reports as the top package.
 * getForegroundPid returns -9 at once when AppOpsUtils.isBlocked is true for the app context.
 * Otherwise it takes ActivityManager's running processes, and if they show no more than one uid,
 * it replaces them with a list built by running ps. That list keeps only app-user processes whose
 * parent is this process's parent. findPidForPackage then scans the chosen list's package arrays,
 * and the parent pid read from /proc is cached in a static field once found.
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

public final class ProcessFinder {
	public static boolean isRestricted()
	{
		// Returns the negation of AppOpsUtils.isBlocked, so getForegroundPid proceeds only when
		// isBlocked is false.
		return !AppOpsUtils.isBlocked(BatteryPlusApplication.getAppContext());
	}
	
    public static int getForegroundPid() {
        // -9 is the not-found value, the same one findPidForPackage returns.
        int pid = -9;
        if (isRestricted()==false)
        {
        	return pid;
        }
        SafeCoreHelper appInfo = new SafeCoreHelper(BatteryPlusApplication.getAppContext());
        PackageManager pm = BatteryPlusApplication.getAppContext().getPackageManager();
        ActivityManager am = (ActivityManager) BatteryPlusApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        final String myPackage = appInfo.getTopPackageName();
        List<RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        // An empty list, or one where every entry shares a single uid, triggers the ps fallback.
        if (!hasMultipleUids(pids)) {
            pids = listUserProcesses(pm);
        }
        pid = findPidForPackage(pids, myPackage);
        return pid;
    }
   
	/**
	 * 相同uid是否多个
	 * 
	 * @param pids
	 * @return
	 */
	private static boolean hasMultipleUids(
			List<RunningAppProcessInfo> pids) {
		Set<Integer> uids = new HashSet<Integer>();
		for (RunningAppProcessInfo pid : pids) {
			uids.add(pid.uid);
		}
		return uids.size() > 1;
	}

    public static List<RunningAppProcessInfo> listUserProcesses(PackageManager pm) {
    	List<RunningAppProcessInfo> list = new ArrayList<RunningAppProcessInfo>();
        Process p = null;
        BufferedReader br = null;
        // Any exception stops reading and returns the entries gathered so far; finally closes the
        // reader and destroys the ps process.
        try {
            // Processes qualify only when their parent pid equals this process's parent pid; if
            // that lookup returns -1, no ps line matches and the list stays empty.
            final int pid = getParentPid();
            p = Runtime.getRuntime().exec("ps");
            InputStream in = p.getInputStream();

            br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                // Cheap prefix check before splitting; the regex then requires a user name such as
                // u0_a57, which parseUid relies on.
                if (line.charAt(0) != 'u') {
                    continue;
                }
                final String[] tokens = line.split("\\s+");
                if (!tokens[0].matches("^u\\d*_a\\d+$")) {
                    continue;
                }
                
                RunningAppProcessInfo info = new RunningAppProcessInfo();

                // Column 3 is read as the parent pid and column 2 as the pid; a non-numeric value
                // throws and ends the whole scan.
                final int ppid = Integer.parseInt(tokens[2]);
                if (ppid == pid) {
                    info.pid = Integer.parseInt(tokens[1]);
                    info.uid = parseUid(tokens[0]);
                    info.processName = tokens[tokens.length - 1];
                    // pkgList comes from the uid, so every package sharing that uid is attributed
                    // to this process.
                    info.pkgList = pm.getPackagesForUid(info.uid);
                    list.add(info);
                }
            }

        } catch (Exception e) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
            if (p != null) {
                p.destroy();
            }
        }
        return list;
    }

    // "u0_a123" -> 10123
    private final static int parseUid(String username) {
        // The text after "_a" is the app id and the user number is ignored, so u10_a5 also gives
        // 10005.
        return Integer.parseInt(username.substring(username.indexOf('_') + 2)) + 10000;
    }

    /**
     * Cached parent pid; stays -1 until a read succeeds, so failed reads are retried on later
     * calls.
     */
    private static int parentPid = -1;

    
    private final static int getParentPid() {
        if (parentPid > 0) {
            return parentPid;
        }

        final int pid = android.os.Process.myPid();
        final File statFile = new File(String.format("/proc/%d/stat", pid));
        if (statFile.exists()) {
            try {
            	BufferedReader br = new BufferedReader(new FileReader(statFile));
                String line = br.readLine();
                if (line != null) {
                	// The whitespace-split field at index 3 of the stat line is taken as the
                	// parent pid.
                	parentPid = Integer.parseInt(line.split("\\s+")[3]);
                }
                br.close();
            } catch (Exception e) {
            }
        }

        return parentPid;
    }

	/**
	 * Returns the pid of the first process hosting the package, or -9.
	 * 
	 * @param pids
	 * @param packageName
	 * @return
	 */
	private static int findPidForPackage(
			List<RunningAppProcessInfo> pids, String packageName) {
		for (RunningAppProcessInfo appInfo : pids) {
			// Null entries and entries with no packages are skipped; a null packageName never
			// matches, giving -9.
			if (appInfo != null) {
				if (appInfo.pkgList == null || appInfo.pkgList.length < 1) {
					continue;
				}
				for (String pkg : appInfo.pkgList) {
					if (pkg.equals(packageName)) {
						return appInfo.pid;
					}
				}
			}
		}
		return -9;
	}
}
