/*
 * Card data for the charge notice card, adding an integer count that CardFactory leaves at 0.
 */
package com.qihoo.batterysaverplus.ui.main.card;

public class ChargeNoticeCard extends CardData {

    public int count;

}
