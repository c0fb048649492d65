/*
 * Holds one history row's display values, which HistoryAdapter.getView copies into the row's
 * views.
 */
package com.qihoo.batterysaverplus.history;

import android.graphics.drawable.Drawable;

public class HistoryItem
{
    public Drawable icon;
    public String title;
    public int color;
    public String timeText;
    public String description;
    public int badgeState;
    public int  savedAmount;
}
