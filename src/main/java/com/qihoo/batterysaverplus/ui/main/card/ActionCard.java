package com.qihoo.batterysaverplus.ui.main.card;

/**
 * A card with an icon on a coloured disc, a title, a description and an operation label.
 * title and description hold a String (parsed as HTML when shown) or a Spanned.
 */
public class ActionCard extends Card {
    public int iconId;
    /** A colour resource id. */
    public int iconBgColorId;
    public Object title;
    public Object description;
    public String operation;
    public boolean needOpt;
    /** Minutes of battery the card's action gains. */
    public int extendTime;
    /** Set on cards shown on the result page. */
    public boolean isResultShow;

    public ActionCard() {
    }
}
