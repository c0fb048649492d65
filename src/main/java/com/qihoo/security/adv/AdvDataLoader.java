package com.qihoo.security.adv;

import android.content.Context;

import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' way to the ads of a placement (mid): the request names start the loads
 * (AdvDataHelper, which posts AdvEvent(mid) when an ad is in); the fill names take the loaded ads
 * out of the cache.
 */
public class AdvDataLoader {

    public static void load(int mid) {
        AdvDataHelper.getInstance().beginRequestAdvGroup(mid);
    }

    public static void preload(int mid) {
        load(mid);
    }

    public static void preloadAdv(int mid) {
        load(mid);
    }

    public static void requestAdv(int mid) {
        load(mid);
    }

    public static void requestAds(int mid) {
        load(mid);
    }

    public static void requestAd(int mid) {
        load(mid);
    }

    public static void load(int mid, List<AdvData> list) {
        AdvDataHelper.getInstance().getAdvData(mid, list);
    }

    public static void fillAdvData(int mid, List<AdvData> list) {
        load(mid, list);
    }

    public static void fillAdvList(int mid, List<AdvData> list) {
        load(mid, list);
    }

    public static void getCachedAds(int mid, List<AdvData> list) {
        load(mid, list);
    }

    public static void loadAdvData(int mid, List<AdvData> list) {
        load(mid, list);
    }

    public static List<AdvData> load(Context context, int mid) {
        List<AdvData> list = new ArrayList<>();
        load(mid, list);
        return list;
    }

    public static List<AdvData> getAdvData(Context context, int mid) {
        return load(context, mid);
    }

    public static List<AdvData> loadAdvData(Context context, int mid) {
        return load(context, mid);
    }
}
