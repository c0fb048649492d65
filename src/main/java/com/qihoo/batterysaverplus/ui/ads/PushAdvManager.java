/*
 * Decides when to fetch and show a push ad, either a notification or a popup, and keeps the chosen
 * ad for the popup screen to read. scheduleRequest checks the gates in canRequestPushAdv and
 * records the request time. It then asks the loader for slot 162 (notification) and/or 163
 * (popup), as enabled in preferences, and five seconds later calls showPushAdv on a background
 * scheduler. showPushAdv loads what each slot returned, picks one ad and stores it in currentAd.
 * It then either builds a notification on the main thread or opens the popup, and finally records
 * the show time that canRequestPushAdv checks on the next call.
 */
package com.qihoo.batterysaverplus.ui.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.meldabex.adv.help.entity.AdvData;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.language.LanguageUtil;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.notify.function.NotifyUtils;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.batterysaverplus.appbox.image.listener.ImageDisplayListener;
import com.qihoo.batterysaverplus.appbox.image.cache.ImageCacheManager;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushAdvManager {
    private static PushAdvManager instance;
    private static final Object lock = new Object();
    /**
     * Set by showPushAdv and read by PushAdvActivity when it binds its views; it keeps the last
     * picked ad until it is replaced.
     */
    private AdvData currentAd = null;
    /**
     * Created on the first scheduleRequest and reused afterwards, so scheduled shows run one after
     * another on a single thread.
     */
    private ScheduledExecutorService scheduler;

    private PushAdvManager() {
    }

    public static PushAdvManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PushAdvManager();
                }
            }
        }
        return instance;
    }

    public void scheduleRequest() {
        Context context = BatteryPlusApplication.getAppContext();
        if (canRequestPushAdv()) {
            // The request time is stored before loading, so even a request that yields no ad
            // blocks another request for two hours.
            SharedPref.setLong(BatteryPlusApplication.getAppContext(), "sp_push_adv_distance_last_request", System.currentTimeMillis());
            final int notifyAdv = SharedPref.getInt(context, "sp_push_type_notify_adv", 0);
            final int popupAdv = SharedPref.getInt(context, "sp_push_type_dialog_adv", 0);
            if (1 == notifyAdv) {
                AdvDataLoader.requestAdv(162);
            }
            if (1 == popupAdv) {
                AdvDataLoader.requestAdv(163);
            }
            if (this.scheduler == null) {
                this.scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            // After 5000 ms the loaded results are shown. When the popup type is enabled and
            // sp_key_result_top_run is set, nothing is shown at all, even if the notification type
            // is also enabled, because the else-if branch is never reached.
            this.scheduler.schedule(new Runnable() {
                public void run() {
                    if (1 == popupAdv) {
                        if (!SharedPref.getBoolean(BatteryPlusApplication.getAppContext(), "sp_key_result_top_run", false)) {
                            PushAdvManager.this.showPushAdv(popupAdv, notifyAdv);
                        }
                    } else if (1 == notifyAdv) {
                        PushAdvManager.this.showPushAdv(popupAdv, notifyAdv);
                    }
                }
            }, 5000, TimeUnit.MILLISECONDS);
        }
    }

    private boolean canRequestPushAdv() {
        Context context = BatteryPlusApplication.getAppContext();
        // Requires the enable flag to be exactly 1, a supported language, and the current time to
        // fall within the 9 to 24 hour window checked by NotifyUtils.
        if (SharedPref.getInt(context, "sp_push_adv_enable", 0) != 1 || !LanguageUtil.isSupported(context) || !NotifyUtils.isTodayInHours(System.currentTimeMillis(), 9, 24)) {
            return false;
        }
        // 7200000 ms is two hours: a request recorded at 10:00 blocks every call until 12:00.
        if (System.currentTimeMillis() - SharedPref.getLong(context, "sp_push_adv_distance_last_request", 0L) < 7200000) {
            return false;
        }
        // The install gap is configured in days, default 3, which gives 259200000 ms. With no
        // stored install time, the difference is the full epoch time and this check passes.
        if (System.currentTimeMillis() - SharedPref.getLong(context, "key_new_user_install_time", 0L) < ((long) SharedPref.getInt(context, "sp_push_adv_distance_last_install", 3)) * 86400000) {
            return false;
        }
        // The gap since the last shown push ad is configured in hours, default 3, which gives
        // 10800000 ms.
        return System.currentTimeMillis() - SharedPref.getLong(context, "sp_push_adv_distance_last_open_time", 0L) >= SharedPref.getInt(context, "sp_push_adv_distance_last_open", 3) * 3600000;
    }

    public void showPushAdv(int popupAdv, int notifyAdv) {
        Context context = BatteryPlusApplication.getAppContext();
        ArrayList arrayList1 = null;
        if (notifyAdv == 1) {
            ArrayList list = new ArrayList();
            // Each enabled slot's ads are loaded into a fresh list; a disabled type leaves its
            // list null.
            AdvDataLoader.load(162, list);
            arrayList1 = list;
        }
        ArrayList list = null;
        if (popupAdv == 1) {
            ArrayList arrayList = new ArrayList();
            AdvDataLoader.load(163, arrayList);
            list = arrayList;
        }
        // 1: dialog ad, 2: notification ad
        int isNotifyAd = 0;
        AdvData currentAdv = null;
        // When both lists hold ads, a coin flip picks one: Math.random() above 0.5 takes the first
        // notification ad, otherwise the first popup ad. With only one non-empty list, that list's
        // first ad is used; with none, nothing is shown and no time is recorded.
        if (arrayList1 != null && arrayList1.size() > 0 && list != null && list.size() > 0) {
            if (Math.random() > 0.5d) {
                isNotifyAd = 2;
                currentAdv = (AdvData) arrayList1.get(0);
            } else {
                isNotifyAd = 1;
                currentAdv = (AdvData) list.get(0);
            }
        } else if (arrayList1 == null || arrayList1.size() <= 0) {
            if (list != null && list.size() > 0) {
                isNotifyAd = 1;
                currentAdv = (AdvData) list.get(0);
            }
        } else {
            isNotifyAd = 2;
            currentAdv = (AdvData) arrayList1.get(0);
        }
        if (currentAdv != null) {
            // Stored before either path runs, so PushAdvActivity's getCurrentAd call finds this
            // ad.
            setCurrentAd(currentAdv);
            if (isNotifyAd == 2) {
                String url = currentAdv.icon;
                // The icon is requested at 50 dp square, for example 150 px on a screen with
                // density 3.
                final int dimen = ScreenUtil.dpToPxInt(context, 50.0f);
                final AdvData advData = currentAdv;
                // When called from scheduleRequest this method runs on the scheduler thread, so
                // the image load is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        ImageCacheManager.getInstance().displayImageResized(url, new ImageView(context), R.drawable.game_booster_icon_default, dimen, dimen, new ImageDisplayListener() {
                            @Override
                            public void setBitmap(ImageView imageView, Bitmap loadedBitmap) {
                                // A notification is posted only once a bitmap arrives. A failed
                                // load ends in setDrawable, which does nothing, so no notification
                                // appears.
                                if (loadedBitmap != null) {
                                    NotifyManager.getInstance().showAdvNotification(advData.title, advData.des, advData.btnName, loadedBitmap);
                                }
                            }

                            @Override
                            public void setDrawable(ImageView imageView, Drawable failDrawable) {
                            }
                        });
                    }
                });
            } else {
                UiHelper.openPushAdv(context, 1);
            }
            // Written whenever an ad was picked, even if the notification image later fails, so
            // the open-time gap in canRequestPushAdv restarts either way.
            SharedPref.setLong(context, "sp_push_adv_distance_last_open_time", System.currentTimeMillis());
        }
    }

    public AdvData getCurrentAd() {
        return this.currentAd;
    }

    public void setCurrentAd(AdvData currentAd) {
        this.currentAd = currentAd;
    }
}
