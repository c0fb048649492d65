package com.qihoo.batterysaverplus.powermanager;

import android.app.ActivityManager;
import android.content.Context;

import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service side of BatteryPlusService's "PowerUsageInPeriodAction": the CPU time (clock ticks
 * from /proc/PID/stat) of each running app process, sampled on every call. Time gained while a
 * process is the foreground one (ProcessLookup, which needs usage access) counts as foreground
 * time. Asked for {@link #SYS_CPU_USAGE}, it answers the total over all processes.
 */
public class PowerUsageInPeriod extends IPowerUsageInPeriod.Stub {

    public static final String SYS_CPU_USAGE = "sys_cpu_usage";

    private final Context context;
    private final Map<CpuUsageSnapshot, CpuUsageSnapshot> snapshots = new HashMap<>();
    private final Map<CpuUsageSnapshot, String[]> packages = new HashMap<>();

    public PowerUsageInPeriod(Context context) {
        this.context = context.getApplicationContext();
    }

    /** {rate, background rate} in percent: the package's share of all CPU time and the part of it spent in background (-1 unknown); {-1, -1} without a process. */
    @Override
    public synchronized int[] getPidsForPackage(String packageName) {
        sample();
        long[] all = cpuTimes(SYS_CPU_USAGE);
        long[] own = cpuTimes(packageName);
        if (own[0] == -1 || all[0] <= 0) {
            return new int[]{-1, -1};
        }
        int rate = (int) (own[0] * 100 / all[0]);
        int bgRate = own[1] == -1 || own[0] == 0 ? -1 : (int) ((own[0] - own[1]) * 100 / own[0]);
        return new int[]{rate, bgRate};
    }

    /** {CPU time, foreground CPU time (-1 without usage access)}; {-1, -1} without a process. */
    @Override
    public synchronized long[] getCpuTimesForPackage(String packageName) {
        sample();
        return cpuTimes(packageName);
    }

    /** Totals over the current samples, without taking a new one. */
    private long[] cpuTimes(String packageName) {
        boolean foregroundKnown = ProcessLookup.isSupported();
        long cpu = 0;
        long fg = 0;
        boolean found = false;
        for (Map.Entry<CpuUsageSnapshot, String[]> entry : packages.entrySet()) {
            if (SYS_CPU_USAGE.equals(packageName) || contains(entry.getValue(), packageName)) {
                found = true;
                cpu += entry.getKey().cpuTime;
                fg += entry.getKey().fgCpuTime;
            }
        }
        if (!found) {
            return new long[]{-1, -1};
        }
        return new long[]{cpu, foregroundKnown ? fg : -1};
    }

    @Override
    public List<PowerUsageInfo> getPowerUsageList() {
        return PowerUsageCollector.collectPowerUsage(this);
    }

    private void sample() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        int foregroundPid = ProcessLookup.getAppPid();
        long now = System.currentTimeMillis();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            long[] stat = readStat(process.pid);
            if (stat == null) {
                continue;
            }
            CpuUsageSnapshot snapshot = new CpuUsageSnapshot(process.pid, stat[0], 0, now, stat[1]);
            CpuUsageSnapshot known = snapshots.get(snapshot);
            if (known == null) {
                snapshots.put(snapshot, snapshot);
                packages.put(snapshot, process.pkgList);
            } else {
                known.update(snapshot, process.pid == foregroundPid);
            }
        }
    }

    /** {utime + stime, starttime} of the process, null when it cannot be read. */
    private static long[] readStat(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = reader.readLine();
            // the name in brackets may hold spaces: count the fields after it (field 3 is index 0)
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return new long[]{Long.parseLong(fields[11]) + Long.parseLong(fields[12]), Long.parseLong(fields[19])};
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean contains(String[] names, String name) {
        if (names != null) {
            for (String each : names) {
                if (each.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
