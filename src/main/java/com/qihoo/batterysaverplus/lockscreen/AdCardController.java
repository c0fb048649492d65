/*
 * Connects the lock-screen view adapter to ad cards for mid 56. init stores the context and
 * adapter and registers on EventBus, and requestAd asks AdvDataLoader to fetch. When an AdvEvent
 * for mid 56 is posted, the main-thread handler merges the cached ads into advList and hands the
 * first one to the adapter. The adapter then calls createAdView to build the card, and the card's
 * complaint popup reports its dismissal back to the adapter. Every init needs a matching release,
 * which unregisters from EventBus and releases each ad gathered in advList.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.lockscreen.util.NetworkUtils;
import com.meldabex.lockscreen.view.LockScreenViewAdapter;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.ComplainPopupHelper;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.AdvCardUtils;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo360.mobilesafe.util.StatusBarHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AdCardController implements View.OnClickListener{

    /**
     * Set only by init. createAdView builds the card and the complaint popup with this field
     * rather than with its own context parameter, so init has to run first.
     */
    private Context context;
    private AdvData currentAd;
    private LockScreenViewAdapter viewAdapter;
    private RemainingTimeCardView remainTimeView;
    /**
     * Holds every ad this controller has seen. Event handling appends only ads not already
     * present, while createAdView appends unconditionally. release passes the whole list to
     * AdvCardUtils.releaseAdv and then empties it.
     */
    private List<AdvData> advList = new ArrayList<AdvData>();
    private IContract.IAdvView adView;


    /**
     * Registering makes onEventMainThread receive AdvEvent posts. Each call needs a matching
     * release, or the instance stays registered and keeps receiving them.
     */
    public void init(Context context, LockScreenViewAdapter adapter) {
        this.context = context;
        EventBus.getDefault().register(this);
        viewAdapter = adapter;
    }

    /**
     * Unregisters first so later AdvEvent posts stop reaching this instance, then releases the
     * tracked ads before clearing the list. Dropping the remaining-time view makes the next
     * getRemainTimeView build a new one.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        AdvCardUtils.releaseAdv(advList);
        if (remainTimeView != null) {
            remainTimeView = null;
        }
        advList.clear();
    }

    public void requestAd(Context context) {
        if (!StatusBarHelper.shouldSkipAdRequest(context)) {
            AdvDataLoader.requestAds(56);
        }
    }

    /**
     * Only events for mid 56 are handled. The cached ads are added to the list, and only the
     * first one is forwarded to the adapter.
     */
    public void onEventMainThread(AdvEvent event) {
        if (event.getMid() != 56) {
            return;
        }
        // getCachedAds fills the passed list. Example: the cache holds A and B while advList holds
        // A, so only B is appended, the recorded count is 2 and the adapter receives A.
        List<AdvData> cachedAds = new ArrayList<AdvData>();
        AdvDataLoader.getCachedAds(event.getMid(), cachedAds);
        for (AdvData ad : cachedAds) {
            if (!advList.contains(ad)) {
                advList.add(ad);
            }
        }
        com.qihoo.security.adv.utils.AdvStatsUtils.recordAdCount(context, cachedAds.size());
        if (cachedAds.size() > 0) {
            viewAdapter.onAdvReceived(cachedAds.get(0));
        }
    }

    public View createAdView(Context context, Object object, boolean fromCache) {
        if (!(object instanceof AdvData)) {
            return null;
        }
        final AdvData data = (AdvData) object;
        advList.add(data);
        adView = MagicAds.getAdCardView(this.context, data, AdvCardType.TYPE_ADV_SMARTLOCK, AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, data.mid));

        // The final copy lets the listener keep the view built by this call, even if a later
        // createAdView replaces adView.
        final IContract.IAdvView cardAdView = adView;
        if (adView != null) {
            adView.addReportListener(new Complain.ComplainListener() {
                @Override
                public void onItemClick() {

                }

                @Override
                public void onPopupClick(View view) {
                    ComplainPopupHelper.showPopup(view, cardAdView.getItemView(), AdCardController.this.context, data, 1);
                    // The dismiss hook goes on the popup just shown.
                    PopupWindow popupWindow = ComplainPopupHelper.getPopupWindow();
                    // The adapter's onComplainClick fires only when a popup that is actually
                    // showing gets dismissed. If no popup is showing, the adapter is not told.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                viewAdapter.onComplainClick();
                            }
                        });
                    }
                }

                @Override
                public void onComplainClick(View v) {

                }

                @Override
                public void onPopupDismiss() {

                }
            });
        }
        currentAd = data;
        // When a card is already shown, its ad id and the new ad id are reported together under
        // 31038.
        if (viewAdapter.hasAdCard()) {
            Object o = viewAdapter.findAdvData();
            if (o instanceof  AdvData) {
                StatsReporter.reportPair(31038, ((AdvData)o).adid, data.adid);
            }
        }
        if (fromCache) {
            StatsReporter.reportValue(31034, NetworkUtils.getNetWorkType(context));
        }
        return adView != null ? adView.getItemView() : null;
    }

    public void handleAdClick(View view) {
        if (view != null) {
            viewAdapter.onAdvClicked(view);
        }
    }

    public View getRemainTimeView(Context context) {
        if (remainTimeView == null) {
            remainTimeView = new RemainingTimeCardView(context);
        }
        return remainTimeView;
    }

    @Override
    public void onClick(View view) {
        viewAdapter.onAdvClicked(view);
    }

}
