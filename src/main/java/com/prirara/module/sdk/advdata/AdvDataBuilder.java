/*
 * Builds AdvData records from a list of ad configuration items. buildAdvDataList first copies
 * common fields from each item. It then tries a real-time source, then local content, and then
 * dispatches on the item's sid to one fill method. That method pulls fields either from a loaded
 * network ad object or from straight-off data attached to the item. Each fill method reports
 * whether it found usable data, and only records that were filled, plus every special-type record,
 * are kept; the finished list is handed to AdCacheWriter before it is returned.
 */
package com.prirara.module.sdk.advdata;

import android.content.Context;

import com.prirara.module.sdk.ad.loader.AdNetworkLoader;
import com.prirara.module.sdk.ad.holder.AdTimingAd;
import com.prirara.module.sdk.ad.holder.AppLovinDialogAd;
import com.prirara.module.sdk.ad.holder.AppnextAdData;
import com.prirara.module.sdk.ad.holder.DuAd;
import com.prirara.module.sdk.ad.holder.FlurryAd;
import com.prirara.module.sdk.ad.holder.InneractiveAd;
import com.prirara.module.sdk.ad.holder.IntowowAd;
import com.prirara.module.sdk.ad.holder.MntAd;
import com.prirara.module.sdk.ad.holder.MobPowerAd;
import com.prirara.module.sdk.ad.holder.MobiAd;
import com.prirara.module.sdk.ad.holder.NtraceAd;
import com.prirara.module.sdk.ad.holder.RealTimeAd;
import com.prirara.module.sdk.ad.holder.SelfManagedAd;
import com.prirara.module.sdk.ad.holder.TaboolaAd;
import com.prirara.module.sdk.ad.holder.UnityManagedAd;
import com.prirara.module.sdk.ad.holder.WebViewAd;
import com.prirara.module.sdk.adv.model.LocalAdInfo;
import com.prirara.module.sdk.adv.model.StraightOffAd;
import com.prirara.module.sdk.bean.AdConfigItem;
import com.prirara.module.sdk.ads.AdContract.AdSource;
import com.prirara.module.sdk.data.cache.AdCacheWriter;
import com.prirara.module.sdk.util.NumberUtil;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.nativead.FbNativeAd;
import com.meldabex.adv.help.nativead.GpNativeAd;
import com.meldabex.adv.help.nativead.MoPubNativeAd;
import com.meldabex.adv.help.nativead.MobNativeAd;
import com.meldabex.adv.help.nativead.MelroniaNativeAd;
import com.meldabex.adv.help.nativead.VkNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据 Config 信息 构建 AdvData
 */
public class AdvDataBuilder {

    private static final String TAG = "g";

