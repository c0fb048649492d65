package com.qihoo.batterysaverplus.ui.main.card;

/**
 * The action card as CardFactory builds it; the subclasses add their list data.
 */
public class CardData extends ActionCard {

    public CardData() {
    }
}
