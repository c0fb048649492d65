package com.qihoo.utils.help;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.app.AppConfig;

import java.util.List;

/**
 * The guide dialogs' shared action: Save (1 from the power-usage ranking, 2 from the memory-usage
 * guide) ends the apps the guide shows.
 */
public class GuideManager {
    private static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public void handleSave(int type, List<String> shownPackages) {
        AppConfig.getInstance(BatteryPlusApplication.getAppContext()).kill(shownPackages);
    }
}
