package com.melronia.ads.core;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for the Melronia ad SDK (CTService): loads one advanced native ad of a slot from the stand-in setting, else
 * onAdviewGotAdFail. */
public class CTService {
    public static void getAdvanceNative(final String slotId, final Context context, CTImageRatioType ratio,
                                        final AdCallback callback) {
        final AdFill.Ad ad = AdFill.first(slotId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    callback.onAdviewGotAdSucceed(new CTAdvanceNative(context, ad));
                } else {
                    NativeAdView failed = new NativeAdView(context);
                    failed.errorsMsg = "no fill";
                    callback.onAdviewGotAdFail(failed);
                }
            }
        });
    }
}
