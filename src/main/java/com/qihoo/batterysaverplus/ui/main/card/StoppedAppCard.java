/*
 * Card listing the names of stopped apps with a summary line, which CardFactory formats with the
 * size of the list.
 */
package com.qihoo.batterysaverplus.ui.main.card;

import java.util.List;

public class StoppedAppCard extends Card {
    public String summary;
    public List<String> appNames;

    public StoppedAppCard() {
    }
}
