/*
 * Result of a peer wake-up query. It holds two PeerWakeupGroup lists, split into groups that can
 * be force-stopped and groups that cannot, a map from String keys to Long values, and three flags.
 * The constructor copies each non-empty argument into its own collections, so null inputs leave
 * them empty and never null. It works out isSpecialModel itself from the device model instead of
 * taking it as an argument.
 */
package com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup;

import android.os.Build;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerWakeupDataResponseBean implements DataResponse {
	public final List<PeerWakeupGroup> canForceStopApps = new ArrayList<>();
	public final List<PeerWakeupGroup> canNotStopApps = new ArrayList<>();
	public final Map<String, Long> appMemoryMap = new HashMap<>();
	public final boolean isSpecialModel;
	public final boolean isSamsungSpecial;
	public final boolean isInstalledPeerWakeupApp;
	
	public PeerWakeupDataResponseBean(List<PeerWakeupGroup> canForceStopApps, List<PeerWakeupGroup> canNotForceStopApps, Map<String, Long> appMemoryMap, boolean isSamsungSpecial, boolean isInstalledPeerWakeupApp) {
		if (canForceStopApps != null && !canForceStopApps.isEmpty()) {
			this.canForceStopApps.addAll(canForceStopApps);
		}
		if (canNotForceStopApps != null && !canNotForceStopApps.isEmpty()) {
			// The argument canNotForceStopApps fills the field canNotStopApps.
			this.canNotStopApps.addAll(canNotForceStopApps);
		}
		if (appMemoryMap != null && !appMemoryMap.isEmpty()){
			// The map is copied key by key into a HashMap, so a null value in the source stays
			// null for its key.
			for (String key : appMemoryMap.keySet()) {
				this.appMemoryMap.put(key, appMemoryMap.get(key));
			}
		}
		// Build.MODEL is lowercased before the lookup, so only lowercase entries in the
		// not-support list can match; for example, a model "SM-G9" is checked as "sm-g9".
		isSpecialModel = AutorunHelper.getNotSupportList(BatteryPlusApplication.getContext()).contains(Build.MODEL.toLowerCase());

		this.isSamsungSpecial = isSamsungSpecial;
		this.isInstalledPeerWakeupApp = isInstalledPeerWakeupApp;
	}
}
