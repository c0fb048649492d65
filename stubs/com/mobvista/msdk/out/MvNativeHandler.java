package com.mobvista.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ads.AdFill;

/** STAND-IN for the Mobvista SDK (MvNativeHandler): loads ad_num ads of a unit from the stand-in setting, else
 * onAdLoadError; registered views report clicks. */
public class MvNativeHandler {

    /** Native load callbacks. */
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);
    }

    public static final String UNIT_ID = "unit_id";

    private final Map<String, Object> properties;
    private NativeAdListener listener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put(UNIT_ID, unitId);
        return map;
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Mobvista requests campaigns over the network, but this stub takes them from AdFill for the
     * unit. It takes no more than the "ad_num" property, or 1 when that property is missing or is
     * not an Integer.
     */
    public boolean load() {
        Object num = properties.get("ad_num");
        int max = num instanceof Integer ? (Integer) num : 1;
        final List<Campaign> campaigns = new ArrayList<>();
        for (AdFill.Ad ad : AdFill.ads(String.valueOf(properties.get(UNIT_ID)))) {
            if (campaigns.size() < max) campaigns.add(new Campaign(ad));
        }
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (campaigns.isEmpty()) listener.onAdLoadError("EXCEPTION_RETURN_EMPTY");
                else listener.onAdLoaded(campaigns, 0);
            }
        });
        return true;
    }

    public void registerView(View view, Campaign campaign) {
        registerView(view, Collections.singletonList(view), campaign);
    }

    public void registerView(View view, List<View> clickViews, final Campaign campaign) {
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) listener.onAdClick(campaign);
                }
            });
        }
    }

    public void unregisterView(View view, Campaign campaign) {
        view.setOnClickListener(null);
    }
}
