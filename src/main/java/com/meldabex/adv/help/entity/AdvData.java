/*
 * An ad record that holds the plain fields of one ad (ids, text, icon, banner settings) and
 * forwards each AdContract.AdHandle call to a single AdSource delegate attached through
 * setNativeAd. Every forwarding method does nothing, or returns null or false, while no delegate
 * is attached, so a record can be handled before a network ad is loaded and after destroyAd.
 * destroyAd detaches the listener, destroys the delegate with this record's mid, and then drops
 * it. clone resets the delegate, every per-network ad object, the banner and the background, so
 * the copy keeps only the descriptive fields.
 */
package com.meldabex.adv.help.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.ads.AdContract;
import com.prirara.module.sdk.ads.AdContract.AdSource;
import com.prirara.module.sdk.bean.Banner;
import com.prirara.module.sdk.core.entity.AdEntity;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.banner.BannerConfig;
import com.meldabex.adv.help.nativead.FbNativeAd;
import com.meldabex.adv.help.nativead.GpNativeAd;
import com.meldabex.adv.help.nativead.MoPubNativeAd;
import com.meldabex.adv.help.nativead.MobNativeAd;
import com.meldabex.adv.help.nativead.MelroniaNativeAd;
import com.meldabex.adv.help.nativead.VkNativeAd;

import java.util.List;

public final class AdvData extends AdEntity implements AdContract.AdHandle {

    public static final int DRAG_SHOW_ALL = 1;
    public static final int DRAG_DEFAULT = 0;

    public String adid;
    public String adid2;

    public String title;
    public String des;
    public String icon;
    public String size;
    public String creatives;

    public String install;
    public String installs;
    public int pid;

    public int mid;
    public String pkg;

    public float starLevel;
    public int cn;

    public int sid = 0;

    public int backupSid = 0;

    public int tp;

    public int tg;

    public String btnName;

    public String btnDesc;

    private String uniqueId;

    public String from;

    /**
     * The live ad object behind every AdHandle method: set by setNativeAd, cleared by destroyAd,
     * and transient so Java serialization skips it, like the per-network fields below.
     */
    private transient AdSource delegate;

    @Deprecated
    public transient VkNativeAd vkAd;

    public transient GpNativeAd googleAd;

    @Deprecated
    public transient MobNativeAd mobAd;

    public transient NativeAd nativeAd = null;

    public transient FbNativeAd fbNativeAd = null;

    public transient MoPubNativeAd moPubNative;

    @Deprecated
    public transient MelroniaNativeAd melroniaAd;

    public int full;

    public Banner banner;
    public BannerConfig background;
    public int cct;
    public int ctit;
    public int drag;
    public String market_url;
    public String dev;
    public int mp;

    public String click_callback;
    
    public boolean hasStraightOff = false;

    public boolean hasRealTime = false;

    /**
     * Unlike the ad objects, this is not transient, and clone does not reset it.
     */
    private AdKeyProvider source;

    public AdvData() {
    }

    @Override
    public void registerView(@NonNull View view, @Nullable List<View> clickViews) {
        if (delegate != null) {
            delegate.registerView(view, clickViews);
        }
    }

    @Override
    public void unregisterView(@NonNull View view) {
        if (delegate != null) {
            delegate.unregisterView(view);
        }
    }

    @Override
    public Object getNativeAd() {
        return delegate != null ? delegate.getNativeAd() : null;
    }

    /**
     * Despite the name, this takes any AdSource; passing null detaches the current one without
     * destroying it, and every handle call then becomes a no-op.
     */
    public void setNativeAd(AdSource source) {
        this.delegate = source;
    }

    @Override
    public View getAdView() {
        return delegate != null ? delegate.getAdView() : null;
    }

    @Override
    public void setAdView(View view) {
        if (delegate != null) {
            delegate.setAdView(view);
        }
    }

    /**
     * A null listener is ignored here, so a listener set earlier stays on the delegate until
     * destroyAd clears it.
     */
    @Override
    public void setAdListener(AdListener listener) {
        if (delegate != null) {
            if (listener != null) {
                delegate.setAdListener(listener);
            }
        }
    }

    /**
     * The delegate receives this record's mid, the same value destroyAd passes.
     */
    @Override
    public void showAd() {
        if (delegate != null) {
            delegate.showAd(mid);
        }
    }

    @Override
    public void destroyAd() {
        if (delegate != null) {
            // The listener is detached first and the ad is then destroyed with this mid; clearing
            // the delegate afterwards makes a second destroyAd, and every later handle call, a
            // no-op.
            delegate.setAdListener(null);
            delegate.destroyAd(mid);
            delegate = null;
        }
    }

    @Override
    public void handleClick(View view) {
        if (delegate != null) {
            delegate.handleClick(view);
        }
    }

    @Override
    public boolean isBannerAd() {
        return delegate != null ? delegate.isBannerAd() : false;
    }


    @Override
    public String toString() {
        return "AdvData [adid=" + adid + ", mid=" + mid + ", pid=" + pid + ", sid=" + sid + ", title=" + title
            + ", openUrl=" + openUrl + "]";
    }

    public String getKey() {
        return "mid=" + mid + " pid=" + pid + " sid=" + sid + "adid" + adid + " title=" + title;
    }

    public String getUniqueId() {
        return uniqueId;
    }


    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }


    public AdKeyProvider getSource() {
        return source;
    }

    public void setSource(AdKeyProvider source) {
        this.source = source;
    }

    /**
     * key is inherited from AdEntity; for example, mid 3 and sid 0 give ".mid = 3, sid = 0, key =
     * " followed by that key.
     */
    public String getLog() {
        return ".mid = " + mid + ", sid = " + sid + ", key = " + key;
    }

    @Override
    public AdvData clone() {
        // Stays null if super.clone throws, since the throwable is only printed, so callers must
        // handle a null copy.
        AdvData que = null;
        try {
            que = (AdvData) super.clone();
            // With these reset, showAd or destroyAd on the copy cannot reach the original's live
            // ads through these fields, and the copy carries no banner or background either.
            que.delegate = null;
            que.nativeAd = null;
            que.fbNativeAd = null;
            que.googleAd = null;
            que.moPubNative = null;
            que.vkAd = null;
            que.melroniaAd = null;
            que.mobAd = null;
            que.banner = null;
            que.background = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return que;
    }
}
