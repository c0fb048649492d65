/*
 * Prepares a separate helper and records whether the package is in the platform's stopped state.
 * From the app, startDaemon starts a service and copies the stopped marker file into the
 * notification setting. It also writes a shell script that runs this class's main through
 * app_process with the APK as classpath, while a second thread takes a file lock. main, run
 * outside the normal app runtime, fetches the app's info from the package service by reflection
 * and creates the marker when the stopped flag is set. ready turns true once the script step ends,
 * even after a failure.
 */
package com.qihoo.batterysaverplus.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.os.Build;
import android.os.ServiceManager;

import com.qihoo.batterysaverplus.notify.function.NotifyFunctionManager;
import com.qihoo360.mobilesafe.util.StatusBarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class DaemonMain {
	private static boolean ready = false;
	private static FileLock daemonLock;
	
	/**
	 * Only when the marker exists does it clear the stopped setting and refresh the status bar;
	 * otherwise the call costs just a file check.
	 */
	public static void resetStopped(Context context) {
		try {
			File sf = new File("/data/data/com.qihoo.batterysaverplus/files/stopped");
			if(sf.exists()) {
				sf.delete();
				NotifyFunctionManager.setStopped(context, false);
				StatusBarHelper.update(context);
			}
		} catch (Throwable e) {
		}
	}

	public static boolean isReady() {
		return ready;
	}
	
	/**
	 * The two threads run independently, so preparing the script and taking the lock happen in no
	 * fixed order.
	 */
	public static void startDaemon(final Context context) {
		Thread start = new Thread(new Runnable() {
			@Override
			public void run() {
				prepareDaemon(context);
			}
		});
		start.start();
		
		Thread lock = new Thread(new Runnable() {
			@Override
			public void run() {
				acquireLock(context);
			}
		});
		lock.start();
	}

	/**
	 * The lock file sits in the parent of the files directory. FileChannel.lock blocks until the
	 * lock is granted or throws, so the loop normally ends on its first pass. The file is left
	 * open, so the lock lasts for the life of the process.
	 */
	private static final void acquireLock(Context context) {
		try {
			File dataDir = context.getFilesDir();
			File dataRoot = dataDir.getParentFile();
			File lockFile = new File(dataRoot, ".d");
			RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
			FileChannel fc = raf.getChannel();
			
			for (int i = 0; i < 10; i++) {
				daemonLock = fc.lock(0, 0, false);
				if (daemonLock != null) break;
				
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	private static void prepareDaemon(Context context) {
		try {
			File dataDir = context.getFilesDir();
			Intent sIntent = new Intent();
			sIntent.setClass(context, DaemonService.class);
			context.startService(sIntent);
			
			boolean disabled = new File(
					"/data/data/com.qihoo.batterysaverplus/files/stopped").exists();
			NotifyFunctionManager.setStopped(context, disabled);
			if (!disabled)
				StatusBarHelper.update(context);
			
			String apkPath = context.getApplicationInfo().sourceDir;
			String dataPath = dataDir.getAbsolutePath();
			File df = new File(dataDir, "d");
			
			// An existing script is reused only while its classpath equals the current APK path;
			// otherwise, for example after the APK moves, it is deleted and rewritten.
			if (df.exists()) {
				if (checkSourceDir(apkPath, df)) {
					ready = true;
					return;
				} else {
					df.delete();
				}
			}
			
			FileOutputStream fos = new FileOutputStream(df);
			// The export line comes first because checkSourceDir reads only the first line.
			String sh = String.format(
					"export CLASSPATH=%s\nexec app_process %s %s",
					apkPath, dataPath, DaemonMain.class.getName());
			fos.write(sh.getBytes("UTF-8"));
			fos.close();
			
			// File.setExecutable and setReadable exist from API 9.
			if (Build.VERSION.SDK_INT > 8) {
				df.setExecutable(true);
				df.setReadable(true);
			}
		} catch (Exception e) {
		}
		ready = true;
	}

	/**
	 * 检查source路径名是否符合
	 * @param realPath 真正路径
	 * @param df 脚本文件
	 */
	private static boolean checkSourceDir(String realPath, File df) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(df));
			// Takes the text after the first = on line one, so export CLASSPATH=/x/base.apk yields
			// /x/base.apk; an empty file or a line without = throws and gives false.
			String path = br.readLine().split("=")[1];
			
			return realPath.equals(path);
		} catch (Exception e) {
		} finally {
			try {
				if (br != null) br.close();
			} catch (Exception e) {
			}
		}
		return false;
	}

	public static void main(String[] args) {
		try {
			ApplicationInfo info = queryAppInfo();
			// Without app info the marker is left untouched.
			if (info == null) return;
			
			// The marker file is written only when the app is stopped and is never removed here.
			boolean stopped = (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
			if (stopped) {
				File sf = new File("/data/data/com.qihoo.batterysaverplus/files/stopped");
				if (!sf.exists()) {
					FileOutputStream fos = new FileOutputStream(sf);
					fos.write(1);
					fos.close();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the first declared method named getApplicationInfo, passing 0 for the extra argument
	 * when it takes three parameters, since the signature differs across platform versions; any
	 * failure returns null.
	 */
	private static final ApplicationInfo queryAppInfo() {
		try {
			IPackageManager pm = IPackageManager.Stub.asInterface(
					ServiceManager.getService("package"));
			
			Method[] methods = IPackageManager.class.getDeclaredMethods();
			Method getApplicationInfo = null;
			for (Method md : methods) {
				if (md.getName().equals("getApplicationInfo")) {
					getApplicationInfo = md;
					break;
				}
			}
			if (getApplicationInfo == null) return null;
			
			Object info = null;
			if (getApplicationInfo.getParameterTypes().length == 3) {
				info = getApplicationInfo.invoke(pm, "com.qihoo.batterysaverplus", 0, 0);
			} else {
				info = getApplicationInfo.invoke(pm, "com.qihoo.batterysaverplus", 0);
			}
			
			return (ApplicationInfo)info;
		} catch (Exception e) {
		}
		return null;
	}

	public static void clearStoppedFlag(boolean clear) {
		// A true argument returns without deleting; only false removes the marker.
		if (clear) return;
		
		try {
			File sf = new File("/data/data/com.qihoo.batterysaverplus/files/stopped");
			if (sf.exists()) sf.delete();
		} catch (Exception e) {
		}
	}
}
