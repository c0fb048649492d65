/*
 * Keeps a per-package count of processes judged to have been killed, and serves those counts
 * through a binder stub. A private handler thread first loads saved counts from an atomic file.
 * After that, each refresh request snapshots the running processes and matches them against the
 * previous snapshot by pid. The result is three lists: new, seen again and vanished. A heuristic
 * moves some new processes into a pending set and counts them if they vanish or outlive a
 * threshold. The process table, pending set and counts are shared between the handler thread and
 * binder calls, guarded by locking this instance, and changed counts are written to disk at most
 * every 30 seconds.
 */
package com.qihoo.batterysaverplus.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.util.AtomicFile;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public final class AppStatsManager extends IAppStatsService.Stub {
	/**
	 * Set the first time a snapshot has no process with a uid other than this app's own, including
	 * a null or empty list; nothing here sets it back to false.
	 */
	public boolean foreignDetected = false;
	private final int myUid;
    private final Context context;
    private final PackageManager packageManager;
	private final ActivityManager activityManager;
    private final Handler handler;
    /**
     * Latest snapshot of tracked processes keyed by pid; a record absent from a refresh is removed
     * in that same refresh.
     */
    private final SparseArray<ProcessRecord> processes;
    /** 待判定是否被杀的进程 */
    private final SparseArray<ProcessRecord> pendingKills;
    /**应用杀死次数统计缓存*/
    private final Map<String, AppCount> appCounts;
    private final Random random;
    /**接收器缓存*/
    private final Map<String, ReceiverInfo> receiverCache;
    /**
     * Reflective handles to non-public RunningAppProcessInfo fields; each stays null if lookup
     * fails, and update then leaves the matching record value unchanged.
     */
    private static Field flagsField;
    private static Field trimLevelField;
    private AtomicFile statsFile;
	/**
	 * Uptime of the last save; starting at 0 means the first save only waits until uptime passes
	 * 30 seconds.
	 */
	private long lastSaveTime = 0L;
	/**
	 * Incremented once per refresh; after matching, any record whose updateGeneration differs from
	 * it was not in the latest snapshot.
	 */
	private int generation;
	/**
	 * Set whenever a count changes and cleared after a save attempt; only evaluateKills saves, so
	 * a reset is written during a later refresh that passes the 30-second gate.
	 */
	private boolean dirty;

	//static code to initialize some static variable
	static {
		// process flags
		try {
			flagsField = RunningAppProcessInfo.class.getDeclaredField("flags");
			flagsField.setAccessible(true);
		} catch (Exception ignored) {}
		
		//process last trim level
		try {
			trimLevelField = RunningAppProcessInfo.class.getDeclaredField("lastTrimLevel");
			trimLevelField.setAccessible(true);
		} catch (Exception ignored) {}
	}

	/**
	 * 进程信息记录
	 */
	private static final class ProcessRecord {
		/**
		 * Set by markCounted, so one record adds at most one to its package's count.
		 */
		boolean counted;
		int pid;
		int uid;
		int importance;
		int lru;
		int processFlags;
        /**
         * Refresh round in which the record was created; used together with startTime by the
         * lived-too-long rule.
         */
        int startGeneration;
        int updateGeneration;
        int trimLevel;
        long startTime;
        String packageName;
        
        
        /**
         * 进程记录构造方法
         * @param packageName	包名
         * @param pid	进程id
         * @param uid	进程用户id
         * @param time	开始时间
         * @param generation	刷新轮次
         */
        ProcessRecord(String packageName, int pid, int uid, long time, int generation) {
          this.packageName = packageName;
          this.pid = pid;
          startTime = time;
          startGeneration = generation;
          this.uid = uid;
        }

        /**
         * 用进程信息刷新记录
         * @param info	进程信息
         * @param generation	刷新轮次
         */
        final void update(RunningAppProcessInfo info, int generation) {
        	// Importance and lru are always copied; flags and trim level are read only when
        	// reflection works, otherwise they keep their earlier values, zero for a new record.
        	importance = info.importance;
        	lru = info.lru;
        	
        	if(flagsField != null) {
        		try {
        			processFlags = flagsField.getInt(info);
        		} catch (Exception ignored) {}
        	}
        	
        	// The trim level is read only on API 16 and above, matching the API check in
        	// evaluateKills.
        	if(Build.VERSION.SDK_INT >= 16 && trimLevelField != null) {
        		try {
        			trimLevel = trimLevelField.getInt(info);
        		} catch (Exception ignored) {}
        	}

          updateGeneration = generation;
        }

        @Override
        public String toString () {
			// Formats as pid then package, for example 1234[pkg].
			return String.format("%d[%s]", pid, packageName);
		}
      }
	
	/**
	 * One entry per package, stored in appCounts under its packageName.
	 */
	private static final class AppCount {
		/**应用名*/
		String packageName;
		/**应用杀死次数*/
		int count;
	}
	
	private static final class ReceiverInfo {
		/** package name */
		String packageName;
		/** 接收器 */
		String[] receivers;
	}
	
	/**
	 * The handler's single thread runs messages in order, and the load message is queued here
	 * before any refresh can be requested, so saved counts are read before the first refresh.
	 */
	public AppStatsManager(Context context) {
		myUid = Process.myUid();
		processes = new SparseArray<AppStatsManager.ProcessRecord>();
		pendingKills = new SparseArray<AppStatsManager.ProcessRecord>();
		appCounts = new HashMap<String, AppStatsManager.AppCount>();
		random = new Random(System.currentTimeMillis());
		receiverCache = new HashMap<String, AppStatsManager.ReceiverInfo>();
		// Holds the application context rather than the caller's, so a shorter-lived context is
		// not kept alive by this manager.
		this.context = context.getApplicationContext();
		packageManager = this.context.getPackageManager();
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		
		//start a thread to load stats
		HandlerThread thread = new HandlerThread("AppStats");
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				// What 0 loads the stats file and 1 refreshes processes; any other code is
				// ignored.
				case 0:
					loadStats();
					break;
				case 1:
					refreshProcesses();
				}
			}
		};
		
		handler.sendEmptyMessage(0);
	}
	
	private final void refreshProcesses() {
		// The whole refresh runs under the instance lock, so binder calls never see a half-updated
		// table; any exception, including a null list reaching updateProcesses, ends the round
		// silently.
		synchronized (this) {
			try {
				List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
				checkForeign(list);
				updateProcesses(list);
			} catch (Exception ignored) {
			}
		}
	}
	
	/**
	 * 检测是否只能看到本应用的进程
	 * @param list
	 */
	private void checkForeign(List<RunningAppProcessInfo> list) {
		if(!hasForeignUid(list) && !foreignDetected) {
			foreignDetected = true;
			String name = Build.BRAND + "";
		}
	}

	/**
	 * Returns true at the first non-null entry whose uid differs from this app's; a null or empty
	 * list gives false.
	 */
	private boolean hasForeignUid(List<RunningAppProcessInfo> list) {
		if(list != null) {
			for(RunningAppProcessInfo info : list) {
				if(info == null) continue;
				if(info.uid != myUid) return true;
			}
		}
		return false;
	}

	/**
	 * 从序列化数据流中读取数据
	 * @param in	序列化数据流
	 */
	private final void readStats(Parcel in) {
		// Reads an int count followed by that many package-string and int pairs, the layout
		// writeStats produces; a repeated package name keeps its last pair.
		synchronized (this) {
			int count = in.readInt();
			for(int i = 0; i < count; i ++) {
				AppCount app = new AppCount();
				app.packageName = in.readString();
				app.count = in.readInt();
                
                appCounts.put(app.packageName, app);
			}
		}
	}

	private final void loadStats() {
		try {
			File dir = context.getFilesDir();
			File file = new File(dir, "appstats.bin");
			statsFile = new AtomicFile(new File(dir, "appstats.bin"));
			// AtomicFile keeps a backup under the same name plus .bak, so reading proceeds if
			// either exists and readFully restores from the backup; any failure leaves the counts
			// empty or partly filled.
			if(file.exists() || new File(file.getPath() + ".bak").exists()) {
				byte[] words = statsFile.readFully();
				Parcel data = Parcel.obtain();
				try {
					data.unmarshall(words, 0, words.length);
					data.setDataPosition(0);
					readStats(data);
				} finally {
					data.recycle();
				}
			}
		} catch (Exception ignored) {
		}
	}
	
	private final void writeStats(Parcel out) {
		synchronized (this) {
			// The size is written first so readStats knows how many pairs follow.
			out.writeInt(appCounts.size());
			
			for(String pkg : appCounts.keySet()) {
				AppCount app = appCounts.get(pkg);
				out.writeString(app.packageName);
				out.writeInt(app.count);
			}
		}
	}
	
	/**
	 * serialize data
	 */
	private final void saveStats() {
		// startWrite and finishWrite keep the previous file intact until the new data is complete;
		// an IOException drops this save, and the caller still clears dirty.
		try {
			Parcel data = Parcel.obtain();
			try {
				writeStats(data);
				FileOutputStream stream = statsFile.startWrite();
				stream.write(data.marshall());
				stream.flush();
				statsFile.finishWrite(stream);
			} finally {
				data.recycle();
			}
		} catch (IOException ignarod) {}
	}
	
	/**
	 * Handler 发送进程刷新请求
	 */
	public final void requestRefresh() {
		// May be called from any thread; the refresh itself runs later on the handler thread.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * 更新进程信息
	 * @param list	运行的应用进程信息列表
	 */
	private final void updateProcesses(List<RunningAppProcessInfo> list) {
		generation++;
		
		//sys init
		if(processes.size() == 0) {
			for(RunningAppProcessInfo proInfo : list) {
				// The first package in a process's package list names the record.
				ProcessRecord newRecord = new ProcessRecord(proInfo.pkgList[0], 
						proInfo.pid, proInfo.uid, SystemClock.elapsedRealtime(), generation);
				newRecord.update(proInfo, generation);
                processes.put(newRecord.pid, newRecord);
			}
			return;
		}
		
		
		List<ProcessRecord> newly = new ArrayList<ProcessRecord>();
		List<ProcessRecord> updated = new ArrayList<ProcessRecord>();
		List<ProcessRecord> died = new ArrayList<ProcessRecord>();
		for(RunningAppProcessInfo proInfo : list) {
			// Importance values grow as a process becomes less important, so this admits
			// foreground and every less important state, and only app uids of 10000 and up.
			if(proInfo.importance >= RunningAppProcessInfo.IMPORTANCE_FOREGROUND && proInfo.uid >= 10000) {
				ProcessRecord	existedProcess = processes.get(proInfo.pid);
				if(existedProcess == null) {
					ProcessRecord  newRecord = new ProcessRecord(proInfo.pkgList[0], 
							proInfo.pid, proInfo.uid, SystemClock.elapsedRealtime(), generation);
					newRecord.update(proInfo, generation);
	                processes.put(newRecord.pid, newRecord);
	                newly.add(newRecord);
				}else {
					existedProcess.update(proInfo, generation);
					updated.add(existedProcess);
				}
			}
		}
		
		
		// Records seeded by the unfiltered first pass but excluded by the filter here also land in
		// died; for example a uid 1000 process recorded first is dropped on the next refresh.
		int sustains = processes.size();
		for(int i =  0; i < sustains; i ++) {
			ProcessRecord record = processes.valueAt(i);
			if(record.updateGeneration != generation) died.add(record);
		}
		
		// Dead records are removed before evaluation; evaluateKills only reads the died list and
		// the pending set.
		for(ProcessRecord p : died) processes.remove(p.pid);
		evaluateKills(newly, updated, died);
	}
	
	private final void markCounted(ProcessRecord process, String reason) {
		// Creates a zero entry for a package on its first count, then adds one and marks the stats
		// for saving.
		if(process.counted) return;
		
		String pkg = process.packageName;
		AppCount app = appCounts.get(pkg);
		if(app == null) {
			app = new AppCount();
			app.packageName = pkg;
			appCounts.put(pkg, app);
		}
		app.count ++;
		process.counted = true;
		dirty = true;
	}
	
	/**
	 * 估计进程是否被杀
	 * @param newRecords新进程
	 * @param updated各项参数发生改变的进程
	 * @param died 已死亡的进程
	 */
	private final void evaluateKills(List<ProcessRecord> newRecords, List<ProcessRecord> updated,List<ProcessRecord> died) {
		// New processes with flag bit 4, a UI-hidden trim level, or perceptible, visible or empty
		// importance are never made pending. Otherwise a foreground process with at least one
		// enabled exported receiver is pending with chance 0.8, a service with chance 0.5, and a
		// background process with nonzero lru with chance 0.3. Other importances are ignored.
		for (ProcessRecord p : newRecords) {
			if((p.processFlags & 4) != 0
					|| (Build.VERSION.SDK_INT >= 16 && p.trimLevel == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)) continue;
			switch (p.importance) {
			case 130: // perceptible
			case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
			case RunningAppProcessInfo.IMPORTANCE_EMPTY:
				continue;
			case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
				ReceiverInfo receiverInfo = receiverCache.get(p.packageName);
				// On a cache miss the receivers are read from the package manager; a package that
				// can no longer be found skips this process.
				if(receiverInfo == null) {
					try {
						PackageInfo info = packageManager.getPackageInfo(p.packageName, PackageManager.GET_RECEIVERS);
						ActivityInfo[] receivers = info.receivers;
						receiverInfo = new ReceiverInfo();
						receiverInfo.packageName = p.packageName;
						// The array is sized for all receivers and then trimmed to the filled
						// count; for example 5 receivers of which 2 are enabled and exported leave
						// length 2.
						receiverInfo.receivers = new String[receivers == null? 0 : receivers.length];
						
						if(receivers != null) {
							int index = 0;
							for(ActivityInfo a : receivers) {
								if(!a.enabled || !a.exported) continue;
								receiverInfo.receivers[index ++] = a.getClass().toString();
							}
							receiverInfo.receivers = Arrays.copyOf(receiverInfo.receivers, index);
						}
					} catch (NameNotFoundException e) {
						continue;
					}
					
				}
				
				if(receiverInfo.receivers.length > 0 && random.nextFloat() < .8f) pendingKills.put(p.pid, p);
				break;
			case RunningAppProcessInfo.IMPORTANCE_SERVICE:
				if(random.nextFloat() < .5f) pendingKills.put(p.pid, p); break;
			case RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
				if(p.lru != 0 && (random.nextFloat() < .3f)) pendingKills.put(p.pid, p);break;
			}
		}
			
		long now = SystemClock.elapsedRealtime();
		// A pending process seen again leaves the pending set once it shows flag bit 4, a
		// UI-hidden trim level or lru 0. A non-pending one is counted once it is more than 2
		// rounds and 30 seconds old; a record from round 5 started 40 s ago qualifies at round 8,
		// since 8 - 5 = 3.
		for(ProcessRecord process : updated) {
			ProcessRecord killedProcess = pendingKills.get(process.pid);
			if(killedProcess != null) {
				if((process.processFlags & 4) != 0 || 
						(Build.VERSION.SDK_INT >= 16 && process.trimLevel == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) || process.lru == 0) 
					pendingKills.remove(killedProcess.pid);
			}else if(generation - process.startGeneration > 2 && (now - process.startTime) > 30000) {
				pendingKills.remove(process.pid);
				markCounted(process, "lived too long");
			}
		}
		
		// A vanished pending process counts as killed only if it had lived at least 30 seconds, so
		// one that died 10 s after start just leaves the pending set.
		for(ProcessRecord process : died) {
			ProcessRecord killedProcess = pendingKills.get(process.pid);
			if(killedProcess != null) {
				if((now - killedProcess.startTime) >= 30000) markCounted(process, "died");
				pendingKills.remove(killedProcess.pid);
			}
		}
		
		// Saves only when something changed and 30 seconds have passed since the last save;
		// changes inside that window wait for a later refresh.
		if(dirty && (now - lastSaveTime) > 30000) {
			saveStats();
			lastSaveTime = now;
			dirty = false;
		}
	}

	/**
	 * 获得应用杀死次数
	 * @param pkg
	 */
	@Override
	public int getCount(String pkg, int whatAny) throws RemoteException {
		synchronized (this) {
			// A package never counted reads as 0.
			AppCount app = appCounts.get(pkg);
			return ((app == null)? 0 : app.count);
		}
	}

	/**
	 * 获得杀死次数超过某值的应用包名列表
	 * @param most	least kill count
	 */
	@Override
	public List<String> getFrequentApps(int most) throws RemoteException {
		// Returns packages whose count is strictly above most, highest first; counts a:5, b:2, c:7
		// with most 2 give c then a, and ties keep the map's unspecified order.
		List<String> result = new ArrayList<String>();
		synchronized (this) {
			if(appCounts != null && appCounts.size() > 0) {
				Iterator<Entry<String, AppCount>> it = appCounts.entrySet().iterator();
				List<AppCount> items = new ArrayList<AppCount>();
				
				//get the most list
				while(it.hasNext()) {
					Entry<String, AppCount> entry = it.next();
					AppCount count = entry.getValue();
					if(count != null && count.count > most) items.add(count);
				}
				
				if(!items.isEmpty()) {
					try {
						// If sorting throws, the items stay in map iteration order.
						Collections.sort(items, new CountComparator());
					} catch (Exception ignored) {
					}
					for(AppCount count : items) result.add(count.packageName);
				}
			}
		}
		return result;
	}
	
	/**
	 * Orders by count descending, and treats a null item as equal to anything.
	 */
	class CountComparator implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			return compareCounts((AppCount) object1, (AppCount) object2);
		}
		
		public int compareCounts(AppCount a, AppCount b) {
			if(a == null || b == null) return 0;
			if (a.count > b.count) {
				return -1;
			}else if(a.count < b.count){
				return 1;
			}else{
				return 0;
			}
		}
	}
	
	/**
	 * 移除指定包名的待判定进程
	 * @param process	进程包名
	 */
	@Override
	public void cancelPending(int who, String process) throws RemoteException {
		synchronized (this) {
			// Pids are collected first and removed afterwards, because removing during the valueAt
			// loop would shift later indexes and skip entries.
			if(process == null) return;
			
			int sustains = pendingKills.size();
			if(sustains <= 0) return;
			
			List<Integer> needCancel = new ArrayList<Integer>();
			for(int i = 0; i < sustains; i ++) {
				ProcessRecord record = pendingKills.valueAt(i);
				if(record.packageName.equals(process)) needCancel.add(record.pid);
			}
			
			for(int id : needCancel) pendingKills.remove(id);
		}
	}

	@Override
	public void resetCount(String process) throws RemoteException {
		// Zeroes the count but keeps the entry; an unknown package is left alone, and the change
		// reaches disk on a later save.
		synchronized (this) {
			AppCount count = appCounts.get(process);
			if(count != null) {
				count.count = 0;
				dirty = true;
			}
		}
	}
}
