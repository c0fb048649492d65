/*
 * Estimates each package's share of CPU time by reading /proc/<pid>/stat for all of its process
 * IDs. getUsageByPackage turns ProcessInfo entries into name-and-pid pairs, and calcUsage sums
 * cumulative ticks per package on a five-thread pool. It then converts each sum into an integer
 * percentage of the total across all packages. The remaining public methods read single stat
 * fields for one pid.
 */
package com.qihoo.batterysaverplus.process;

import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProcessCpuUsage {
    private static final String tag = "a";

    /**
     * cpuUsage holds summed cumulative clock ticks, not a rate; percent is filled in only by
     * calcUsage.
     */
    public static class UsageEntry {
        String packageName;
        float cpuUsage;
        int percent;

        public int getPercent() {
            return percent;
        }

        public UsageEntry(String packageName, float cpuUsage) {
            this.packageName = packageName;
            this.cpuUsage = cpuUsage;
        }

    }

    public static class ProcessPids {
        String packageName;
        int[] pids;

        public ProcessPids(String packageName, int[] pids) {
            this.packageName = packageName;
            this.pids = pids;
        }
    }

    /**
     * Null entries are skipped; a null or empty input leads to an empty map.
     */
    public static Map<String, UsageEntry> getUsageByPackage(List<ProcessInfo> processList) {
        List<ProcessPids> processCpuUsageEntryList = new ArrayList();
        if(null !=  processList && !processList.isEmpty()) {
            for (ProcessInfo entry: processList) {
                if(null == entry) {
                    continue;
                }
                ProcessPids processEntry = new ProcessPids(entry.packageName, entry.pids);
                processCpuUsageEntryList.add(processEntry);
            }
        }
        return queryUsage(processCpuUsageEntryList);
    }

    private static Map<String, UsageEntry> queryUsage(List<ProcessPids> processList) {
        return calcUsage(processList);
    }

    private static Map<String, UsageEntry> calcUsage(List<ProcessPids> processList) {
        // Synchronized because the pool's worker threads insert into it at the same time.
        final Map<String, UsageEntry> cpuUsageMap = Collections.synchronizedMap(new HashMap<String, UsageEntry>());
        if (null == processList || processList.isEmpty()) {
            return cpuUsageMap;
        }
        try {
            final int taskCount = processList.size();
            final CountDownLatch startSignal = new CountDownLatch(1);
            final CountDownLatch doneSignal = new CountDownLatch(taskCount);

            ExecutorService executor = Executors.newFixedThreadPool(5);
            for (final ProcessPids processPids : processList) {
                executor.submit(new Runnable() {
                    public void run() {
                        try {
                            startSignal.await();
                            float cpuTime = sumCpuTime(processPids.pids);
                            UsageEntry entry = new UsageEntry(processPids.packageName, cpuTime);
                            // Entries are keyed by package name, so if two pairs share a name,
                            // whichever task finishes last wins.
                            cpuUsageMap.put(processPids.packageName, entry);
                        } catch (Exception e) {
                        } finally {
                            doneSignal.countDown();
                        }
                    }
                });
            }
            startSignal.countDown();
            try {
                doneSignal.await();
            } catch (Exception e) {
            }
            executor.shutdown();
            float total = 0f;
            //caculate total
            for (Map.Entry<String, ProcessCpuUsage.UsageEntry> entry : cpuUsageMap.entrySet()) {
                total += entry.getValue().cpuUsage;
            }
            for (Map.Entry<String, ProcessCpuUsage.UsageEntry> entry : cpuUsageMap.entrySet()) {
                ProcessCpuUsage.UsageEntry value=  entry.getValue();
                // For example, 300 and 100 ticks give a total of 400, so the shares are 75 and 25;
                // casting truncates, so 1 of 3 ticks gives 33, and a total of 0 gives NaN, which
                // the cast turns into 0.
                value.percent = (int)(value.cpuUsage / total * 100);
            }
            return cpuUsageMap;
        } catch (Exception e) {
        }

        return cpuUsageMap;
    }

    /**
     * Adds up readCpuTime over every pid; a pid whose stat file is missing adds 0.
     */
    public static float sumCpuTime(int[] processIds) {
        float cpusum = 0;
        for (int i = 0; i < processIds.length; i++) {
            cpusum += (float)readCpuTime(processIds[i]);
        }
        return cpusum;
    }

    /**
     * An IOException, such as a process that has exited, leaves the result at 0; a parse or index
     * failure is not caught here and reaches the caller.
     */
    public static long readCpuTime(int processId) {
        String[] cpuInfos = null;
        long idle1 = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"+processId+ "/stat")), 1000);
            try {
                String load = reader.readLine();
                cpuInfos = load.split(" ");
            } finally {
                reader.close();
            }
        } catch (IOException ex) {}

        if (cpuInfos != null) {
            // utime + stime + cutime + cstime
            idle1 = Long.parseLong(cpuInfos[13]) 
                  + Long.parseLong(cpuInfos[14]) 
                  + Long.parseLong(cpuInfos[15]) 
                  + Long.parseLong(cpuInfos[16]);
        }
        return idle1;
    }

    /**
     * Gives the same sum as readCpuTime but uses the shared readStatFields helper.
     */
    public static long getCpuTime(int processId) {
        long idle1 = 0;
        String[] cpuInfos = readStatFields(processId);

        if (cpuInfos != null) {
            idle1 = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14])
                    + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
        }
        return idle1;
    }

    /**
     * Returns the process start time as stored in the stat file, in clock ticks since boot, or 0
     * if the file cannot be read.
     */
    public static long getStartTime(int processId) {
        long startTime = 0;
        String[] cpuInfos = readStatFields(processId);

        if (cpuInfos != null) {
            // starttime field of /proc/<pid>/stat
            startTime = Long.parseLong(cpuInfos[21]);
        }
        return startTime;
    }

    /**
     * Splits the first stat line on single spaces; it returns null only when an IOException
     * occurs.
     */
    private static String[] readStatFields(int processId) {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"+processId+ "/stat")), 1000);
            try {
                String load = reader.readLine();
                cpuInfos = load.split(" ");
            } finally {
                reader.close();
            }
        } catch (IOException ex) {}
        return cpuInfos;
    }

}
