package com.qihoo.batterysaverplus.ui.main.card;

/**
 * A card of the main and result lists; the spacers, the back button and the charge status are
 * plain Cards told apart by type only.
 */
public class Card extends BaseCard {

    public Card() {
    }
}
