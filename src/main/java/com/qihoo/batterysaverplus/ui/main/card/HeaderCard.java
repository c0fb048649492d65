/*
 * Top header card holding one title string, which CardFactory fills as a format template.
 */
package com.qihoo.batterysaverplus.ui.main.card;

public class HeaderCard extends Card {
    public String headerTitle;

    public HeaderCard() {
    }
}
