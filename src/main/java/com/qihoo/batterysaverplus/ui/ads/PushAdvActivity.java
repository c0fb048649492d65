/*
 * Shows one ad, taken from PushAdvManager's current ad, in a full-screen layout and finishes
 * itself once the user closes it, taps the backdrop or clicks the ad. onCreate exits at once when
 * the shared flag sp_key_result_top_run is set. Otherwise loadAd reads the ad type from the launch
 * intent, and showAd either binds the views and reports the impression or finishes when no ad is
 * stored. A click opens the ad, reports it, and queues a finish one second later through
 * ActivityHandler. NativeAd objects registered while binding are kept in a list and unregistered
 * in onDestroy.
 */
package com.qihoo.batterysaverplus.ui.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PushAdvActivity extends Activity implements View.OnClickListener {
    /**
     * Every NativeAd registered for interaction in bindAdViews; releaseNativeAds unregisters each
     * one and empties the list on destroy.
     */
    private List<NativeAd> nativeAds = new ArrayList();
    protected Context appContext;
    private RemoteImageView adImage;
    /**
     * Read from the push_adv_type extra. A value of 1 selects the second pair of stats event ids;
     * any other value, including 0 when the extra is missing, selects the first pair.
     */
    private int adType;
    private LocaleTextView ctaButton = null;
    private ImageView closeButton;
    private LocaleTextView descText;
    private View fbClickView = null;
    private RemoteImageView iconImage = null;
    private LinearLayout clickLayout;
    private ActivityHandler handler = new ActivityHandler(this);
    protected LocaleManager localeManager = LocaleManager.getInstance();
    private View materialView;
    private LocaleTextView titleText;

    /**
     * Holds the activity only weakly, so a delayed message queued by handleAdClick does not keep a
     * destroyed activity reachable. A message that arrives after the activity has been collected
     * is dropped.
     */
    private class ActivityHandler extends Handler {
        private final WeakReference<PushAdvActivity> activityRef;

        public ActivityHandler(PushAdvActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!(this.activityRef == null || this.activityRef.get() == null || msg == null)) {
                this.activityRef.get().dispatchMessage(msg);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = getApplicationContext();
        // finish() does not return here, so the method returns right after it.
        if (SharedPref.getBoolean(this.appContext, "sp_key_result_top_run", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_push_adv_layout);
        loadAd();
    }

    /**
     * Builds the launch intent; the type stored under push_adv_type is what loadAd later reads
     * into adType.
     */
    public static Intent createIntent(Context context, int adType) {
        Intent intent = new Intent(context, PushAdvActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the activity is started from a non-activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_adv_type", adType);
        return intent;
    }

    private void loadAd() {
        // The root layout acts as a backdrop: tapping it finishes the activity through onClick.
        this.clickLayout = (LinearLayout) findViewById(R.id.layout);
        this.clickLayout.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.adType = intent.getIntExtra("push_adv_type", 0);
        }
        // The ad comes from the manager singleton's shared field, which showPushAdv sets before
        // calling UiHelper.openPushAdv. A null value here makes showAd finish the activity.
        showAd(PushAdvManager.getInstance().getCurrentAd());
    }

    private void showAd(AdvData adv) {
        if (adv != null) {
            bindAdViews(adv);
            // Type 1 reports 23102 for the impression and 23103 for a click in onAdClicked; every
            // other type uses 23100 and 23101.
            if (1 == this.adType) {
                StatsReporter.reportEvent(23102);
            } else {
                StatsReporter.reportEvent(23100);
            }
            AdvReportHelper.reportAdvShow(this.appContext, adv);
            return;
        }
        finish();
    }

    private void bindAdViews(AdvData adv) {
        this.titleText = (LocaleTextView) findViewById(R.id.dialog_ad_title);
        this.descText = (LocaleTextView) findViewById(R.id.dialog_ad_des);
        this.ctaButton = (LocaleTextView) findViewById(R.id.dialog_ad_bnt);
        this.adImage = (RemoteImageView) findViewById(R.id.dialog_ad_image);
        this.iconImage = (RemoteImageView) findViewById(R.id.dialog_ad_icon);
        this.materialView = findViewById(R.id.ad_material_view);
        this.fbClickView = findViewById(R.id.ad_fb_click_master);
        this.closeButton = (ImageView) findViewById(R.id.btn_back);
        // A remote value of 0, the default when unset, shows the close button. Any other value
        // hides it, leaving the backdrop tap and the ad click as the ways out.
        if (RemoteConfig.getInt("tag_popup_button_delete", "key_show_or_hide_popup_btn_delete", 0) == 0) {
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.closeButton.setVisibility(View.GONE);
        }
        this.closeButton.setOnClickListener(this);
        this.materialView.setOnClickListener(this);
        // The tag carries the ad to onAdClicked, which reads it back from the clicked view.
        this.materialView.setTag(adv);
        this.titleText.setText(adv.title);
        this.descText.setText(adv.des);
        this.ctaButton.setText(adv.btnName);
        this.adImage.setImageURL(adv.creatives, R.drawable.game_booster_icon_default);
        this.iconImage.setImageURL(adv.icon, R.drawable.game_booster_icon_default);
        // Only sid 1 ads that have a NativeAd get the separate click view registered with the SDK.
        // The ad is recorded so that it can be unregistered on destroy.
        if (adv.sid == 1 && adv.nativeAd != null) {
            adv.nativeAd.registerViewForInteraction(this.fbClickView);
            this.nativeAds.add(adv.nativeAd);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_material_view:
                onAdClicked(view);
                return;
            case R.id.btn_back:
                finish();
                return;
            case R.id.layout:
                finish();
                return;
            default:
                return;
        }
    }

    private void onAdClicked(View view) {
        AdvData advData = (AdvData) view.getTag();
        handleAdClick(view, advData);
        // The click report takes a list, so the single ad is wrapped in one.
        List<AdvData> advDatas = new ArrayList();
        advDatas.add(advData);
        if (1 == this.adType) {
            StatsReporter.reportEvent(23103);
        } else {
            StatsReporter.reportEvent(23101);
        }
        AdvReportHelper.reportAdvClick(this.appContext, advDatas);
    }

    private void handleAdClick(View view, AdvData data) {
        // Ads other than sid 1 are opened directly through the helper.
        if (data.sid != 1) {
            AdvDataHelper.openAdv(data);
        } else {
            // Facebook ads handle the click through their registered view
            View fbClickView = ((View) view.getParent()).findViewById(R.id.ad_fb_click_master);
            if (fbClickView != null) {
                fbClickView.performClick();
            }
        }
        // Message 1 makes dispatchMessage finish the activity one second after any ad click,
        // whichever branch ran above.
        this.handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void releaseNativeAds() {
        if (this.nativeAds != null) {
            for (NativeAd nativeAd : this.nativeAds) {
                // Undoes registerViewForInteraction for each tracked ad before the list is
                // emptied.
                nativeAd.unregisterView();
            }
            this.nativeAds.clear();
        }
    }

    private void dispatchMessage(Message msg) {
        // Only what == 1 is acted on; every other message is ignored.
        switch (msg.what) {
            case 1:
                finish();
                return;
            default:
                return;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        releaseNativeAds();
    }
}
