package com.qihoo.batterysaverplus.ui.main.card;

import java.util.List;

/** The switches that drain the battery (Bluetooth, vibration, sync, GPS, haptics), one row each. */
public class SwitchDetectionListCard extends CardData {

    public enum SwitchType {
        BLUE_TOOTH, VIBRATE, AUTO_SYNC, GPS, TOUCH_VIBRATE
    }

    public static class SwitchItem {
        public SwitchType type;
        public String title;
        public int iconResId;
        /** A colour resource id. */
        public int iconBgColor;
        public boolean checked;
    }

    public List<SwitchItem> items;
}
