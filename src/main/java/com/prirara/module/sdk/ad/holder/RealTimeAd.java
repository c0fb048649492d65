package com.prirara.module.sdk.ad.holder;

import com.prirara.module.sdk.data.AdDataBase;

/**
 * A real-time ad as the ad server answers it: texts and images, how it opens, and the report
 * extras. Rating and the type codes arrive as text.
 */
public class RealTimeAd extends AdDataBase {
    public String description;
    public String size;
    public String rating;
    public String ratingBase;
    public String openType;
    public String parserType;
    public String extra1;
    public String extra2;
    public String extra3;
    public String impr;
    public String impr2;

    @Override
    public Object getNativeAd() {
        return this;
    }
}
