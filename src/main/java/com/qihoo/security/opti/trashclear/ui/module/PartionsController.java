/*
 * getPartitions reads the total size of the data directory through StatFs in add. It reads the
 * external storage directory too, but only while shared storage is mounted. A directory StatFs
 * cannot read is left out, so the list holds zero, one or two entries, data partition first.
 */
package com.qihoo.security.opti.trashclear.ui.module;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's storage partitions: the app data partition and the shared storage. */
public class PartionsController {

    public static class PartitionInfo {
        private final String path;
        private final long size;

        PartitionInfo(String path, long size) {
            this.path = path;
            this.size = size;
        }

        public String getPath() {
            return path;
        }

        /** Total bytes of the partition. */
        public long getSize() {
            return size;
        }
    }

    public static List<PartitionInfo> getPartitions(Context context) {
        List<PartitionInfo> list = new ArrayList<>();
        add(list, Environment.getDataDirectory());
        File external = Environment.getExternalStorageDirectory();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && external != null) {
            add(list, external);
        }
        return list;
    }

    /**
     * StatFs throws for a path it cannot stat. The catch drops that directory, so one bad
     * partition does not empty the whole list.
     */
    private static void add(List<PartitionInfo> list, File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // getTotalBytes gives the size of the whole file system that holds dir, not the bytes
            // used under dir.
            list.add(new PartitionInfo(dir.getPath(), stat.getTotalBytes()));
        } catch (Exception ignored) {
            // not a mounted file system
        }
    }
}