    /**
     * Builds at most one AdvData per config item, and the kept records stay in input order. mid is
     * stamped on every record. listConfig must not be null, because the loop iterates it directly.
     */
    public static List<AdvData> buildAdvDataList(Context context, int mid, List<AdConfigItem> listConfig) {

        List<AdvData> resultList = new ArrayList<>();
        // Each pass is independent: a failed or skipped item never affects the items after it.
        for (AdConfigItem configItem : listConfig) {

            // An item with pid 0 or below produces nothing, not even a uniqueId, and never reaches
            // the cache.
            if (configItem.getPid() <= 0) {
                continue;
            }

            // A fresh record for each item, so no field carries over between items. The common
            // fields below are set before any fill method runs, because the fill methods and the
            // uniqueId read sid, mid and pid back from the record.
            AdvData advData = new AdvData();
            // 通用信息设置
            advData.pid = configItem.getPid();
            advData.mid = mid;
            advData.p1 = configItem.getP1();
            advData.p2 = configItem.getP2();
            advData.tp = configItem.getTp();
            advData.sid = configItem.getSid();
            advData.tg = configItem.getTg();

            // mp, drag and full come from getters, while the four backup and banner fields below
            // are read straight from public fields on the item.
            advData.mp = configItem.getMp();
            advData.drag = configItem.getDrag();
            advData.full = configItem.getFull();

            advData.backupSid = configItem.backupSid;
            advData.backup = configItem.backup;
            advData.banner = configItem.banner;
            advData.background = configItem.background;

            advData.setSource(configItem.getSource());

            // 添加广告数据

            // 实时广告（已设置 uniqueId）
            if (fillRealTimeAd(advData, configItem)) {
                // A real-time source takes priority over every other branch for this item,
                // whatever its sid. fillRealTimeAd has already set the uniqueId, and continue
                // skips the common uniqueId step at the end of the loop so that id is not
                // replaced.
                resultList.add(advData);
                continue;
            } else if (fillLocalAd(advData, configItem)) {
                // 本地广告（已设置 uniqueId）
                resultList.add(advData);
                // Local content is tried only when there is no real-time source. It also sets its
                // own uniqueId, so the same continue applies.
                continue;
            } else if (configItem.getSid() == 0 || configItem.getSid() == 2) {
                // 直接广告
                if (fillStraightOffAd(advData, configItem.getSid(), configItem.straightOffAd)) {
                    // sids 0 and 2 use configItem.straightOffAd; when that is null the record is
                    // dropped.
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 1 || configItem.getSid() == 32 || configItem.getSid() == 62) {
                // Facebook 广告
                if (fillFbNativeAd(advData, configItem)) {
                    // sids 1, 32 and 62 all expect an FbNativeAd as the loaded source. Any other
                    // source type, or none, drops the record.
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 46) {
                if (fillInneractiveAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 3 || configItem.getSid() == 30 || configItem.getSid() == 31 || configItem.getSid() == 33 || configItem.getSid() == 53) {
                // google play
                if (fillGpNativeAd(advData, configItem)) {
                    // sids 3, 30, 31, 33 and 53 share the GpNativeAd fill.
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 7) {
                // VK 广告
                if (fillVkNativeAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 100) {
                // 直接广告
                if (fillStraightOffAdFromBean(advData, configItem)) {
                    // sid 100 reads the alternate straight-off data in configItem.straightOffAlt
                    // rather than straightOffAd, and copies a different field set.
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 15) {
                if (fillUnityManagedAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 16) {
                // Mob 广告
                if (fillMobNativeAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 8) {
                if (fillNativeAd(advData, configItem)) {
                    // sid 8 expects a FlurryAd source; like the real-time path, this fill also
                    // copies a key from the source.
                    resultList.add(advData);
                }
            } else if (AdNetworkLoader.isSpecialType(configItem.getSid())) {
                // 直接广告
                if (fillStraightOffAd(advData, configItem.getSid(), configItem.straightOffAd)) {
                    // Reached only for sids that matched none of the explicit checks above, so
                    // AdNetworkLoader.isSpecialType is never consulted for sids such as 0, 1, 2 or
                    // 100. When straight-off data is attached, it fills the record.
                    resultList.add(advData);
                } else {
                    // Without straight-off data a special-type record is still kept. It carries
                    // only the common fields, adid set to the sid as text (a sid of 70 would give
                    // "70") and the item's key.
                    advData.adid = String.valueOf(configItem.getSid());
                    advData.key = configItem.getKey();
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 27 || configItem.getSid() == 47 || configItem.getSid() == 56 || configItem.getSid() == 59) {
                // MoPub 广告
                if (fillMoPubNativeAd(advData, configItem)) {
                    // sids 27, 47, 56 and 59 share the MoPub fill.
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 29) {
                // Melronia 广告
                if (fillMelroniaNativeAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 34) {
                if (fillNtraceAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 41 || configItem.getSid() == 57) {
                // sids 41 and 57 both expect an AppnextAdData source.
                if (fillAppnextAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 40) {
                if (fillDuAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 42) {
                if (fillIntowowAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 43) {
                if (fillMntAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 54) {
                if (fillTaboolaAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 60) {
                if (fillMobPowerAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 58) {
                if (fillAppLovinDialogAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 55) {
                if (fillWebViewAd(advData, configItem)) {
                    resultList.add(advData);
                }
            }  else if (configItem.getSid() == 63 || configItem.getSid() == 64) {
                // sids 63 and 64 both expect an AdTimingAd source.
                if (fillAdTimingAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 67 || configItem.getSid() == 66 || configItem.getSid() == 68) {
                // sids 66, 67 and 68 share the MobiAd fill.
                if (fillMobiAd(advData, configItem)) {
                    resultList.add(advData);
                }
            } else if (configItem.getSid() == 69) {
                if (fillSelfManagedAd(advData, configItem)) {
                    resultList.add(advData);
                }
            }

            // Runs for every item not handled by the real-time or local branch. That includes
            // items whose fill failed or whose sid matched no branch; such records are not in
            // resultList, so their id is never used. The id joins prefix, adid, mid, pid, sid and
            // the current time with hyphens: prefix "p", adid "27", mid 5, pid 12 and sid 27 at
            // time 1000 give "p-27-5-12-27-1000".
            advData.setUniqueId(configItem.getPrefix() + "-" + advData.adid + "-" + advData.mid + "-" + advData.pid + "-" + advData.sid + "-" + System.currentTimeMillis());
        }

        // The cache is written once, after every item is processed, with the list that is
        // returned, which may be empty. The same list object is then returned to the caller.
        AdCacheWriter.write(context, resultList);
        return resultList;
    }

    /**
     * Fill for sid 8, accepting only a FlurryAd source. adid becomes the sid as text and key comes
     * from the ad's key field. For any other source type, or none, it returns false and leaves the
     * record untouched.
     */
    private static boolean fillNativeAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof FlurryAd) {
            result = true;
            FlurryAd nativeAd = (FlurryAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            advData.key = nativeAd.key;
        }
        return result;
    }

    /**
     * Checks whether the item's loaded source is a RealTimeAd, regardless of sid. If so, it copies
     * the source's content into the record, marks hasRealTime and builds the uniqueId itself,
     * because the caller skips its own uniqueId step for this branch. Otherwise it returns false
     * without touching the record.
     */
    private static boolean fillRealTimeAd(AdvData advData, AdConfigItem configItem) {
        boolean result = true;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof RealTimeAd) {
            RealTimeAd realTimeAd = (RealTimeAd) source;
            advData.hasRealTime = true;
            advData.adid = String.valueOf(advData.sid);
            advData.title = realTimeAd.title;
            advData.des = realTimeAd.description;
            advData.pkg = realTimeAd.pkg;
            advData.size = realTimeAd.size;
            // The rating and its base are converted to floats with 0 as the fallback, then passed
            // to NumberUtil.scale together with 5.0.
            advData.starLevel = NumberUtil.scale(NumberUtil.toFloat(realTimeAd.rating, 0.0F), NumberUtil.toFloat(realTimeAd.ratingBase, 0.0F), 5.0F);
            advData.icon = realTimeAd.icon;
            advData.creatives = realTimeAd.creatives;
            // openType here, and parserType below, go through NumberUtil.toInt with 0 as the
            // fallback, whereas the straight-off fills assign them directly.
            advData.openType = NumberUtil.toInt(realTimeAd.openType, 0);
            advData.openUrl = realTimeAd.openUrl;
            advData.parserType = NumberUtil.toInt(realTimeAd.parserType, 0);
            advData.btnName = realTimeAd.btnName;
            advData.btnDesc = realTimeAd.btnDesc;
            advData.c1 = realTimeAd.extra1;
            advData.c2 = realTimeAd.extra2;
            advData.c3 = realTimeAd.extra3;
            advData.impr = realTimeAd.impr;
            advData.impr2 = realTimeAd.impr2;
            advData.key = realTimeAd.key;
            // Same id format as the caller's step, built here so it is already in place when the
            // caller continues past that step.
            advData.setUniqueId(configItem.getPrefix() + "-" + advData.adid + "-" + advData.mid + "-" + advData.pid + "-" + advData.sid + "-" + System.currentTimeMillis());
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Uses configItem.localAdInfo when present. Only title, description, button name and creatives
     * are copied, with adid as the sid text, and the uniqueId is set here. Icon, urls and package
     * stay at whatever the new AdvData holds. Returns false when no local info is attached.
     */
    private static boolean fillLocalAd(AdvData advData, AdConfigItem configItem) {
        boolean result = true;
        LocalAdInfo adInfo = configItem.localAdInfo;
        if (adInfo != null) {
            advData.adid = String.valueOf(advData.sid);
            advData.title = adInfo.title;
            advData.des = adInfo.description;
            advData.btnName = adInfo.btnName;
            advData.creatives = adInfo.creatives;
            advData.setUniqueId(configItem.getPrefix() + "-" + advData.adid + "-" + advData.mid + "-" + advData.pid + "-" + advData.sid + "-" + System.currentTimeMillis());
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Public, so other code can fill a record from straight-off data. It copies the full
     * straight-off field set, including cache flag, parser type, click callback, market url, ctit
     * and impression data, and marks hasStraightOff. Unlike the native fills, adid comes from the
     * data's own id, not from the sid. Returns false and leaves the record unchanged when
     * straightOffAd is null.
     */
    public static boolean fillStraightOffAd(AdvData advData, int adtype, StraightOffAd straightOffAd) {
        boolean result = true;
        if (straightOffAd != null) {
            advData.hasStraightOff = true;
            advData.adid = straightOffAd.getAdId();
            advData.adid2 = straightOffAd.getAdId2();
            advData.title = straightOffAd.getTitle();
            advData.des = straightOffAd.getDescription();
            // The star level is converted to a float with 0 as the fallback and is used as is, not
            // passed through NumberUtil.scale as in the real-time path.
            advData.starLevel = NumberUtil.toFloat(straightOffAd.getStarLevel(), 0.0F);
            advData.icon = straightOffAd.getIcon();
            advData.creatives = straightOffAd.getCreatives();
            advData.openUrl = straightOffAd.getOpenUrl();
            advData.openUrl2 = straightOffAd.getOpenUrl2();
            advData.openType = straightOffAd.getOpenType();
            advData.pkg = straightOffAd.getPkg();
            advData.c1 = straightOffAd.getExtra1();
            advData.c2 = straightOffAd.getExtra2();
            advData.c3 = straightOffAd.getExtra3();
            advData.btnDesc = straightOffAd.getBtnDesc();
            advData.btnName = straightOffAd.getBtnName();
            advData.size = straightOffAd.getSize();
            advData.installs = straightOffAd.getInstalls();
            advData.isCache = straightOffAd.isCache();
            advData.parserType = straightOffAd.getParserType();
            advData.click_callback = straightOffAd.getClickCallback();
            advData.market_url = straightOffAd.getMarketUrl();
            advData.ctit = straightOffAd.getCtit();
            advData.impr = straightOffAd.getImpr();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Besides the generic setNativeAd, keeps the wrapper in fbNativeAd.
     */
    private static boolean fillFbNativeAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof FbNativeAd) {
            result = true;
            FbNativeAd nativeAd = (FbNativeAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            advData.fbNativeAd = nativeAd;
            // The inner object held by the wrapper is also exposed on the record as
            // advData.nativeAd.
            advData.nativeAd = nativeAd.nativeAd;
            // convert runs last, after adid and the references are set, so anything it writes into
            // the record overrides the values set above.
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * The remaining source-based fills share one pattern. Each one type-checks the source,
     * registers it with setNativeAd, sets adid to the sid text and then lets the source's convert
     * copy its content. A mismatched or missing source returns false with the record untouched.
     */
    private static boolean fillInneractiveAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof InneractiveAd) {
            result = true;
            InneractiveAd nativeAd = (InneractiveAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * Also keeps the ad in googleAd, set before convert runs.
     */
    private static boolean fillGpNativeAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof GpNativeAd) {
            result = true;
            GpNativeAd nativeAd = (GpNativeAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            advData.googleAd = nativeAd;
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 7; also keeps the ad in vkAd.
     */
    private static boolean fillVkNativeAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof VkNativeAd) {
            result = true;
            VkNativeAd vkAd = (VkNativeAd) source;
            advData.setNativeAd(vkAd);
            advData.vkAd = vkAd;
            advData.adid = String.valueOf(advData.sid);
            vkAd.convert(advData);
        }
        return result;
    }

    private static boolean fillAppnextAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof AppnextAdData) {
            result = true;
            AppnextAdData nativeAd = (AppnextAdData) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 40.
     */
    private static boolean fillDuAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof DuAd) {
            result = true;
            DuAd nativeAd = (DuAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 42.
     */
    private static boolean fillIntowowAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof IntowowAd) {
            result = true;
            IntowowAd nativeAd = (IntowowAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 43.
     */
    private static boolean fillMntAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof MntAd) {
            result = true;
            MntAd nativeAd = (MntAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 54.
     */
    private static boolean fillTaboolaAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof TaboolaAd) {
            result = true;
            TaboolaAd nativeAd = (TaboolaAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 60.
     */
    private static boolean fillMobPowerAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof MobPowerAd) {
            result = true;
            MobPowerAd nativeAd = (MobPowerAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 58.
     */
    private static boolean fillAppLovinDialogAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof AppLovinDialogAd) {
            result = true;
            AppLovinDialogAd nativeAd = (AppLovinDialogAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * Fill for sid 100 from configItem.straightOffAlt. It copies a narrower field set than
     * fillStraightOffAd: it adds fbprUrl, read as a public field, but does not set hasStraightOff,
     * isCache, parserType, click callback, market url, ctit or impression data. Those fields keep
     * whatever the new record holds. Returns false only when no alternate data is attached.
     */
    private static boolean fillStraightOffAdFromBean(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        StraightOffAd straightOffAd = configItem.straightOffAlt;
        if (straightOffAd != null) {
            result = true;
            advData.adid = straightOffAd.getAdId();
            advData.adid2 = straightOffAd.getAdId2();
            advData.title = straightOffAd.getTitle();
            advData.des = straightOffAd.getDescription();
            advData.starLevel = NumberUtil.toFloat(straightOffAd.getStarLevel(), 0.0F);
            advData.icon = straightOffAd.getIcon();
            advData.creatives = straightOffAd.getCreatives();
            advData.openUrl = straightOffAd.getOpenUrl();
            advData.openUrl2 = straightOffAd.getOpenUrl2();
            advData.fbprUrl = straightOffAd.fbprUrl;
            advData.openType = straightOffAd.getOpenType();
            advData.pkg = straightOffAd.getPkg();
            advData.c1 = straightOffAd.getExtra1();
            advData.c2 = straightOffAd.getExtra2();
            advData.c3 = straightOffAd.getExtra3();
            advData.btnDesc = straightOffAd.getBtnDesc();
            advData.btnName = straightOffAd.getBtnName();
            advData.size = straightOffAd.getSize();
            advData.installs = straightOffAd.getInstalls();
        }
        return result;
    }

    /**
     * sid 15.
     */
    private static boolean fillUnityManagedAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof UnityManagedAd) {
            result = true;
            UnityManagedAd nativeAd = (UnityManagedAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 16; also keeps the ad in mobAd.
     */
    private static boolean fillMobNativeAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof MobNativeAd) {
            result = true;
            MobNativeAd nativeAd = (MobNativeAd) source;
            advData.setNativeAd(nativeAd);
            advData.mobAd = nativeAd;
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * Also keeps the ad in moPubNative before convert runs.
     */
    private static boolean fillMoPubNativeAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof MoPubNativeAd) {
            result = true;
            MoPubNativeAd nativeAd = (MoPubNativeAd) source;
            advData.setNativeAd(nativeAd);
            advData.moPubNative = nativeAd;
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * Sid 29. Also keeps the ad in melroniaAd.
     */
    private static boolean fillMelroniaNativeAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof MelroniaNativeAd) {
            result = true;
            MelroniaNativeAd nativeAd = (MelroniaNativeAd) source;
            advData.setNativeAd(nativeAd);
            advData.melroniaAd = nativeAd;
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 34.
     */
    private static boolean fillNtraceAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof NtraceAd) {
            result = true;
            NtraceAd nativeAd = (NtraceAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 55.
     */
    private static boolean fillWebViewAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof WebViewAd) {
            result = true;
            WebViewAd nativeAd = (WebViewAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * Fill for sids 63 and 64.
     */
    private static boolean fillAdTimingAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof AdTimingAd) {
            result = true;
            AdTimingAd nativeAd = (AdTimingAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * Fill for sids 66, 67 and 68.
     */
    private static boolean fillMobiAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof MobiAd) {
            result = true;
            MobiAd nativeAd = (MobiAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }

    /**
     * sid 69.
     */
    private static boolean fillSelfManagedAd(AdvData advData, AdConfigItem configItem) {
        boolean result = false;
        AdSource source = configItem.getAdSource();
        if (source != null && source instanceof SelfManagedAd) {
            result = true;
            SelfManagedAd nativeAd = (SelfManagedAd) source;
            advData.setNativeAd(nativeAd);
            advData.adid = String.valueOf(advData.sid);
            nativeAd.convert(advData);
        }
        return result;
    }
}
