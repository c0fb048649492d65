/*
 * Watches battery and power-connection broadcasts and keeps the current charging session through
 * ChargingDataStore. It sends battery updates to remote RemaintTimeWatcher callbacks and to a
 * local BatteryInfoListener. Saved samples load on a worker thread and are handed to a main-looper
 * handler. That handler also runs watcher registration and broadcasts, so the watcher list is
 * changed only there. Battery updates are throttled to one per 30 s while active; while paused,
 * only a full-charge sound check runs, about once a minute. getBinder exposes the AIDL service to
 * other processes.
 */
package com.qihoo.batterysaverplus.lockscreen.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.meldabex.lockscreen.remaintime.CalcSlopeStrategy;
import com.meldabex.lockscreen.remaintime.ChargingUtils;
import com.meldabex.lockscreen.remaintime.StaticHandler;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.meldabex.lockscreen.remaintime.aidl.ChargingDatas;
import com.meldabex.lockscreen.remaintime.aidl.ChargingServiceAidl;
import com.meldabex.lockscreen.remaintime.aidl.RemaintTimeWatcher;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.extratime.task.TaskTrigger;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;
import com.qihoo.batterysaverplus.notify.function.NotifyChecker;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.utils.ThreadPools;
import com.qihoo.security.service.BatteryInfoListener;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

/**
 * 充电监听类
 */
public class ChargingMonitor implements StaticHandler.MessageHandler {

    private static final int MSG_REGISTER = 0;
    private static final int MSG_UNREGISTER = 1;
    private static final int MSG_NOTIFY_BATTERY_CHANGED = 2;
    private static final int MSG_RELOAD = 3;
    private Context context;
    private Handler handler;
    /**
     * Starts as an empty object, so binder calls and recordCharging have data before MSG_RELOAD
     * swaps in the loaded session.
     */
    private ChargingDatas chargingDatas = new ChargingDatas();
    private BatteryInfo batteryInfo;
    private RemoteCallbackList<RemaintTimeWatcher> watchers;
    /**
     * Toggled by resume and pause; selects which throttle onBatteryChanged applies.
     */
    private boolean active = true;
    /**
     * These three timestamps start at 0, so on the first reading that passes the throttle the
     * update, temperature record and periodic check all run.
     */
    private long lastUpdateTime;
    private long lastTemperatureTime;
    private long lastNotifyTime;
    private BroadcastReceiver batteryReceiver;
    /**
     * Last reported level; starting at 0 means the first valid non-zero level counts as a change.
     */
    private int lastLevel;
    private final BatteryInfoListener listener;
    /**
     * Whether external power is connected. It is seeded from the sticky battery intent, updated by
     * connect and disconnect broadcasts, and read by the full-charge sound check.
     */
    private boolean plugged = false;

