/*
 * Event pairing an ad's View with its AdvData. Both are set only by the constructor and read
 * through getters.
 */
package com.qihoo.batterysaverplus.eventbus;

import android.view.View;

import com.meldabex.adv.help.entity.AdvData;

public class AdvViewEvent {

    private View view;
    private AdvData advData;

    public AdvViewEvent(View view, AdvData advData) {
        this.view = view;
        this.advData = advData;
    }

    public View getView() {
        return view;
    }

    public AdvData getAdvData() {
        return advData;
    }

}
