/*
 * Adds up total and available bytes across the paths from Utils.getInternalAndExternalSDPath using
 * StatFs block counts. Index 0 of the result holds the total and index 1 the available bytes.
 */
package com.qihoo.security.opti.util;

import android.content.Context;
import android.os.StatFs;

import com.qihoo360.common.utils.Utils;

import java.util.ArrayList;

public class StorageUtils {
    private static String[] deviceBlacklist = new String[] {"Haier HW-W910"};

    /**
     * Paths whose StatFs construction throws are skipped, and a null or empty path list leaves
     * both values at 0. Each path contributes blocks times block size, e.g. 1000 blocks of 4096
     * bytes add 4,096,000.
     */
    public static long[] getStorageSizes(Context context) {
        long[] sizes = new long[2];
        sizes[0] = 0;
        sizes[1] = 0;
        ArrayList<String> pathList = Utils.getInternalAndExternalSDPath(context);
        long totalSize = 0;
        long availaleSize = 0;
        StatFs fs = null;
        if (pathList != null && pathList.size() > 0) {
            for (String path : pathList) {
                fs = null;
                try {
                    fs = new StatFs(path);
                } catch (Exception e) {
                    fs = null;
                }
                if (fs == null) continue;
                long bsize = fs.getBlockSize();
                long blocks = fs.getBlockCount();
                long availables = fs.getAvailableBlocks();
                totalSize += blocks * bsize;
                availaleSize += availables * bsize;
            }
            sizes[0] = totalSize;
            sizes[1] = availaleSize;
        }

        return sizes;
    }

}
