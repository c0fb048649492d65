package com.meldabex.adv.help;

import android.content.Context;
import android.text.TextUtils;

import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.help.init.MagicSdk;
import com.meldabex.adv.open.AdvOpenHelper;
import com.prirara.module.sdk.ad.listener.AdConfig;
import com.prirara.module.sdk.ad.loader.AdLoaderDispatcher;
import com.prirara.module.sdk.advdata.AdvDataBuilder;
import com.prirara.module.sdk.bean.AdConfigItem;
import com.prirara.module.sdk.core.cache.AdCacheManager;
import com.prirara.module.sdk.core.config.AdConfigManager;
import com.prirara.module.sdk.data.AdDataBase;
import com.qihoo.batterysaverplus.support.StatsReporter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/**
 * Requests the ads of a placement (mid): each slot of its config is loaded by its network; a slot
 * that loads becomes an AdvData in the ad cache and an AdvEvent(mid) is posted, so a screen
 * waiting for the placement picks it up. A slot that fails stays empty. Shows, clicks and closes
 * of a loaded ad go on to the listener its card set.
 */
public class AdvDataHelper {
    private static final AdvDataHelper INSTANCE = new AdvDataHelper();
    private final AtomicInteger requestIds = new AtomicInteger();

    public static AdvDataHelper getInstance() {
        return INSTANCE;
    }

    public void beginRequestAdvGroup(AdvType type) {
        if (type != null) beginRequestAdvGroup(type.getMid());
    }

    public void beginRequestAdvGroup(final int mid) {
        final Context context = MagicSdk.getAppContext();
        if (context == null) return;
        List<AdConfigItem> items = AdConfigManager.getInstance().getItems(mid);
        for (int i = 0; i < items.size(); i++) {
            final AdConfigItem item = items.get(i);
            AdConfig<AdDataBase> config = new AdConfig<>(requestIds.incrementAndGet(), mid, item.getPid(), i,
                    item.getSource(), new SlotCallback(item));
            boolean loading;
            try {
                loading = AdLoaderDispatcher.load(context, item, config);
            } catch (RuntimeException e) {
                continue;
            }
            if (!loading) deliver(context, mid, item);
        }
    }

    static void deliver(Context context, int mid, AdConfigItem item) {
        List<AdvData> built = AdvDataBuilder.buildAdvDataList(context, mid, Collections.singletonList(item));
        if (!built.isEmpty()) EventBus.getDefault().post(new AdvEvent(mid));
    }

    /** Fills list with the placement's loaded ads, taking them out of the cache. */
    public void getAdvData(int mid, List<AdvData> list) {
        list.addAll(AdCacheManager.getInstance().take(mid));
    }

    public void getAdvData(AdvType type, List<AdvData> list) {
        if (type != null) getAdvData(type.getMid(), list);
    }

    /** A network's load asked (the rotator's action) and answered (1 loaded, 0 failed), beside the ad clicks' 25145. */
    public void logSdkRequestAction(Context context, AdvData data, String action) {
        StatsReporter.report(25146, String.valueOf(data.mid), String.valueOf(data.pid), String.valueOf(data.sid), action);
    }

    public void logSdkResponseAction(Context context, AdvData data, int result) {
        StatsReporter.report(25147, String.valueOf(data.mid), String.valueOf(data.pid), String.valueOf(data.sid), String.valueOf(result));
    }

    public static void openAdv(AdvData data) {
        AdvOpenHelper.open(data);
    }

    /** Whether the placement has no fresh ad left to show. */
    public static boolean isAdCardOverdue(int mid) {
        return AdCacheManager.getInstance().peek(mid).isEmpty();
    }

    public static boolean checkUrlValid(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://"));
    }

    private static final class SlotCallback extends AdConfig.Callback<AdDataBase> {
        private final AdConfigItem item;

        SlotCallback(AdConfigItem item) {
            this.item = item;
        }

        @Override
        public void onLoaded(Context context, AdConfig<AdDataBase> config, AdDataBase data, long costMillis) {
            item.setAdSource(data);
            deliver(context, config.getMid(), item);
        }

        @Override
        public void onImpression(Context context, AdConfig<AdDataBase> config, AdDataBase data) {
            if (data.getAdListener() != null) data.getAdListener().onAdDisplayed();
        }

        @Override
        public void onClick(Context context, AdConfig<AdDataBase> config, AdDataBase data) {
            if (data.getAdListener() != null) data.getAdListener().onAdClicked();
        }

        @Override
        public void onClose(Context context, AdConfig<AdDataBase> config, AdDataBase data) {
            if (data.getAdListener() != null) data.getAdListener().onAdClosed();
        }

        @Override
        public void onAdRewarded(AdDataBase data, String type, int amount) {
            if (data.getAdListener() != null) data.getAdListener().onRewarded(type, amount);
        }
    }
}
