package com.qihoo.batterysaverplus.ui.main.card;

import java.io.Serializable;

/**
 * Root of the card model: every card the lists and the result page bind carries its CardType,
 * stamped by CardFactory. Serializable because a ConditionCard travels as an intent extra.
 */
public class BaseCard implements Serializable {
    public CardType type;

    public BaseCard() {
    }
}
