/*
 * Card data for the clean and deep-clean cards, adding a duration in milliseconds and a nested
 * tile type that holds an icon, a label, a hint, a size and a gravity.
 */
package com.qihoo.batterysaverplus.ui.main.card;

import android.graphics.drawable.Drawable;

public class CleanCard extends CardData {

    public long durationMillis;

    public CleanCard() {
    }

    public static class CleanIconTile {
        public int width;
        public int height;
        public int gravity;

        public Drawable icon;
        public String label;
        public String hint;
    }
}
