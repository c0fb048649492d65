/*
 * show fires opened, started, a fixed reward of amount 1 and type reward, then closed, all at once
 * with nothing shown; loaded clears first.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

import standin.ads.AdFill;

/** STAND-IN for Google Mobile Ads (RewardedVideoAd): fills from the stand-in setting, else NO_FILL; show plays it through. */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean filled = AdFill.first(adUnitId) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (listener == null) return;
                if (filled) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
        listener.onRewardedVideoAdClosed();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
