/*
 * FlurryAdNative here calls only onFetched and onError.
 */
package com.flurry.android.ads;

/** STAND-IN for the Flurry SDK (FlurryAdNativeListener). */
public interface FlurryAdNativeListener {
    void onFetched(FlurryAdNative ad);

    void onError(FlurryAdNative ad, FlurryAdErrorType type, int errorCode);

    void onImpressionLogged(FlurryAdNative ad);

    void onClicked(FlurryAdNative ad);

    void onAppExit(FlurryAdNative ad);

    void onCloseFullscreen(FlurryAdNative ad);

    void onCollapsed(FlurryAdNative ad);

    void onExpanded(FlurryAdNative ad);

    void onShowFullscreen(FlurryAdNative ad);
}
