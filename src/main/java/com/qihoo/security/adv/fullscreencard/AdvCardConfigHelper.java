package com.qihoo.security.adv.fullscreencard;

import android.content.Context;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.utils.help.CloudConfigLoader;

/**
 * The look of a full-screen ad card: a fresh AdvCardConfig each call, which callers then adjust.
 * getCardConfig fills it from the cloud's full-screen template; colours the cloud has not sent stay
 * 0, which the cards read as their default (text) or transparent (background, so white without both).
 */
public class AdvCardConfigHelper {

    /** Where the card is shown. */
    public enum FROMWHERE {
        FROM_OTHERS
    }

    /** No template: every value at the cards' default; btnColor holds the two button colours. */
    public static AdvCardConfig getDefaultConfig() {
        AdvCardConfig config = new AdvCardConfig();
        config.btnColor = new int[2];
        return config;
    }

    public static AdvCardConfig getCardConfig(FROMWHERE fromWhere, int mid) {
        Context context = BatteryPlusApplication.getContext();
        AdvCardConfig config = getDefaultConfig();
        config.beginColor = templateColor(config, context, 0);
        config.endColor = templateColor(config, context, 1);
        if (config.beginColor == 0 && config.endColor == 0) {
            config.beginColor = config.endColor = 0xffffffff;
        }
        config.btnColor[0] = templateColor(config, context, 2);
        config.btnColor[1] = config.btnColor[0];
        config.textColor = templateColor(config, context, 3);
        config.btnTextColor = templateColor(config, context, 4);
        config.imageFlash = CloudConfigLoader.getFullScreenTempInt(context, 5);
        config.btnFlash = CloudConfigLoader.getFullScreenTempInt(context, 6);
        config.cardStyle = CloudConfigLoader.getFullScreenTempInt(context, 7);
        return config;
    }

    private static int templateColor(AdvCardConfig config, Context context, int index) {
        return config.getColorInt(CloudConfigLoader.getFullScreenTempString(context, index));
    }
}
