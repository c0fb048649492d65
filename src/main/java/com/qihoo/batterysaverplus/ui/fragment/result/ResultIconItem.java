package com.qihoo.batterysaverplus.ui.fragment.result;

/**
 * One icon that flies into the result page's header while it optimises: an app's icon (by package
 * name) or a fixed icon on a coloured background.
 */
public class ResultIconItem {
    public boolean isPackage;
    public String packageName;
    public int iconRes;
    public int color;

    public ResultIconItem(boolean isPackage, String packageName, int iconRes, int color) {
        this.isPackage = isPackage;
        this.packageName = packageName;
        this.iconRes = iconRes;
        this.color = color;
    }
}
