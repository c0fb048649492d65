/*
 * Plain data holder for one popup row: an icon resource id, a title, an optional summary and a
 * reminder flag, each read and written through its own getter and setter with no checks, so null
 * text and any int pass through unchanged.
 */
package com.qihoo.batterysaverplus.v7;

/** One row of the home "more" popup: icon, title, optional summary and a reminder dot. */
public class ChooserItem {
    private int iconRes;
    private String title;
    private String summary;
    /**
     * True when the row should show its reminder dot; false by default until setNeedRemind is
     * called.
     */
    private boolean needRemind;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isNeedRemind() {
        return needRemind;
    }

    public void setNeedRemind(boolean needRemind) {
        this.needRemind = needRemind;
    }
}
