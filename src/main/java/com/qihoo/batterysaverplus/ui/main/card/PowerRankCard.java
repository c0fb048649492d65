/*
 * Card data holding power rank rows, each a value, a unit and a label string; CardFactory fills
 * the list from CardDataHelper's power usage items.
 */
package com.qihoo.batterysaverplus.ui.main.card;

import java.util.List;

public class PowerRankCard extends CardData {

    public static class PowerRankItem {
        public String value;
        public String unit;
        public String label;
    }

    public List<PowerRankItem> items;
}
