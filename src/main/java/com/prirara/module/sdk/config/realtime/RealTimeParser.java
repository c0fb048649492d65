package com.prirara.module.sdk.config.realtime;

import android.text.TextUtils;

import com.prirara.module.sdk.ad.holder.RealTimeAd;
import com.prirara.module.sdk.config.placement.AdPlacement;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the ad server's real-time answer: a JSON object {"ads":[{title, description, icon,
 * creatives, pkg, size, rating, ratingBase, openType, openUrl, parserType, btnName, btnDesc,
 * extra1..3, impr, impr2}]} (the first ad is taken) or one such ad object alone. An answer with no
 * ad, or an ad with no open URL, gives null.
 */
public class RealTimeParser {
    public static RealTimeAd parse(AdPlacement placement, String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONArray ads = root.optJSONArray("ads");
            JSONObject o = ads != null ? ads.optJSONObject(0) : root;
            if (o == null || TextUtils.isEmpty(o.optString("openUrl"))) return null;
            RealTimeAd ad = new RealTimeAd();
            ad.title = o.optString("title");
            ad.description = o.optString("description");
            ad.desc = ad.description;
            ad.icon = o.optString("icon");
            ad.creatives = o.optString("creatives");
            ad.pkg = o.optString("pkg");
            ad.size = o.optString("size");
            ad.rating = o.optString("rating");
            ad.ratingBase = o.optString("ratingBase");
            ad.openType = o.optString("openType");
            ad.openUrl = o.optString("openUrl");
            ad.parserType = o.optString("parserType");
            ad.btnName = o.optString("btnName");
            ad.btnDesc = o.optString("btnDesc");
            ad.extra1 = o.optString("extra1");
            ad.extra2 = o.optString("extra2");
            ad.extra3 = o.optString("extra3");
            ad.impr = o.optString("impr");
            ad.impr2 = o.optString("impr2");
            return ad;
        } catch (Exception e) {
            return null;
        }
    }
}
