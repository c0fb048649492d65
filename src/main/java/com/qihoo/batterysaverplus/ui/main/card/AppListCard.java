package com.qihoo.batterysaverplus.ui.main.card;

import java.util.List;

/** An action card with the packages it is about (the app-lock card's locked apps). */
public class AppListCard extends CardData {
    public List<String> packageNames;
}
