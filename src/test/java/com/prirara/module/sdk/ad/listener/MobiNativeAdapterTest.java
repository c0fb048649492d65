/*
 * Checks that MobiNativeAdapter turns the SDK's shown event into the config callback's
 * onImpression and not onLoadFailed.
 */
package com.prirara.module.sdk.ad.listener;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prirara.module.sdk.data.AdDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobiNativeAdapterTest {

    /** The SDK's shown event of a native ad reaches the requester as an impression, not as a failed load. */
    @Test
    public void shownAdIsReportedAsImpression() {
        // Records each callback's name in order, so an exact match proves one impression and no
        // failure.
        final StringBuilder events = new StringBuilder();
        AdConfig<AdDataBase> config = new AdConfig<AdDataBase>(1, 2, 3, 0, null, new AdConfig.Callback<AdDataBase>() {
            @Override
            public void onLoadFailed(Context context, AdConfig<AdDataBase> c, int code, long costMillis) {
                events.append("failed ");
            }

            @Override
            public void onImpression(Context context, AdConfig<AdDataBase> c, AdDataBase data) {
                events.append("impression ");
            }
        });
        // Context argument and ad are null; only the unit name is passed to onShowed.
        new MobiNativeAdapter(RuntimeEnvironment.getApplication(), null, config).onShowed(null, "unit");
        assertEquals("impression ", events.toString());
    }
}
