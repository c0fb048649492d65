/*
 * Section heading card whose only added field is a title string, which CardFactory fills from a
 * resource.
 */
package com.qihoo.batterysaverplus.ui.main.card;

public class GroupCard extends Card {
    public String groupTitle;

    public GroupCard() {
    }
}
