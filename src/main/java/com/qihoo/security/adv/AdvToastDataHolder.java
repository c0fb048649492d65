package com.qihoo.security.adv;

import com.meldabex.adv.help.entity.AdvData;

/**
 * Hands the ad to show from the screen that picked it to AdvToastActivity (the ad's network
 * objects cannot travel in an intent). The activity takes it out once.
 */
public class AdvToastDataHolder {
    private static final AdvToastDataHolder INSTANCE = new AdvToastDataHolder();
    private AdvData data;

    public static AdvToastDataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setData(AdvData data) {
        this.data = data;
    }

    public void setAdvData(AdvData data) {
        setData(data);
    }

    public synchronized AdvData take() {
        AdvData taken = data;
        data = null;
        return taken;
    }
}
