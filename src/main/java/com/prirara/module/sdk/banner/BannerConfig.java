package com.prirara.module.sdk.banner;

import java.io.Serializable;

/**
 * A placement's card background from the ad config: the colours its card is drawn with.
 */
public class BannerConfig implements Serializable {
    public String beginColor;
    public String endColor;
}
