/*
 * Plain data for one history card and its item rows, which the adapter draws as icon, label, value
 * and border color.
 */
package com.qihoo.batterysaverplus.history;

import java.util.List;

public class ChargingHistoryCard {
    public String date;
    public String timeLabel;
    public ChargingHistoryCardType type;
    public List<CardItem> items;

    public static class CardItem {
        public int icon;
        public String label;
        public String value;
        public int color;
    }
}
