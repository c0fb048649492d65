/*
 * Holds an ad request's ids, key provider and callback, all fixed at construction. Each network
 * listener takes one of these. It reads the provider for the key it stamps on loaded data, and
 * reports request, load, failure, click, close and impression events through the callback.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.prirara.module.sdk.config.placement.AdKeyProvider;

/**
 * One ad request in flight: which placement (mid, pid, position) and unit it is for, and the
 * callback the network's listener reports to.
 */
public class AdConfig<T> {

    /**
     * What a load reports. The networks' listeners call each event under several names; all of
     * them end in the first of each group, which a requester overrides.
     */
    public abstract static class Callback<T> {
        public void onRequest(Context context, AdConfig<T> config) {
        }

        /**
         * costMillis is measured by the listeners from their construction. A listener built at
         * 1000 ms whose ad loads at 1350 ms reports 350.
         */
        public void onLoaded(Context context, AdConfig<T> config, T data, long costMillis) {
        }

        /**
         * code is whatever the listener passes: the network's own int, an error enum's ordinal, or
         * 0 when the network gives none.
         */
        public void onLoadFailed(Context context, AdConfig<T> config, int code, long costMillis) {
        }

        public void onClick(Context context, AdConfig<T> config, T data) {
        }

        public void onClose(Context context, AdConfig<T> config, T data) {
        }

        public void onImpression(Context context, AdConfig<T> config, T data) {
        }

        /**
         * The only event without a context or config. No final alias leads here, so a caller must
         * invoke it directly.
         */
        public void onAdRewarded(T data, String type, int amount) {
        }

        /**
         * The aliases are final, so a subclass can't split them. Whichever name a listener happens
         * to call, the same overridable handler runs.
         */
        public final void onAdRequest(Context context, AdConfig<T> config) {
            onRequest(context, config);
        }

        public final void onAdRequested(Context context, AdConfig<T> config) {
            onRequest(context, config);
        }

        public final void onStart(Context context, AdConfig<T> config) {
            onRequest(context, config);
        }

        public final void onAdLoaded(Context context, AdConfig<T> config, T data, long costMillis) {
            onLoaded(context, config, data, costMillis);
        }

        public final void onAdFailed(Context context, AdConfig<T> config, int code, long costMillis) {
            onLoadFailed(context, config, code, costMillis);
        }

        public final void onAdClicked(Context context, AdConfig<T> config, T data) {
            onClick(context, config, data);
        }

        public final void onClicked(Context context, AdConfig<T> config, T data) {
            onClick(context, config, data);
        }

        public final void onAdClosed(Context context, AdConfig<T> config, T data) {
            onClose(context, config, data);
        }

        public final void onClosed(Context context, AdConfig<T> config, T data) {
            onClose(context, config, data);
        }

        public final void onAdShown(Context context, AdConfig<T> config, T data) {
            onImpression(context, config, data);
        }

        public final void onShown(Context context, AdConfig<T> config, T data) {
            onImpression(context, config, data);
        }
    }

    private final int id;
    private final int mid;
    private final int pid;
    private final int position;
    private final AdKeyProvider keyProvider;
    private final Callback<T> callback;

    /**
     * A null callback is allowed; every listener checks getListener() before reporting.
     */
    public AdConfig(int id, int mid, int pid, int position, AdKeyProvider keyProvider, Callback<T> callback) {
        this.id = id;
        this.mid = mid;
        this.pid = pid;
        this.position = position;
        this.keyProvider = keyProvider;
        this.callback = callback;
    }

    public int getId() {
        return id;
    }

    public int getMid() {
        return mid;
    }

    public int getPid() {
        return pid;
    }

    public int getPosition() {
        return position;
    }

    public AdKeyProvider getKeyProvider() {
        return keyProvider;
    }

    /**
     * getKeyProvider, getPlacement and getSource return the same provider, just as getCallback and
     * getListener return the same callback.
     */
    public AdKeyProvider getPlacement() {
        return keyProvider;
    }

    public AdKeyProvider getSource() {
        return keyProvider;
    }

    public Callback<T> getCallback() {
        return callback;
    }

    public Callback<T> getListener() {
        return callback;
    }
}
