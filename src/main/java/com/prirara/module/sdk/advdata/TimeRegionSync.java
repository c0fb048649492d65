/*
 * Keeps two server-derived values in shared preferences: a clock offset and a region string.
 * syncTimeOffset and syncRegion fire asynchronous GET requests, store the results on success and
 * ignore failures. getServerTime and buildRegionParams read what was stored. The time request
 * sends the stored region, so its REGION value is empty until a region sync has succeeded.
 */
package com.prirara.module.sdk.advdata;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.module.sdk.net.HttpClient;
import com.prirara.module.sdk.net.core.callback.ResponseCallback;
import com.prirara.module.sdk.net.request.ParamEncoder;
import com.prirara.module.sdk.net.request.builder.RequestBuilder;
import com.prirara.module.sdk.util.prefs.PrefUtils;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TimeRegionSync {

    private static final String TAG = "i";

    /**
     * The offset is the server's milliseconds minus local time when the response is handled. For
     * example, server 1,000,500 and local 1,000,000 store 500. Any decoding or JSON error is
     * swallowed, and the previously stored offset stays.
     */
    public static void syncTimeOffset(final Context context) {

        RequestBuilder b = new RequestBuilder();
        b.get()
                .url(HostConfig.getPkgHost() + "timestamp")
                .tag("time_verify")
                .params(ParamEncoder.encode(buildRegionParams(context)));

        HttpClient.getInstance().enqueue(b.build(), new ResponseCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject resultJson = new JSONObject(result);
                    long millis = resultJson.optLong("milliseconds");
                    long seconds = resultJson.optLong("seconds");
                    long currMillis = System.currentTimeMillis();
                    long offset = millis - currMillis;
                    PrefUtils.putLong(context, "sp_time_verify_offset", offset);
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onFailure(String cause, int resetCount) {
                //忽略错误
            }
        });
    }

    /**
     * Returns local time plus the stored offset. With no context or no successful sync the offset
     * is 0, so plain local time is returned.
     */
    public static long getServerTime() {
        Context context = MagicSdk.getAppContext();
        long offset = 0;
        if (context != null) {
            offset = PrefUtils.getLong(context, "sp_time_verify_offset", 0L);
        }
        return offset + System.currentTimeMillis();
    }

    /**
     * Stores the raw response body as the region only when it is non-empty, but stamps
     * sp_region_time on every successful response. An empty reply therefore refreshes the time
     * without changing the region.
     */
    public static void syncRegion(final Context context) {
        RequestBuilder b = new RequestBuilder();
        b.get().url(HostConfig.getWpHost() + "data3.php").tag("region");
        HttpClient.getInstance().enqueue(b.build(), new ResponseCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    if (!TextUtils.isEmpty(result)) {
                        PrefUtils.putString(context, "sp_region", result);
                    }
                    PrefUtils.putLong(context, "sp_region_time", System.currentTimeMillis());
                } catch (Throwable ignore) {
                }
            }

            @Override
            public void onFailure(String cause, int resetCount) {
                //忽略错误
            }
        });
    }

    /**
     * The region defaults to an empty string before any sync, and the map always holds exactly one
     * REGION entry.
     */
    public static Map<String, String> buildRegionParams(Context context) {
        String region = PrefUtils.getString(context, "sp_region", "");
        Map<String, String> params = new HashMap<>();
        params.put("REGION", region);
        return params;
    }
}
