/*
 * Chooses a button color from an ad card config: a random entry of btnColorRandom when it has any,
 * otherwise the first btnColor, otherwise 0, which is also the result for a null config.
 */
package com.prirara.module.ads.button;

import com.prirara.module.ads.AdsConstants;
import com.prirara.module.ads.keep.AdvCardConfig;

import java.util.Random;

public class ButtonColorPicker implements AdsConstants {

    public static int pickButtonColor(AdvCardConfig advCardConfig) {
        if (advCardConfig == null) {
            return 0;
        }
        if (advCardConfig.btnColorRandom != null
                && advCardConfig.btnColorRandom.length > 0) {
            // Creates a new Random on each call; for three colors, the index is 0, 1 or 2.
            int index = new Random().nextInt(advCardConfig.btnColorRandom.length);
            return advCardConfig.btnColorRandom[index];
        }
        if (advCardConfig.btnColor != null && advCardConfig.btnColor.length > 0) {
            return advCardConfig.btnColor[0];
        }
        return 0;
    }

}
