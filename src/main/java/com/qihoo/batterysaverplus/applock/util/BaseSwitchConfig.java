/*
 * Keeps the push and popup switches for app lock in SharedPref and reloads them from a remote
 * config. refreshBaseSwitchIfStale compares the saved timestamp with the clock and calls
 * fetchBaseSwitch. fetchBaseSwitch builds a GET URL on a new thread and queues a Volley JSON
 * request. The success callback runs applyBaseSwitch, which writes the push and popup sections and
 * then the new timestamp. shouldSuppressPush reads the stored push switches together with the lock
 * state and a show counter.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.appbox.image.queue.RequestQueueHolder;
import com.qihoo.batterysaverplus.config.ConfigReader;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo.batterysaverplus.locale.LocaleUtils;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.json.JSONObject;

public class BaseSwitchConfig {

	private static BaseSwitchConfig instance = null;

	public static void setNotifyShowTimes(int times) {
		SharedPref.putInt(BatteryPlusApplication.getAppContext(),
				"notify_app_lock_show_times", times);
	}

	public static int getNotifyShowTimes() {
		return SharedPref.getInt(BatteryPlusApplication.getAppContext(),
				"notify_app_lock_show_times", 0);
	}

	/**
	 * Returns true, meaning suppress, when the base push switch is off, the app lock push switch
	 * is off, app lock is already enabled, or more than two shows are recorded. Both switches
	 * default to true, so before any fetch only the last two checks matter. For example, with the
	 * switches on, the lock off and a count of 3, it suppresses; with a count of 2, it does not.
	 */
	public static boolean shouldSuppressPush(Context context) {
		boolean allPush = SharedPref.getBoolean(context, "key_baseconfig_push_switch",
				true);
		if (!allPush) {
			return true;
		}
		boolean appLockPush = SharedPref.getBoolean(context,
				"key_applock_push_switch", true);
		if (!appLockPush) {
			return true;
		}
		boolean useApplock = AppLockSettings.isLockEnabled(context);
		if (useApplock) {
			return true;
		}
		return getNotifyShowTimes() > 2;
	}

	public static void refreshBaseSwitchIfStale(Context context) {
		long timestamp = SharedPref.getLong(context,
				"key_baseconfig_main_timestamp", 0l);
		long currentMillis = System.currentTimeMillis();
		// currentMillis <= timestamp catches a clock set earlier than the saved time. An unset
		// timestamp of 0 falls into the second test. 24 * 3600 * 1000 is 86,400,000 ms, which fits
		// in an int.
		if (currentMillis <= timestamp
				|| currentMillis - timestamp > 24 * 3600 * 1000) {
			fetchBaseSwitch(context);
		}
	}

	public static void fetchBaseSwitch(final Context context) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// The locale lookups and the URL building run on this new thread, not on the
				// caller's.
				String countryCode = LocaleUtils.getCountryCode(context).toLowerCase();
				String langCode = LocaleUtils.getLanguageCode(context).toLowerCase();

				// If the package lookup fails, versionCode stays -1 and -1 is sent as vc.
				int versionCode = -1;
				try {
					PackageInfo info = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					versionCode = info.versionCode;
				} catch (Exception e) {
				}

				// For example, cn us, lg en and vc 12 give the configured base_host followed by
				// Config/baseSwitch?cn=us&lg=en&vc=12&aid=baseSwitch&uv=1000.
				String url = new ConfigReader(context).getValue("switch", "base_host") + "Config/baseSwitch?"
						+ "cn="
						+ countryCode
						+ "&lg="
						+ langCode
						+ "&vc="
						+ versionCode + "&aid=baseSwitch&uv=1000";

				try {
					JsonObjectRequest jobj = new JsonObjectRequest(
							Method.GET,
							url,
							"",
							new Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject arg0) {
									BaseSwitchConfig.applyBaseSwitch(arg0,
											context);
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {

								}
							});
					RequestQueueHolder.getQueue().add(jobj.setTag("mobilechargingswitch"));
				} catch (Exception e) {

				}
			}
		});

		t.start();
	}

	private static void applyBaseSwitch(JSONObject response, Context context) {

		try {
			// getJSONObject throws when a key is missing. A response lacking push or popup
			// therefore writes neither section and no timestamp.
			JSONObject pushobj = response.getJSONObject("push");
			JSONObject popupobj = response.getJSONObject("popup");

			if (pushobj != null) {
				applyPushSwitch(pushobj, context);
			}

			if (popupobj != null) {
				applyPopupSwitch(popupobj, context);
			}

			// This is only reached once both sections have been handled. applyPushSwitch and
			// applyPopupSwitch catch their own parse errors, so a malformed section still moves
			// the timestamp forward.
			SharedPref.putLong(context, "key_baseconfig_main_timestamp",
					System.currentTimeMillis());
		} catch (Exception e) {
		}

	}

	private static void applyPushSwitch(JSONObject pushobj, Context context) {
		boolean basePushSwitch = false;
		boolean applockPushSwitch = false;
		int pushApplockDelaydays = 0;
		// Values start as false and 0, and a parse error stops parsing at that point. Whatever is
		// set at that moment is still written below. For example, switch "1" with param missing
		// stores base true, applock false and delay 0.
		try {
			basePushSwitch = pushobj.getString("switch").equals("1");

			JSONObject param = pushobj.getJSONObject("param");
			if (param != null) {
				JSONObject applock = param.getJSONObject("applock");
				if (applock != null) {
					applockPushSwitch = applock.getString("status").equals("1");
					// delayday arrives as a string and is stored as a long. A non-numeric value
					// throws here and leaves the delay at 0.
					pushApplockDelaydays = Integer.parseInt(applock.getString("delayday"));
				}
			}
		} catch (Exception e) {
		}
		SharedPref.putBoolean(context, "key_baseconfig_push_switch", basePushSwitch);
		SharedPref.putBoolean(context, "key_applock_push_switch", applockPushSwitch);
		SharedPref.putLong(context, "key_applock_push_delay_day", (long) pushApplockDelaydays);

	}

	private static void applyPopupSwitch(JSONObject popupobj, Context context) {
		boolean basePopupSwitch = false;
        boolean appLockPopupSwitch = false;
		int appLockDelayDays = 0;
		// Uses the same parsing and fallback rules as applyPushSwitch, but stores the results
		// under the popup keys.
		try {
			basePopupSwitch = popupobj.getString("switch").equals("1");

			JSONObject param = popupobj.getJSONObject("param");
			if (param != null) {
				JSONObject applock = param.getJSONObject("applock");
				if (applock != null) {
					appLockPopupSwitch = applock.getString("status").equals("1");
					appLockDelayDays = Integer.parseInt(applock.getString("delayday"));
				}
			}
		} catch (Exception e) {
		}

		SharedPref.putBoolean(context, "key_baseconfig_popup_switch", basePopupSwitch);
		SharedPref.putBoolean(context, "key_applock_popup_switch", appLockPopupSwitch);
		SharedPref.putLong(context, "key_applock_popup_delay_day", (long) appLockDelayDays);
	}
}
