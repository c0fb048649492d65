package com.qihoo.utils.help;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.app.AppConfig;

/**
 * The guide dialogs' shared action: Save (1 from the power-usage ranking, 2 from the memory-usage
 * guide) ends the apps recommended to stop.
 */
public class GuideManager {
    private static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public void handleSave(int type) {
        AppConfig.getInstance(BatteryPlusApplication.getAppContext()).oneKeyClean();
    }
}
