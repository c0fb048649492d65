package com.qihoo.batterysaverplus.ui.main.card;

import java.util.List;

/**
 * 优化过的项目列表
 */

public class OptimizedListCard extends CardData {

    public static class OptimizedItem {
        public int type;
        public String name;
    }

    /**
     * CardFactory sets neither items nor cardTypes; both start as null.
     */
    public List<OptimizedItem> items;

    public List<CardType> cardTypes;

    /** The packages optimized in this run (the result page's optimized list). */
    public List<String> packages;

}
