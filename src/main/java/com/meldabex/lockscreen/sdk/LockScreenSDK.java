/*
 * Process-wide singleton holding the app Context, package name, process name and the four host
 * implementations passed to init. Until init runs, each field getter returns null, and getString
 * or getStringArray throw NullPointerException on the unset Context. Boost events go a separate
 * way: setBoostCallBack stores one listener, and onBoostListDataLoaded and onOneKeyClearFinish
 * pass their argument to it or do nothing when none is set.
 */
package com.meldabex.lockscreen.sdk;

import android.content.Context;

import java.io.FileInputStream;
import java.util.List;

public class LockScreenSDK {
    private static final String TAG = "LockScreenSDK";

    public static LockScreenSDK instance;

    private String processName;

    private String pkgName;

    private Context mContext;

    private ILockScreenHelper mLockScreenHelper;

    private ILockScreenAd mLockScreenAd;

    private ILockScreenCommon mLockScreenCommon;

    private ILockScreenBooster mLockScreenBooster;

    private LockScreenSDK() {
    }

    /**
     * synchronized makes the null check and creation one step, so threads racing on the first call
     * still share one instance.
     */
    public static synchronized LockScreenSDK getInstance() {
        if (instance == null) {
            instance = new LockScreenSDK();
        }
        return instance;
    }

    public void init(Context context, ILockScreenHelper lockScreenHelper,
                     ILockScreenAd lockScreenAd, ILockScreenCommon lockScreenCommon,
                     ILockScreenBooster lockScreenBooster) {
        mContext = context;
        pkgName = mContext.getPackageName();
        mLockScreenHelper = lockScreenHelper;
        mLockScreenAd = lockScreenAd;
        mLockScreenCommon = lockScreenCommon;
        mLockScreenBooster = lockScreenBooster;
        // Computed last, from /proc/self/cmdline, and left null if that read fails; it does not
        // depend on the arguments.
        processName = getCurrentProcessName();
    }

    public String getPkgName() {
        return pkgName;
    }
    
    public Context getContext() {
        return mContext;
    }

    public String getString(int id) {
        return mContext.getResources().getString(id);
    }

    public String[] getStringArray(int id) {
        return mContext.getResources().getStringArray(id);
    }

    public ILockScreenHelper getLockScreenHelper() {
        return mLockScreenHelper;
    }

    public ILockScreenAd getLockScreenAd() {
        return mLockScreenAd;
    }

    public ILockScreenCommon getLockScreenCommon() {
        return mLockScreenCommon;
    }

    public ILockScreenBooster getLockScreenBooster() {
        return mLockScreenBooster;
    }

    public String getProcessName() {
        return processName;
    }

    /**
     * Reads up to 32 bytes one at a time and stops at the first 0 byte, which ends the name in
     * cmdline, or at end of stream (-1). For a process named app:push, the loop stops at len 8 and
     * returns "app:push". A longer name comes back cut to its first 32 bytes, and an exception or
     * a leading 0 byte gives null.
     */
    private static String getCurrentProcessName() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");

            int len;
            byte[] buffer = new byte[32];
            for (len = 0; len < buffer.length ; len++) {
                int i = in.read();
                if (i > 0) {
                    buffer[len] = (byte)i;
                } else {
                    break;
                }
            }

            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8");
            }
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
    
    public ILcokBoostDataCallBack mCallBack;
    
    public void setBoostCallBack(ILcokBoostDataCallBack callback){
        mCallBack = callback;
    }
    
    public void onBoostListDataLoaded(List<String> pkgs) {
        if(mCallBack != null) {
            mCallBack.onBoostListLoaded(pkgs);
        }
    }
    
    public void onOneKeyClearFinish(int clearNum) {
        if(mCallBack != null) {
            mCallBack.onOneKeyClearFinish(clearNum);
        }
    }
}
