/*
 * Shows the battery modes as a two-column grid in a translucent window with no transition
 * animation, and applies a mode when it is tapped. onCreate builds the adapter on the shared
 * modeItems list, and loadModeItems later refills that list in place from an asynchronous request
 * and notifies the adapter. A tap applies the item's mode through ModeManager, reloads the list
 * and reports a code for the mode type. When shouldShowAd allows it, an ad card is appended to the
 * content layout 3000 ms after creation, and onDestroy cancels that pending runnable.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.ModePrefs;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.ui.adapter.ModeShortcutAdapter;
import com.qihoo.batterysaverplus.peerwakeup.listener.ItemClickListener;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class ModeShortcutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the animation flag and the zero pending transition are set before super.onCreate,
        // so the screen appears without an enter animation.
        animationEnabled = false;
        ModeShortcutActivity.this.overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // The translucent status and navigation flags exist only from API 19, so older devices
        // keep opaque bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatsReporter.report(12232);
        setContentView(R.layout.activity_mode_shortcut);
        findViewById(R.id.mode_shortcut_setting_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModeActivity.class);
                ModeShortcutActivity.this.startActivity(intent);
                ModeShortcutActivity.this.finish();
            }
        });
        // loadModeItems later refills modeItems with clear/addAll and calls notifyDataSetChanged
        // on this adapter, so the field must keep pointing to the same list.
        adapter = new ModeShortcutAdapter(modeItems);
        adapter.setOnItemClickListener(new ItemClickListener<ModeItem>() {
            @Override
            public void onItemClick(View view, final ModeItem item, int position) {
                // Items without a mode are ignored: nothing is applied, reloaded or reported.
                if (item == null || item.getMode() == null) {
                    return;
                }
                ModeManager.getInstance(ModeShortcutActivity.this).applyMode(item.getMode());
                // Reloads after applying, so the grid is rebuilt from fresh data once the new mode
                // is active.
                loadModeItems();
                // Report codes: PROLONG is 1, PLUS is 2, SLEEP is 3, and MINE and CUSTOM share 4.
                // Any other type stays at -1 and is still reported.
                int reportType = -1;
                switch (item.type) {
                    case PROLONG:
                        reportType = 1;
                        break;

                    case PLUS:
                        reportType = 2;
                        break;

                    case SLEEP:
                        reportType = 3;
                        break;

                    case MINE:
                    case CUSTOM:
                        reportType = 4;
                        break;
                }
                StatsReporter.report(12233, reportType);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.mode_shortcut_modes_recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadModeItems();
        showAdCard();
    }

    private void showAdCard() {
        if (!shouldShowAd()) {
            return;
        }
        // Placement 180 is preloaded at once and read back 3000 ms later on adHandler. Only the
        // first entry is used, and only when it is non-null.
        AdvDataLoader.preload(180);
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<AdvData> advDatas = new ArrayList<>();
                AdvDataLoader.load(180, advDatas);
                if (!advDatas.isEmpty() && advDatas.get(0) != null) {
                    final AdvData data = advDatas.get(0);
                    // The show is reported before the view is built, so it is counted even when
                    // getAdCardView returns null.
                    AdvReportHelper.reportAdvShow(context, data);
                    IContract.IAdvView<AdvData, AdvCardConfig> view =
                            MagicAds.getAdCardView(context, data, AdvCardType.TYPE_ADV_NORMAL,
                                    AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, data.mid));
                    if (view != null) {
                        ViewGroup container = (ViewGroup) findViewById(R.id.content_layout);
                        container.addView(view.getItemView());
                    }
                }
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ModeShortcutActivity.this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending ad runnable so it cannot add a view after the activity is destroyed.
        adHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadModeItems() {
        DataRequestHelper.requestData(new ModeItemRequestBean(), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse response) {
                handleResponse((ModeItemResponseBean) response);
            }

            public void handleResponse(ModeItemResponseBean response) {
                // An empty result keeps the current list, and onFailure does nothing, so a failed
                // or empty load leaves the grid unchanged.
                if (response.modeItems.isEmpty()) {
                    return;
                }
                modeItems.clear();
                modeItems.addAll(response.modeItems);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(DataError error) {

            }
        });
    }

    /**
     * The View parameter matches the signature Android uses for XML onClick handlers.
     */
    public void close(View view) {
        finish();
    }

    private final String tag = "ModeShortcutActivity";

    private final boolean logEnabled = false;

    private RecyclerView recyclerView;

    /**
     * A Handler created with no arguments uses the looper of the constructing thread, which for an
     * activity is the main thread, so the ad view is added on the UI thread.
     */
    private final Handler adHandler = new Handler();

    private ModeShortcutAdapter adapter;

    private List<ModeItem> modeItems = new ArrayList<>();

    /**
     * The ad is shown only once the configured number of days since install has passed,
     * and then once per cycle of openings.
     */
    public boolean shouldShowAd() {
        // Master switch, off by default.
        boolean bShow = ModePrefs.getBoolean("mode.key_is_show_battery_mode_shortcut_adv", false);
        if (!bShow) {
            return false;
        }
        // Install-age gate with a default of 3 days, or 3 * 86,400,000 = 259,200,000 ms. The 24L
        // makes the multiplication long. A missing install time defaults to now, which gives a
        // difference of 0 and no ad. Math.abs treats a clock set before the install time the same
        // as one after it.
        int intalledTime = ModePrefs.getInt("mode.key_show_battery_mode_shortcut_adv_intalled_time", 3);
        long installTime = SharedPref.getLong(ModeShortcutActivity.this,
                "key_new_user_install_time", System.currentTimeMillis());
        long now = System.currentTimeMillis();
        if (Math.abs(now - installTime) <= intalledTime * (1000 * 60 * 60 * 24L)) {
            return false;
        }
        // The default of 999 makes the first call that passes the gate show the ad: count becomes
        // 1000, which is at least the cycle of 3, and count is reset to 0. Later calls store 1 and
        // then 2, and the ad shows again on the third call, when count reaches 3.
        int count = ModePrefs.getInt("mode.key_show_battery_mode_shortcut_adv_count", 999);
        count = count + 1;
        int cycle = ModePrefs.getInt("mode.key_show_battery_mode_shortcut_adv_cycle", 3);
        if (count < cycle) {
            ModePrefs.putInt("mode.key_show_battery_mode_shortcut_adv_count", count);
            return false;
        }
        ModePrefs.putInt("mode.key_show_battery_mode_shortcut_adv_count", 0);
        return true;
    }
}
