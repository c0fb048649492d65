/*
 * Card data holding remaining-time rows. Each row pairs an int level and a minutes count with
 * summary and label text, and CardFactory fills the list from one of CardDataHelper's use-time
 * builders.
 */
package com.qihoo.batterysaverplus.ui.main.card;

import java.util.List;

public class RemainingTimeCard extends CardData {
    public List<RemainingTimeItem> items;

    public static class RemainingTimeItem {
        public int level;
        public int minutes;
        public String summary;
        public String label;

        public RemainingTimeItem() {
        }
    }

}