    public ChargingMonitor(Context context, BatteryInfoListener listener) {
        this.context = context;
        this.listener = listener;
        handler = new StaticHandler(this, Looper.getMainLooper());
        watchers = new RemoteCallbackList<RemaintTimeWatcher>();
        //IO操作放在子线程里
        final Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                // The result is posted rather than assigned, so chargingDatas is replaced on the
                // handler's thread. If loading fails, the cache is deleted and monitoring
                // continues with an empty session.
                synchronized (ChargingMonitor.this) {
                    ChargingDatas data = null;
                    try {
                        data = ChargingDataStore.load(ChargingMonitor.this.context);
                    } catch (Exception e) {
                        try {
                            ChargingDataStore.save(ChargingMonitor.this.context, null);
                        } catch (Exception e1) {
                        }
                    }

                    if (data == null) {
                        data = new ChargingDatas();
                    }
                    handler.sendMessage(handler.obtainMessage(MSG_RELOAD, data));
                }

            }
        };

        ThreadPools.getExecutor().execute(startRunnable);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        onBatteryChanged(intent);
                    } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                        // plugged is set before the call because onPowerConnectionChanged branches
                        // on it.
                        plugged = true;
                        onPowerConnectionChanged(intent);
                    } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                        plugged = false;
                        onPowerConnectionChanged(intent);
                    }
                }
            }
        };

        // For the sticky ACTION_BATTERY_CHANGED broadcast, registerReceiver returns the last one
        // sent. A non-zero EXTRA_PLUGGED means some power source is attached.
        Intent sticky = this.context.registerReceiver(batteryReceiver, filter);
        if (sticky != null) {
            plugged = sticky.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }

    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REGISTER: {
                RemaintTimeWatcher watcher = (RemaintTimeWatcher) msg.obj;
                watchers.register(watcher);
                break;
            }
            case MSG_UNREGISTER: {
                RemaintTimeWatcher watcher = (RemaintTimeWatcher) msg.obj;
                watchers.unregister(watcher);
                break;
            }
            case MSG_NOTIFY_BATTERY_CHANGED: {
                try {
                    // beginBroadcast and finishBroadcast must pair. Each watcher call is caught on
                    // its own, so one failing process does not stop the rest.
                    int N = watchers.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        RemaintTimeWatcher watcher = watchers.getBroadcastItem(i);
                        try {
                            watcher.onBatteryInfoChanged(batteryInfo);
                        } catch (Exception e) {
                        }
                    }
                    watchers.finishBroadcast();
                } catch (Exception e) {
                }

                try {
                    // The local listener gets the same BatteryInfo after the remote watchers.
                    listener.onBatteryInfoChanged(batteryInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case MSG_RELOAD: {
                chargingDatas = (ChargingDatas) msg.obj;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passing no intent leaves BatteryTemperatureManager to supply the reading. The 30 s throttle
     * still applies, so a resume within 30 s of the last update does nothing.
     */
    public void resume() {
        active = true;
        //更新一下电量为最新
        onBatteryChanged(null);
    }

    public void pause() {
        active = false;
    }

    private void onPowerConnectionChanged(Intent intent) {
        // Fresh info is read and watchers are notified on every connect and disconnect, without
        // the 30 s throttle.
        batteryInfo = BatteryTemperatureManager.getInstance().getBatteryInfo(null);
        if (batteryInfo != null) {
            batteryInfo.mRemaining = BatteryCapacity.getInstance().getRemainingTime();
            notifyWatchers();
        }

        SmartLockManager.getInstance().notifyChargeConnected(intent);
        // a charge session is recorded from connect to disconnect; the charge task starts on connect
        if (plugged) {
            // the full-charge tone plays once per charge (playChargeFullSound clears the flag)
            SharedPref.putBoolean(context, "key_charge_should_fullplay", true);
            ChargeManager.getInstance().onChargeConnected();
        } else {
            ChargeManager.getInstance().onChargeStopped();
        }
        // TaskTrigger is told the new state on both connect and disconnect.
        TaskTrigger.getInstance().onChargeStateChanged(plugged);
    }

    private void onBatteryChanged(Intent intent) {
        //暂停时，不需要频繁记录battery变化的数据
        if (!active) {
            //更新时间的频率减小
            if (Math.abs(System.currentTimeMillis() - lastUpdateTime) > 60 * 1000) {
                // While paused, lastUpdateTime doubles as the one-minute sound-check clock, so
                // after resume the 30 s throttle counts from the last sound check. Math.abs lets a
                // backwards clock jump still pass.
                playChargeFullSound();
                lastUpdateTime = System.currentTimeMillis();
            }

            return;
        } else {
            //30秒才更新一次
            if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < 30 * 1000) {
                return;
            }
        }

        //在数据没有读取到的时候，不处理
        if (chargingDatas == null) {
            return;
        }

        // The timestamp is set before reading battery info, so a null reading still uses up the 30
        // s window.
        lastUpdateTime = System.currentTimeMillis();

        batteryInfo = BatteryTemperatureManager.getInstance().getBatteryInfo(intent);
        if (batteryInfo == null) {
            return;
        }
        // This block runs only when the level moves, for example 57% to 58%; recordCharging also
        // returns early unless the device is charging.
        if (hasLevelChanged(batteryInfo)) {
            batteryInfo.mRemaining = BatteryCapacity.getInstance().getRemainingTime();
            notifyWatchers();
            playChargeFullSound();
            SmartLockManager.getInstance().notifyBatteryChanged(intent);
            ChargingDataStore.recordCharging(context, chargingDatas, batteryInfo);
            TaskTrigger.getInstance().onBatteryChanged(batteryInfo);
            SmartModeUtils.onBatteryLevelChanged(batteryInfo.mLevel);
            SmartModeUtils.showSmartModeHint(batteryInfo.mLevel);
        }

        //每六小时记录一次温度
        if (Math.abs(System.currentTimeMillis() - lastTemperatureTime) > 6 * 60 * 60 * 1000) {
            // Runs at most once per six hours, and only on calls that get past the throttle.
            lastTemperatureTime = System.currentTimeMillis();
            BatteryTemperatureManager.getInstance().recordTemperature((float) batteryInfo.mTemperature);
        }

        // At most once every five minutes: the listener's periodic check and the battery check of
        // NotifyChecker.
        if (Math.abs(System.currentTimeMillis() - lastNotifyTime) > 5 * 60 * 1000) {
            lastNotifyTime = System.currentTimeMillis();
            try {
                listener.onPeriodicCheck();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            NotifyChecker.getInstance().checkBatteryInfo(batteryInfo);
        }

    }

    /**
     * A true result updates lastLevel, so each new level reports a change once. An unknown (-1)
     * level or scale never counts.
     */
    private boolean hasLevelChanged(BatteryInfo batteryInfo) {
        if (batteryInfo == null) {
            return false;
        } else if (batteryInfo.mLevel == -1
                || batteryInfo.mScale == -1) {
            return false;
        }

        if (lastLevel != batteryInfo.mLevel) {
            lastLevel = batteryInfo.mLevel;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plays only when all of these hold: power attached, the hour-window check for 9 and 22
     * passes, BatteryCapacity reports 100, and the chargefull_notification preference is on
     * (default true). A stored start level other than -1 or 100 and the once-per-charge flag are
     * also required.
     */
    protected void playChargeFullSound() {
        try {
            if(!plugged) {//如果拔掉电源了，也不提示了
                return;
            }
            if(!NetworkUtil.isWithinHours(9,22)) {
                return;
            }

            int level = BatteryCapacity.getInstance().getBatteryLevel();
            if (level == 100) {
                // 充电完成提示音
                if (!SharedPref.getBoolean(context, "chargefull_notification", true)) {
                    return;
                }
                int chargeStartLevel = SharedPref.getInt(context, "key_charge_startlevel", -1);
                boolean shouldPlay = SharedPref.getBoolean(context, "key_charge_should_fullplay", false);
                if(chargeStartLevel == 100 || chargeStartLevel == -1) {
                    return; // 100%接入电源或者未接入电源，不提示
                }
                if (!shouldPlay) {
                    return; // 已经播放过了
                }
                // The flag is cleared before the sound loads, so further updates at 100% cannot
                // start a second playback.
                SharedPref.putBoolean(context, "key_charge_should_fullplay", false);
                final SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

                // SoundPool loads asynchronously, so playback starts in the load-complete
                // callback. After 3000 ms the sound is stopped and this single-use pool is
                // released.
                final int soundId = pool.load(context, R.raw.charge_full_notice, 1);
                pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
                {
                    @Override
                    public void onLoadComplete(final SoundPool soundPool, int sampleId, int status)
                    {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                soundPool.stop(soundId);
                                soundPool.release();
                            }
                        }, 3000);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posting rather than calling directly keeps broadcasts on the handler thread, in order with
     * register and unregister messages.
     */
    private void notifyWatchers() {
        handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_BATTERY_CHANGED));
    }

    public IBinder getBinder() {
        return binder;
    }

    public void release() {
        if(batteryReceiver != null) {
            context.unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * register and unregister are queued to the handler. The other methods run directly on the
     * caller's binder thread and read or change chargingDatas there.
     */
    private ChargingServiceAidl.Stub binder = new ChargingServiceAidl.Stub() {
        @Override
        public void unRegister(RemaintTimeWatcher watcher) throws RemoteException {
            Message msg = handler.obtainMessage(MSG_UNREGISTER, watcher);
            handler.sendMessage(msg);
        }

        @Override
        public void register(RemaintTimeWatcher watcher) throws RemoteException {
            Message msg = handler.obtainMessage(MSG_REGISTER, watcher);
            handler.sendMessage(msg);
        }

        @Override
        public ChargingDatas getChargingDatas() throws RemoteException {
            // Before MSG_RELOAD arrives this is the empty placeholder session.
            return chargingDatas;
        }

        @Override
        public void calc(int strategyIndex) throws RemoteException {
            // The chosen slope strategy recomputes the samples' remaining times.
            ChargingUtils.reCalcRemindTime(chargingDatas, CalcSlopeStrategy.getInstance(strategyIndex));
        }

        @Override
        public int getRemaintTime() throws RemoteException {
            return ChargingDataStore.getLastRemainder(chargingDatas);
        }

        @Override
        public void onBatteryStatusChanged() throws RemoteException {
            // Unlike notifyWatchers, this reads fresh info and calls only the local listener,
            // directly on the calling thread; remote watchers are not told.
            BatteryInfo info = BatteryTemperatureManager.getInstance().getBatteryInfo((Intent)null);
            listener.onBatteryInfoChanged(info);
        }

    };


}
