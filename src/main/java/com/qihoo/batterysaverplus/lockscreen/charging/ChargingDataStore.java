/*
 * Builds, stores and reads a short history of charging samples. While charging, recordCharging
 * appends a sample of seconds since session start and level when the level changes, and keeps at
 * most ten. It then estimates the remaining charge time from recent slopes and saves the session
 * asynchronously as JSON in the app cache. load and toJson read and write the same key names, and
 * save with an empty string deletes the file. Every method is static and works on a ChargingDatas
 * passed in, so the caller owns that object and chooses the thread that touches it.
 */
package com.qihoo.batterysaverplus.lockscreen.charging;

import android.content.Context;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.meldabex.lockscreen.remaintime.aidl.ChargingData;
import com.meldabex.lockscreen.remaintime.aidl.ChargingDatas;
import com.qihoo.batterysaverplus.utils.ThreadPools;
import com.qihoo360.common.utils.FileUtil;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargingDataStore {


    /**
     * Returns null when the cache file is missing, empty or decodes to an empty string. On
     * malformed JSON the exception is only printed, and the object holding whatever was read
     * before the failure is returned. Missing keys read as 0, false, or NaN for the two slopes.
     */
    public static ChargingDatas load(Context context) throws UnsupportedEncodingException {
        File cache = cacheFile(context);
        if (!cache.exists()) {
            return null;
        }

        ChargingDatas datas;

        byte[] b = FileUtil.readFileByte(cache);
        if (b == null || b.length == 0) {
            return null;
        } else {
            String json = new String(b, "UTF-8");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            datas = new ChargingDatas();
            try {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(json);
                datas.startTime = jsonObject.optLong("startTime");
                datas.lastBatteryTime = jsonObject.optLong("lastBatteryTime");
                datas.lastBattery = jsonObject.optInt("lastBattery");
                datas.scaleBattery = jsonObject.optInt("scaleBattery");
                datas.endTime = jsonObject.optLong("endTime");
                JSONArray jsonArray = jsonObject.optJSONArray("chargingDatas");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsons = jsonArray.optJSONObject(i);
                        int time = jsons.optInt("time");
                        int battery = jsons.optInt("battery");
                        double slope = jsons.optDouble("slope");
                        double sugggestSlope = jsons.optDouble("suggestSlope");
                        int remainder = jsons.optInt("remainder");
                        int chargePlugin = jsons.optInt("chargePlugin");
                        boolean isCharging = jsons.optBoolean("isCharging");
                        ChargingData dataItem = new ChargingData(time, battery);
                        dataItem.setSlope(slope);
                        dataItem.setSuggestSlope(sugggestSlope);
                        dataItem.setRemainder(remainder);
                        dataItem.setChargePlugin(chargePlugin);
                        dataItem.setCharging(isCharging);
                        datas.chargingDatas.add(dataItem);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }

    public static void save(Context context, String json) throws UnsupportedEncodingException {
        File cache = cacheFile(context);
        // A null or empty string removes the saved session instead of writing an empty file;
        // ChargingMonitor calls save(context, null) to discard a cache that failed to load.
        if (TextUtils.isEmpty(json)) {
            FileUtil.deleteFile(cache);
        } else {
            byte[] b = json.getBytes("UTF-8");
            if (b != null && b.length > 0) {
                FileUtil.writeByteFile(b, cache);
            }
        }
    }

    private static File cacheFile(Context context) {
        File cacheDir = context.getCacheDir();
        File charingCache = new File(cacheDir, "charging_data.json");
        return charingCache;
    }


    /**
     * Null input gives null. If a JSONException occurs, the printed string holds only the keys put
     * before it.
     */
    public static String toJson(ChargingDatas chargingDatas) {

        if (chargingDatas == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startTime", chargingDatas.startTime);
            jsonObject.put("lastBattery", chargingDatas.lastBattery);
            jsonObject.put("scaleBattery", chargingDatas.scaleBattery);
            jsonObject.put("endTime", chargingDatas.endTime);
            jsonObject.put("lastBatteryTime", chargingDatas.lastBatteryTime);
            JSONArray array = new JSONArray();
            List<ChargingData> list = chargingDatas.getChargingDatas();
            for (int i = 0; i < chargingDatas.getChargingDatas().size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                ChargingData dt = list.get(i);
                jsonObject1.put("battery", dt.getBattery());
                jsonObject1.put("time", dt.getTime());
                jsonObject1.put("slope", dt.getSlope());
                jsonObject1.put("suggestSlope", dt.getSuggestSlope());
                jsonObject1.put("remainder", dt.getRemainder());
                jsonObject1.put("remainder", dt.getRemainder());
                jsonObject1.put("chargePlugin", dt.getChargePlugin());
                jsonObject1.put("isCharging", dt.isCharging());
                array.put(jsonObject1);
            }
            jsonObject.put("chargingDatas", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Starts a new session at the current time. lastBattery -2 is below zero, so the next
     * recordCharging treats its first valid reading as a change and records it.
     */
    public static void reset(ChargingDatas datas) {
        datas.startTime = System.currentTimeMillis();
        datas.chargingDatas.clear();
        datas.lastBattery = -2;
        datas.lastBatteryTime = 0;
    }

    /**
     * Either condition alone is enough: status charging or full, or plug type USB or AC.
     */
    public static boolean isCharging(BatteryInfo batteryInfo) {
        boolean isCharging = batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL;
        boolean isPluged = batteryInfo.mPlugged == BatteryManager.BATTERY_PLUGGED_USB || batteryInfo.mPlugged == BatteryManager.BATTERY_PLUGGED_AC;
        return isCharging || isPluged;
    }

    public static void recordCharging(Context context, ChargingDatas chargingDatas, BatteryInfo batteryInfo) {
        if (chargingDatas == null || batteryInfo == null) {
            return;
        }

        boolean isCharging = isCharging(batteryInfo);
        if (!isCharging) {
            return;
        }
        // A new or partly loaded object has startTime 0, so without this reset sample offsets
        // would count from the epoch.
        if (chargingDatas.startTime <= 0) {
            reset(chargingDatas);
        }

        long currentTime = System.currentTimeMillis();
        // lastBatteryTime is refreshed on every charging call, even without a level change. The
        // session therefore restarts when no charging call came for ten minutes or more, or when
        // the clock went backwards.
        if (chargingDatas.lastBatteryTime > 0) {
            long interval = currentTime - chargingDatas.lastBatteryTime;
            if (interval <= 0 || interval >= 10 * 60 * 1000) {
                reset(chargingDatas);
            }
        }

        chargingDatas.lastBatteryTime = currentTime;
        int currentBattery = batteryInfo.mLevel;
        chargingDatas.scaleBattery = batteryInfo.mScale;
        // -1 marks an unknown level or scale; such a reading changes only lastBatteryTime and
        // scaleBattery.
        if (currentBattery != -1 && chargingDatas.scaleBattery != -1) {
            if (chargingDatas.lastBattery < 0 || chargingDatas.lastBattery != currentBattery) {
                chargingDatas.lastBattery = currentBattery;
                // Sample time is whole seconds since startTime: with startTime at 12:00:00 and now
                // 12:05:30 the offset is 330.
                int absoluteTime = (int) ((currentTime - chargingDatas.startTime) / 1000L);
                List<ChargingData> list = chargingDatas.chargingDatas;
                int size = list.size();
                if (size > 0) {
                    ChargingData lastData = list.get(size - 1);
                    // Sample times must strictly increase. A reading in the same second or earlier
                    // is dropped, although lastBattery was already updated above.
                    if (lastData.getTime() >= absoluteTime) {
                        return;
                    }
                }

                ChargingData dataItem = new ChargingData(absoluteTime, currentBattery);
                dataItem.setCharging(isCharging);
                dataItem.setChargePlugin(batteryInfo.mPlugged);
                chargingDatas.chargingDatas.add(dataItem);
                // size was taken before the add, so an eleventh sample pushes out the oldest and
                // the list stays at ten.
                if (size + 1 > 10) {
                    chargingDatas.chargingDatas.remove(0);
                }
                // The estimate is stored on the new sample and handed to ScreenChargingHelper. The
                // remaining time it returns is written into batteryInfo and SharedPref.
                ChargingDataStore.updateRemainder(currentBattery, chargingDatas);
                ScreenChargingHelper.getCharge(context, ScreenChargingHelper.getInstance().charge);
                ScreenChargingHelper.getInstance().charge.setServiceRemaind(ChargingDataStore.getLastRemainder(chargingDatas));
                batteryInfo.mChargingRemaining = (int) ScreenChargingHelper.getInstance().charge.getChargingRemainingTime();
                SharedPref.putInt(context, "key_charge_remaining", batteryInfo.mChargingRemaining);

                // Persisted only while the status is CHARGING, not when the status is full or the
                // device is merely plugged in.
                if (batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    saveAsync(context, chargingDatas);
                }

            }
        }
    }

    /**
     * -1 means no estimate: null data, no samples, or a newest sample whose own estimate was -1.
     */
    public static int getLastRemainder(ChargingDatas chargingDatas) {
        if (chargingDatas == null) {
            return -1;
        }
        ArrayList<ChargingData> list = chargingDatas.chargingDatas;
        if (list.size() > 0) {
            return list.get(list.size() - 1).getRemainder();
        }
        return -1;
    }

    /**
     * The JSON is built on the calling thread. The file therefore gets a snapshot of the samples
     * as they were at call time, even if the list changes before the background write runs. Write
     * errors are ignored.
     */
    public static synchronized void saveAsync(final Context context, final ChargingDatas chargingDatas) {
        final String json = toJson(chargingDatas);
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ChargingDataStore.save(context, json);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Does nothing on an empty list; otherwise overwrites the newest sample's remainder with a
     * fresh estimate.
     */
    public static void updateRemainder(int battery, ChargingDatas chargingDatas) {
        List<ChargingData> list = chargingDatas.chargingDatas;
        int size = list.size();
        if (size < 1) {
            return;
        }

        int remainder = ChargingDataStore.estimateRemainder(battery, chargingDatas);
        ChargingData dataItem = list.get(size - 1);
        dataItem.setRemainder(remainder);
    }

    /**
     * Returns seconds left to 100%, or -1 with fewer than two samples. The slope is in seconds per
     * percent: 84 by default or, with four or more samples, the mean of the absolute slopes of the
     * newest pair and of the pair three and four back. The middle pair is not used, and integer
     * division truncates each slope.
     */
    public static int estimateRemainder(int battery, ChargingDatas chargingDatas) {

        List<ChargingData> list = chargingDatas.chargingDatas;
        int size = list.size();
        if (size <= 1) {
            return -1;
        }
        float averageChargingSlope = 42.0F * 2.0F;
        if (size >= 4) {
            ChargingData last = list.get(size - 1);
            ChargingData ed = list.get(size - 2);
            ChargingData st = list.get(size - 3);
            ChargingData first = list.get(size - 4);
            int bScale1;
            int bScale2;
            // Example with samples (200 s, 46%), (300 s, 47%), (480 s, 49%), (600 s, 50%): slopes
            // are 120/1 = 120 and 100/1 = 100, averaging 110, so at 50% the result is 50 * 110 =
            // 5500. If either level difference is zero, 84 stays; two samples at 60% give 40 * 84
            // = 3360.
            if ((bScale1 = last.getBattery() - ed.getBattery()) != 0 && (bScale2 = st.getBattery() - first.getBattery()) != 0) {
                int chargingSlope1 = (last.getTime() - ed.getTime()) / bScale1;
                int chargingSlope2 = (st.getTime() - first.getTime()) / bScale2;
                averageChargingSlope = ((Math.abs(chargingSlope1)
                        + Math.abs(chargingSlope2))) / 2.0F;
            }
        }
        int remainTime = (int) ((100 - battery) * averageChargingSlope);
        return remainTime;
    }

}
