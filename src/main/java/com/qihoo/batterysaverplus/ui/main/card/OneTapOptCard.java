/*
 * Card data for the one-tap optimize card, adding the package names that CardFactory reads from
 * CardDataHelper.
 */
package com.qihoo.batterysaverplus.ui.main.card;

import java.util.List;

public class OneTapOptCard extends CardData {

    public List<String> packageNames;
}
