/*
 * Storage-size helpers that sum the partition sizes reported by PartionsController and format a
 * byte count with a localized unit string. formatSize and formatSizeCompact divide by 1024 while
 * the value exceeds 1024, at most five times, and print the truncated integer. formatSizeWithUnit
 * steps up once the value exceeds 900 and prints two, one or zero decimals depending on magnitude,
 * optionally trimming trailing zeros.
 */
package com.qihoo.security.opti.util;

import android.content.Context;

import com.qihoo.security.opti.trashclear.ui.module.PartionsController;
import com.qihoo.security.opti.trashclear.ui.module.PartionsController.PartitionInfo;
import com.qihoo.security.trashclear.R;

import java.util.List;
import java.util.Locale;

public class FileSizeUtils {

    /**
     * Returns 0 when getPartitions yields null or an empty list.
     */
    public static long getTotalSize(Context context) {
        long totalSize = 0;
        List<PartitionInfo> partions = PartionsController.getPartitions(context);
        if (partions != null) {
            for (PartitionInfo object : partions)
                totalSize += object.getSize();
        }
        return totalSize;
    }

    /**
     * Each step divides only when the value exceeds 1024, so exactly 1024 stays in bytes. Example:
     * 1,572,864 bytes becomes 1536 K, then 1.5 M, and prints as 1 with the M unit string. Scaling
     * stops at the P unit.
     */
    public static String formatSize(Context context, long size) {
        float fSize = size;
        int typeId = R.string.clear_file_size_unit_b;
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_k;
            fSize /= 1024;
        }
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_m;
            fSize /= 1024;
        }
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_g;
            fSize /= 1024;
        }
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_t;
            fSize /= 1024;
        }
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_p;
            fSize /= 1024;
        }

        // The int cast truncates rather than rounds.
        return (int) fSize + context.getResources().getString(typeId);
    }

    /**
     * The 900 threshold makes 950 bytes show as 0.93 K instead of 950 B. With bDiscardZero, 2048
     * bytes formats as 2.00 K and is trimmed to 2.
     */
    public static String formatSizeWithUnit(Context context, long size, boolean bDiscardZero) {
        if (context != null && size > 0) {
            float fSize = size;
            int typeId = R.string.clear_file_size_unit_b;
            if (fSize > 900) {
                typeId = R.string.clear_file_size_unit_k;
                fSize /= 1024;
            }
            if (fSize > 900) {
                typeId = R.string.clear_file_size_unit_m;
                fSize /= 1024;
            }
            if (fSize > 900) {
                typeId = R.string.clear_file_size_unit_g;
                fSize /= 1024;
            }
            if (fSize > 900) {
                typeId = R.string.clear_file_size_unit_t;
                fSize /= 1024;
            }
            if (fSize > 900) {
                typeId = R.string.clear_file_size_unit_p;
                fSize /= 1024;
            }
            String sValue = "";
            // Locale.US keeps the decimal separator a dot, which trimTrailingZeros relies on to
            // find the fraction.
            if (fSize < 1) {
                sValue = String.format(Locale.US, "%.2f", fSize);
            } else if (fSize < 10) {
                sValue = String.format(Locale.US, "%.2f", fSize);
            } else if (fSize < 100) {
                sValue = String.format(Locale.US, "%.1f", fSize);
            } else {
                sValue = String.format(Locale.US, "%.0f", fSize);
            }
            if (bDiscardZero) {
                sValue = trimTrailingZeros(sValue);
            }

            return context.getResources().getString(R.string.clear_file_size_number_and_unit, sValue, context.getString(typeId));
        }

        // A zero or negative size is shown as 0 with the M unit.
        return context.getResources().getString(R.string.clear_file_size_number_and_unit, 0, context.getString(R.string.clear_file_size_unit_m));
    }

    /**
     * Same scaling and truncation as formatSize.
     */
    public static String formatSizeCompact(Context context, long size) {
        float fSize = size;
        int typeId = R.string.clear_file_size_unit_b;
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_k;
            fSize /= 1024;
        }
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_m;
            fSize /= 1024;
        }
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_g;
            fSize /= 1024;
        }
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_t;
            fSize /= 1024;
        }
        if (fSize > 1024) {
            typeId = R.string.clear_file_size_unit_p;
            fSize /= 1024;
        }

        return (int) fSize + context.getResources().getString(typeId);
    }

    /**
     * Only strings with a dot after the first character change. Trailing zeros are stripped, then
     * a bare trailing dot, so 1.50 becomes 1.5 and 2.00 becomes 2, while 120 is left alone.
     */
    private static String trimTrailingZeros(String number) {
        if(number.indexOf(".") > 0){
            number = number.replaceAll("0+?$", "");//去掉多余的0
            number = number.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return number;
    }
}
