package com.seltarix.lockscreen.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.seltarix.lockscreen.LockScreenTypeEnum;
import com.seltarix.lockscreen.sdk.config.ConfigSource;
import com.seltarix.lockscreen.sdk.config.EmptyConfigSource;
import com.seltarix.lockscreen.sdk.config.EmptyLockScreenInfo;
import com.seltarix.lockscreen.sdk.config.LockScreenInfo;
import com.seltarix.lockscreen.sdk.config.PrefsStore;
import com.seltarix.lockscreen.service.LockScreenFloatViewService;
import com.seltarix.lockscreen.settings.LockScreenSettings;
import com.seltarix.lockscreen.systemobserver.SystemStatusListenerAdapter;
import com.seltarix.lockscreen.systemobserver.SystemStatusObserver;
import com.seltarix.lockscreen.view.lockscreenview.ILockScreenViewCallback;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenViewManager;

/**
 * The float lock screen SDK: holds the host's config, preference store, lock-screen settings and
 * view callback, the current lock-screen type, and runs tasks after unlock. On screen off it shows
 * the float lock screen when the host enables it and fast charge or smart boost is on.
 */
public class LockScreenManager {
    private static LockScreenManager instance;

    private Context context;
    private ConfigSource configSource = new EmptyConfigSource();
    private PrefsStore prefsStore;
    private LockScreenInfo lockScreenInfo = new EmptyLockScreenInfo();
    private volatile LockScreenTypeEnum lockScreenType = LockScreenTypeEnum.NONE;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final SystemStatusListenerAdapter screenListener = new SystemStatusListenerAdapter() {
        @Override
        public void onScreenOff() {
            if (lockScreenInfo.isEnabled() && (LockScreenSettings.isFastChargeEnabled() || LockScreenSettings.isSmartBoostEnabled())
                    && getTypeForCharging() == LockScreenTypeEnum.FLOAT_VIEW) {
                LockScreenFloatViewService.show(context);
            }
        }
    };

    public static synchronized LockScreenManager getInstance() {
        if (instance == null) {
            instance = new LockScreenManager();
        }
        return instance;
    }

    public void init(Context context, ConfigSource configSource, PrefsStore prefsStore,
                     LockScreenInfo lockScreenInfo, ILockScreenViewCallback viewCallback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.configSource = configSource;
        this.prefsStore = prefsStore;
        this.lockScreenInfo = lockScreenInfo;
        LockScreenViewManager.getInstance.setViewCallback(viewCallback);
        SystemStatusObserver.getInstance.startObserve(this.context);
        SystemStatusObserver.getInstance.addSystemStatusChangeListener(screenListener);
    }

    /**
     * The type the host picked for the current charging state.
     */
    private LockScreenTypeEnum getTypeForCharging() {
        boolean charging = SystemStatusObserver.getInstance.getSystemStatus().getCharge().isCharging();
        return charging ? lockScreenInfo.getLockScreenType() : lockScreenInfo.getDefaultLockScreenType();
    }

    public Context getContext() {
        return context;
    }

    public ConfigSource getConfigSource() {
        return configSource;
    }

    public PrefsStore getPrefsStore() {
        return prefsStore;
    }

    public LockScreenInfo getLockScreenInfo() {
        return lockScreenInfo;
    }

    public LockScreenTypeEnum getLockScreenType() {
        return lockScreenType;
    }

    public void setLockScreenType(LockScreenTypeEnum type) {
        lockScreenType = type;
    }

    public String[] getStringArray(int id) {
        return context.getResources().getStringArray(id);
    }

    /**
     * While the keyguard is locked the task waits for the unlock; otherwise it runs after its
     * delay on the main thread.
     */
    public void runTask(DelayedTask task) {
        if (context != null && ScreenUtil.isSreenLocked(context)) {
            UnLockTaskExecutor.getInstance.add(task);
        } else {
            handler.postDelayed(task, task.getDelay());
        }
    }
}
