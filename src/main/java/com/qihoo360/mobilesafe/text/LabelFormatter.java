package com.qihoo360.mobilesafe.text;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** An app's name as the screens show it. */
public class LabelFormatter {

    /**
     * The label trimmed; a package name given in its place becomes that app's label. Null gives
     * an empty text.
     */
    public static String formatLabel(String label, PackageManager pm) {
        if (label == null) {
            return "";
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(label, 0);
            return info.loadLabel(pm).toString().trim();
        } catch (Exception e) {
            return label.trim();
        }
    }
}
