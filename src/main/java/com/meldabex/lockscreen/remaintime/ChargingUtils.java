/*
 * Keeps a short history of battery level points for one charging session and estimates the
 * remaining charge time from it. Battery broadcasts enter through onBatteryChange, which adds a
 * point only when the level changes and keeps at most ten points. It then computes that point's
 * slope and remainder through a CalcSlopeStrategy. toJson and save write the ChargingDatas to one
 * JSON file in the app cache directory, and fromJson rebuilds it with the same keys, so a session
 * survives a process restart. reCalcRemindTime reruns the estimate over every point with a chosen
 * strategy.
 */
package com.meldabex.lockscreen.remaintime;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldabex.lockscreen.remaintime.aidl.ChargingData;
import com.meldabex.lockscreen.remaintime.aidl.ChargingDatas;
import com.qihoo360.common.utils.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargingUtils {

	/**
	 * 充电数据缓存文件
	 */
	private static final String FILE_NAME = "charging_data.json";
	/**
	 * Longest gap allowed between two battery events before the history is treated as a new
	 * session: ten minutes in milliseconds.
	 */
	private static final int MAX_POINT_DELTA_TIME = 10 * 60 * 1000;
	/**
	 * Upper bound on kept points; when an eleventh point is added, the oldest is dropped.
	 */
	private static final int MAX_BATTERY_POINT = 10;

	/**
	 * Returns null when the cache file is missing, empty or decodes to an empty string. Malformed
	 * JSON makes the JSONObject constructor throw before any field is read, so an empty
	 * ChargingDatas with no points is returned instead. Missing keys fall back to the opt
	 * defaults.
	 */
	public static ChargingDatas fromJson(Context context) throws UnsupportedEncodingException {

        File file = getFileName(context);
        ChargingDatas chargingDatas = null;
        if (file.exists()) {
        	byte[] buff = FileUtil.readFileByte(file);
        	if (buff != null && buff.length != 0) {
        		String jsonStr = new String(buff, "UTF-8");
        		if (!TextUtils.isEmpty(jsonStr)) {
        			chargingDatas = new ChargingDatas();

        			try {
        				JSONObject jsonObject = new JSONObject(jsonStr);
        				chargingDatas.startTime = jsonObject.optLong(ChargingDataStatic.START_TIME);
        				chargingDatas.lastBatteryTime = jsonObject.optLong(ChargingDataStatic.LAST_BATTERY_TIME);
        				chargingDatas.lastBattery = jsonObject.optInt(ChargingDataStatic.LAST_BATTERY);
        				chargingDatas.scaleBattery = jsonObject.optInt(ChargingDataStatic.SCALE_BATTERY);
        				chargingDatas.endTime = jsonObject.optLong(ChargingDataStatic.ENDTIME);

        				JSONArray chargeJsonArray = jsonObject.optJSONArray(ChargingDataStatic.CHARGINGDATAS);


        				// The null check in the loop condition lets a file without the point array
        				// load with an empty list.
        				for (int i = 0; chargeJsonArray != null && i < chargeJsonArray.length(); i++) {
        					JSONObject chargeJson = chargeJsonArray.optJSONObject(i);
        					int time = chargeJson.optInt(ChargingDataStatic.TIME);
        					int battery = chargeJson.optInt(ChargingDataStatic.BATTERY);
        					double slope = chargeJson.optDouble(ChargingDataStatic.SLOPE);
        					double suggestSlope = chargeJson.optDouble(ChargingDataStatic.SUGGEST_SLOPE);
        					int remainder = chargeJson.optInt(ChargingDataStatic.REMAINDER);
        					int chargePlugin = chargeJson.optInt(ChargingDataStatic.CHARGE_PLUGIN);
        					boolean charging = chargeJson.optBoolean(ChargingDataStatic.IS_CHARGING);

        					ChargingData chargingData = new ChargingData(time, battery);
        					chargingData.setSlope(slope);
        					chargingData.setSuggestSlope(suggestSlope);
        					chargingData.setRemainder(remainder);
        					chargingData.setChargePlugin(chargePlugin);
        					chargingData.setCharging(charging);
        					chargingDatas.chargingDatas.add(chargingData);
        				}
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}


        	}
        }

        return chargingDatas;
    }

    /**
     * 保存数据，保存的数据会以最后一次保存的为准
     * @see #fromJson(Context)
     */
    public static void save(Context context, String data) throws UnsupportedEncodingException {
    	// A null or empty string deletes the cache file, so the next fromJson returns null; any
    	// other string replaces the whole file.
    	File file = ChargingUtils.getFileName(context);

        if (TextUtils.isEmpty(data)) {
            FileUtil.deleteFile(file);
        } else {
            byte[] buffer = data.getBytes("UTF-8");
            if (buffer != null && buffer.length > 0) {
            	FileUtil.writeByteFile(buffer, file);
            }
        }
    }

    /**
     * Always resolves to the same file in the cache directory, which is why each save overwrites
     * the previous one.
     */
    private static File getFileName(Context context) {
    	File parent = context.getCacheDir();
        File file = new File(parent, FILE_NAME);
        return file;
    }

	public static String toJson(ChargingDatas chargingDatas) {
        // Returns null for null input. If a put throws, whatever was added before the failure is
        // still serialized. The keys match those read in fromJson.
        String result = null;
        if (chargingDatas != null) {
            JSONObject jsonObject = new JSONObject();
            try {
            	jsonObject.put(ChargingDataStatic.START_TIME, chargingDatas.startTime);
            	jsonObject.put(ChargingDataStatic.LAST_BATTERY, chargingDatas.lastBattery);
            	jsonObject.put(ChargingDataStatic.SCALE_BATTERY, chargingDatas.scaleBattery);
            	jsonObject.put(ChargingDataStatic.ENDTIME, chargingDatas.endTime);
            	jsonObject.put(ChargingDataStatic.LAST_BATTERY_TIME, chargingDatas.lastBatteryTime);

            	JSONArray jsonArray = new JSONArray();
            	List<ChargingData> chargingDataList = chargingDatas.getChargingDatas();
                for (int i = 0; i < chargingDatas.getChargingDatas().size(); i++) {
                	JSONObject json = new JSONObject();
                	ChargingData chargingData = chargingDataList.get(i);
                	json.put(ChargingDataStatic.BATTERY, chargingData.getBattery());
                    json.put(ChargingDataStatic.TIME, chargingData.getTime());
                    json.put(ChargingDataStatic.SLOPE, chargingData.getSlope());
                    json.put(ChargingDataStatic.SUGGEST_SLOPE, chargingData.getSuggestSlope());
                    json.put(ChargingDataStatic.REMAINDER, chargingData.getRemainder());
                    json.put(ChargingDataStatic.REMAINDER, chargingData.getRemainder());
                    json.put(ChargingDataStatic.CHARGE_PLUGIN, chargingData.getChargePlugin());
                    json.put(ChargingDataStatic.IS_CHARGING, chargingData.isCharging());
                    jsonArray.put(json);
                }

                jsonObject.put(ChargingDataStatic.CHARGINGDATAS, jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = jsonObject.toString();
        }
        return result;
    }

    /**
     * 电池变化时的处理，可能会变更chargeDatas的原始值
     * @param chargingDatas
     * @param intent
     * @return
     */
    public static boolean onBatteryChange(ChargingDatas chargingDatas, Intent intent) {
    	// A null intent yields false; otherwise the work is delegated to the Bundle overload with
    	// the intent extras.
    	boolean isUpdated = false;

    	if (intent == null) {
    		return isUpdated;
    	}

    	isUpdated = onBatteryChange(chargingDatas, intent.getExtras());

    	return isUpdated;
    }

    public static void resetData(ChargingDatas chargingDatas) {
    	// Starts a new session at the current time. lastBattery is set to -2, which is below zero,
    	// so the next event always counts as a level change. lastBatteryTime is set to 0, which
    	// turns off the gap check for that event.
    	chargingDatas.startTime = System.currentTimeMillis();
    	chargingDatas.chargingDatas.clear();
    	chargingDatas.lastBattery = -2;
    	chargingDatas.lastBatteryTime = 0;
    }

    /**
     * 电池变化时的处理，可能会变更chargeDatas的原始值
     * @param chargingDatas
     * @param extras
     * @return
     */
    public static boolean onBatteryChange(ChargingDatas chargingDatas, Bundle extras) {
    	// Returns true only when a new point was appended and its estimate computed.
    	boolean isUpdated = false;

    	if (extras == null || chargingDatas == null) {
    		return isUpdated;
    	}

    	/* 还没有开始时间时初始化数据 */
		if (chargingDatas.startTime <= 0) {
			resetData(chargingDatas);
		}

		long currentTime = System.currentTimeMillis();
		/* 距上次记录超出时间跨度时重置数据 */
		long deltaTimeStamp = currentTime - chargingDatas.lastBatteryTime;
		// With no earlier event the history continues. Otherwise it continues only when the gap is
		// positive and under ten minutes. For example, a 15 minute gap (900000 ms) resets the
		// data, and so does a clock that moved backwards.
		boolean isStartFromLasttime = true;
		if (chargingDatas.lastBatteryTime > 0) {
			isStartFromLasttime = deltaTimeStamp > 0 && deltaTimeStamp < MAX_POINT_DELTA_TIME;
		}
		if (!isStartFromLasttime) {
			resetData(chargingDatas);
		}
		// This is updated on every event, even when no point is added, so the gap is measured
		// between consecutive broadcasts, not between points.
		chargingDatas.lastBatteryTime = currentTime;

    	/* 获取当前电池电量 */
		int battery = extras.getInt(BatteryManager.EXTRA_LEVEL, -1);
		// The scale is stored even when it is -1, but a point is only taken when both level and
		// scale are present.
		chargingDatas.scaleBattery = extras.getInt(BatteryManager.EXTRA_SCALE, -1);
		if (battery != -1 && chargingDatas.scaleBattery != -1) {

			if (chargingDatas.lastBattery < 0 || chargingDatas.lastBattery != battery) {
				chargingDatas.lastBattery = battery;

				/* 设置插入类型 */
				int chargeStatus = extras.getInt(BatteryManager.EXTRA_STATUS, -1);
				// A status of charging or full, or a USB or AC plug, marks the point as charging.
				// Other plug types count only through the status.
				boolean isCharging = chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING
						|| chargeStatus == BatteryManager.BATTERY_STATUS_FULL;

				int chargePlugin = extras.getInt(BatteryManager.EXTRA_PLUGGED, -1);
				/* 充电状态或接入 AC/USB 电源都视为充电中 */
				isCharging = isCharging || chargePlugin == BatteryManager.BATTERY_PLUGGED_USB || chargePlugin == BatteryManager.BATTERY_PLUGGED_AC;
				// Whole seconds since startTime; for example, an event 90500 ms after the start is
				// stored as 90.
				int time = (int) ((currentTime - chargingDatas.startTime) / 1000L);

				int totalNum = chargingDatas.chargingDatas.size();
				// A point is added only if it is strictly later than the last one, so two level
				// changes within the same second keep only the first.
				if (totalNum <= 0 || chargingDatas.chargingDatas.get(totalNum - 1).getTime() < time) {

					ChargingData chargingData = new ChargingData(time, battery);
					chargingData.setCharging(isCharging);
					chargingData.setChargePlugin(chargePlugin);
					chargingDatas.chargingDatas.add(chargingData);

					// totalNum was counted before the add. With ten existing points the list
					// briefly holds eleven, and the oldest is removed to keep ten.
					if (totalNum + 1 > MAX_BATTERY_POINT) {
						chargingDatas.chargingDatas.remove(0);
					}

					// Only the newest point is computed here; earlier points keep their stored
					// values.
					calcRemaindTime(chargingDatas.chargingDatas.size() - 1, chargingDatas, null);

					isUpdated = true;
				}
			}
		}

    	return isUpdated;
    }

    /**
     * 用指定策略重新计算所有点的斜率和剩余时间
     * @param chargingDatas
     * @param calcSlopeStrategy
     */
    public static void reCalcRemindTime(ChargingDatas chargingDatas, CalcSlopeStrategy calcSlopeStrategy) {
		// Needs at least two points. Index 0 passes through calcRemaindTime unchanged because it
		// has no earlier point.
		if (chargingDatas.chargingDatas.size() > 1) {
			for (int i = 0; i < chargingDatas.chargingDatas.size(); i++) {
				calcRemaindTime(i, chargingDatas, calcSlopeStrategy);
			}
		}
    }

    /**
     * 计算指定点的斜率、建议斜率和剩余时间，策略为空时使用 Exponential
     * @param chargingDatas
     * @param calcSlopeStrategy
     */
    private static void calcRemaindTime(int index, ChargingDatas chargingDatas, CalcSlopeStrategy calcSlopeStrategy) {

		/* 计算最新的一次斜率 */
		if (index > 0) {
			// Exponential is the default when no strategy is given.
			if (calcSlopeStrategy == null) {
				calcSlopeStrategy = new CalcSlopeStrategy.Exponential();
			}
			double slope = calcSlopeStrategy.getSlope(index, chargingDatas);
			double sugguestSlope = calcSlopeStrategy.getSuggestSlope(index, chargingDatas);
			// When the strategy gives no positive suggestion and the index is above 1, the nearest
			// stored positive suggestion from index down to 1 is reused. The entry at index still
			// holds its value from an earlier calculation, if it had one.
			if (sugguestSlope <= 0 && index > 1) {
				for (int j = index; j >= 1; j--) {
					ChargingData chargingData = chargingDatas.chargingDatas.get(j);
					if (chargingData.getSuggestSlope() > 0) {
						sugguestSlope = chargingData.getSuggestSlope();
						break;
					}
				}
			}
			ChargingData data = chargingDatas.chargingDatas.get(index);
			data.setSlope(slope);
			data.setSuggestSlope(sugguestSlope);

			/* 设置剩余时间 */
			if (sugguestSlope == 0) {
				// A zero suggested slope stores -1, meaning no estimate.
				data.setRemainder(-1);
			} else {
				// The remainder is the levels left divided by the suggested slope, truncated to an
				// int. For example, scale 100, battery 80 and slope 0.05 give (100 - 80) / 0.05 =
				// 400.
				data.setRemainder((int) ((chargingDatas.scaleBattery - data.getBattery()) / sugguestSlope));
			}

		}
	}
}
