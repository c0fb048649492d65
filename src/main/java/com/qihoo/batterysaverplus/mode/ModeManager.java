/*
 * Keeps the list of saved power modes in ModePrefs, applies a chosen mode to device settings, and
 * restores the device after general mode. The singleton seeds default modes on its first
 * construction. getAllModes, saveMode and deleteMode edit the ";;"-joined key list in KEY_MODES,
 * plus one serialized Mode per key. applyMode records the active key on the calling thread,
 * changes settings through PowerController on a worker thread, and posts a toast back to the main
 * looper. The inner SettingsReader supplies captureCurrentMode's snapshot, and boostIfNeeded runs
 * a throttled boost request only while general mode is active.
 */
package com.qihoo.batterysaverplus.mode;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.floatview.ui.ChangeBrightness;
import com.qihoo.batterysaverplus.history.HistoryStore;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.LocaleToast;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo360.mobilesafe.lib.powercontroler.PowerController;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ModeManager {
    
    /**
     * Created once per process from the application context, so the stored context is never an
     * activity.
     */
    private static ModeManager instance = null;
    
    private Context appContext;
    
    private SettingsReader settingsReader;
    
    /**
     * Bound to the main looper so that posts from the worker thread and from data callbacks show
     * toasts on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public static synchronized ModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ModeManager(context.getApplicationContext());
        }
        return instance;
    }
    
    private ModeManager(Context applicationContext) {
        System.currentTimeMillis();
        
        appContext = applicationContext.getApplicationContext();
        // The SettingsReader constructor calls hasLightSensor, which reads appContext, so
        // appContext must be assigned first.
        settingsReader = new SettingsReader(appContext);
        
        // On first run only, this writes the key list, three preset modes and a "mode.mine"
        // snapshot of the current settings, then makes mode.mine active. The general preset, for
        // example, sets brightness 25, a 30 s timeout, and Wi-Fi, Bluetooth, sync and feedback
        // off, with mobile data on.
        if (!ModePrefs.getBoolean(ModePrefs.KEY_DEFAULT_IMPORTED, false)) {
            ModePrefs.putBoolean(ModePrefs.KEY_DEFAULT_IMPORTED, true);
            ModePrefs.putString(ModePrefs.KEY_MODES,
                    "mode.prolong" + ";;" + "mode.general" + ";;" + "mode.sleep" + ";;" + "mode.mine");
            ModePrefs.putString("mode.prolong", "10;;15;;false;;false;;false;;false;;false;;false;;prolong;;" +
                    "mode.prolong");
            ModePrefs.putString("mode.general", "25;;30;;false;;false;;false;;true;;false;;false;;general;;" + "mode" +
                    ".general");
            ModePrefs.putString("mode.sleep", "20;;15;;false;;false;;false;;false;;false;;false;;sleep;;" + "mode.sleep");
            Mode mode = captureCurrentMode();
            mode.mKEY = "mode.mine";
            ModePrefs.putString("mode.mine", mode.makeString());
            setActiveKey("mode.mine");
            SmartModeUtils.initDefaults();
        }
    }
    
    /**
     * Keys whose stored string is missing or does not parse into ten fields are skipped; the
     * result follows the order of the key list.
     */
    public List<Mode> getAllModes() {
        String[] keys = getModeKeys();
        if (keys == null) {
            return new ArrayList<Mode>();
        }
        List<Mode> targets = new ArrayList<Mode>();
        for (String key : keys) {
            Mode old = Mode.parseFromString(ModePrefs.getString(key, null));
            if (old != null) {
                targets.add(old);
            }
        }
        return targets;
    }
    
    private String[] getModeKeys() {
        String list = ModePrefs.getString(ModePrefs.KEY_MODES, null);
        if (list == null) {
            return null;
        }
        return list.split(Mode.SPLITER);
    }
    
    /**
     * A keyless mode is new: it gets a mode.user. key, is appended to the list and is written. A
     * keyed mode is rewritten only when a non-empty string is already stored and differs from the
     * new one. Unchanged saves therefore write nothing, and a key with no stored string is never
     * stored.
     */
    public void saveMode(Mode mode) {
        if (mode == null) {
            return;
        }
        boolean needDb = false;
        String newDb = null;
        if (mode.getKey() == null) {
            mode.generateKey();
            addUserModeKey(mode.getKey());
            newDb = mode.makeString();
            needDb = true;
        } else {
            String oldDb = ModePrefs.getString(mode.getKey(), "");
            newDb = mode.makeString();
            if (!TextUtils.isEmpty(oldDb) && !TextUtils.isEmpty(newDb) && !oldDb.equals(newDb)) {
                needDb = true;
            }
        }
        if (needDb) {
            ModePrefs.putString(mode.getKey(), newDb);
        }
    }
    
    /**
     * The list is rebuilt without the key, joining the rest with ";;". For example, removing
     * mode.sleep from "mode.prolong;;mode.general;;mode.sleep;;mode.mine" leaves
     * "mode.prolong;;mode.general;;mode.mine". Nothing is written unless the key was both stored
     * and listed.
     */
    public boolean deleteMode(Mode mode) {
        if (mode == null || mode.getKey() == null) {
            return false;
        }
        String old = ModePrefs.getString(mode.getKey(), null);
        if (old == null) {
            return false;
        }
        boolean deleted = false;
        String[] modes = getModeKeys();
        StringBuilder modeListBuilder = new StringBuilder("");
        for (String modeKey : modes) {
            if (!mode.getKey().equals(modeKey)) {
                if (modeListBuilder.toString().length() == 0) {
                    modeListBuilder.append(modeKey);
                } else {
                    modeListBuilder.append(Mode.SPLITER);
                    modeListBuilder.append(modeKey);
                }
            } else {
                deleted = true;
            }
        }
        if (deleted) {
            ModePrefs.putString(ModePrefs.KEY_MODES, modeListBuilder.toString());
            ModePrefs.remove(mode.getKey());
            return true;
        }
        return false;
    }
    
    /**
     * Empty keys and keys without the mode.user. prefix are ignored; otherwise the key is
     * appended, with a separator only when the list is non-empty.
     */
    private void addUserModeKey(String key) {
        if (TextUtils.isEmpty(key) || !key.startsWith(Mode.MODE_USER_PREFIX)) {
            return;
        }
        String list = ModePrefs.getString(ModePrefs.KEY_MODES, new String(""));
        if (list.length() == 0) {
            list = key;
        } else {
            list += Mode.SPLITER + key;
        }
        ModePrefs.putString(ModePrefs.KEY_MODES, list);
    }
    
    public String getActiveKey() {
        return ModePrefs.getString(ModePrefs.KEY_ACTIVE, null);
    }
    
    public Mode getActiveMode() {
        String modeStr = getActiveModeString();
        if (TextUtils.isEmpty(modeStr)) {
            return null;
        }
        return Mode.parseFromString(modeStr);
    }
    
    /**
     * Returns null when there is no active key, and "" when the active key has no stored string;
     * getActiveMode treats both as no mode.
     */
    public String getActiveModeString() {
        String activeKey = ModePrefs.getString(ModePrefs.KEY_ACTIVE, null);
        if (TextUtils.isEmpty(activeKey)) {
            return null;
        }
        return ModePrefs.getString(activeKey, "");
    }
    
    public void setActiveKey(String activeKey) {
        if (TextUtils.isEmpty(activeKey)) {
            return;
        }
        ModePrefs.putString(ModePrefs.KEY_ACTIVE, activeKey);
    }
    
    public boolean isActive(Mode target) {
        if (target == null || target.getKey() == null) {
            return false;
        }
        String activeKey = ModePrefs.getString(ModePrefs.KEY_ACTIVE, "");
        if (target.getKey().equals(activeKey)) {
            return true;
        }
        return false;
    }
    
    public Mode getMode(String key) {
        if (key == null) {
            return null;
        }
        String status = ModePrefs.getString(key, null);
        if (status == null) {
            return null;
        }
        return Mode.parseFromString(status);
    }
    
    /**
     * The switch runs on the main thread after 270 ms and applies whatever is currently stored
     * under mode.general.
     */
    public void applyGeneralModeDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Mode generalMode = getMode(ModePrefs.KEY_DEFAULT_MODE);
                applyMode(generalMode);
            }
        }, 270);
    }
    
    /**
     * Re-applies the snapshot saved by applyGeneralMode. Its key is mode.last_device_status, so
     * applyMode takes the restore branch and shows the plus-mode-off toast.
     */
    public void restoreLastDeviceStatus() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String oldStatus = ModePrefs.getString(ModePrefs.KEY_LAST_DEVICE_STATUS_BEFORE_PLUS_MODE, "");
                if (!TextUtils.isEmpty(oldStatus)) {
                    Mode lastStatusMode = Mode.parseFromString(oldStatus);
                    applyMode(lastStatusMode);
                }
                setActiveKey("");
            }
        }, 270);
    }
    
    public void applyMode(final Mode mode) {
        // Preset modes that are already active are skipped, while mode.mine and mode.user. keys
        // are always applied again.
        if (mode == null || mode.getKey() == null) {
            return;
        } else if (!mode.getKey().startsWith("mode.mine") && !mode.getKey().startsWith(Mode.MODE_USER_PREFIX) &&
                isActive(mode)) {
            return;
        }
        
        if (mode.getKey().startsWith("mode.general")) {
            // Records when general mode was last switched on.
            ModePrefs.putLong(ModePrefs.KEY_MODE_LAST_AUTOMODE_TIME, System.currentTimeMillis());
        }
        // The active key is set before the worker starts, so isGeneralModeActive is already true
        // when this method returns.
        setActiveKey(mode.getKey());
        
        new Thread() {
            @Override
            public void run() {
                try {
                    PowerController control = PowerController.Factory.create(appContext);
                    // Only the general branch replaces this default, and the count is read only
                    // for the general-mode toast.
                    int optSize = 2;
                    if (ModePrefs.KEY_DEFAULT_MODE.equals(mode.getKey())) {
                        optSize = applyGeneralMode(mode, control);
                    } else if (ModePrefs.KEY_LAST_DEVICE_STATUS.equals(mode.getKey())) {
                        applyLastDeviceStatus(mode, control);
                    } else {
                        applyModeSettings(mode, control);
                    }
                    final int finalOptSize = optSize;
                    mainHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (ModePrefs.KEY_LAST_DEVICE_STATUS.equals(mode.getKey())) {
                                String lastStatusMsg = LocaleManager.getInstance()
                                        .getString(R.string.mode_plus_mode_off);
                                LocaleToast.getInstance().showMessage(lastStatusMsg);
                            } else if (ModePrefs.KEY_DEFAULT_MODE.equals(mode.getKey())) {
                                
                                String msg = LocaleManager.getInstance()
                                        .getString(R.string.mode_plus_mode_on_item);
                                // A single change uses the singular string; for example, an
                                // optSize of 3 formats the plural string with "3".
                                if (finalOptSize > 1) {
                                    
                                    msg = LocaleManager
                                            .getInstance()
                                            .formatString(R.string.mode_plus_mode_on_items,
                                                    new Object[]{"" + finalOptSize});
                                }
                                LocaleToast.getInstance().showMessage(msg);
                            } else {
                                LocaleToast.getInstance()
                                        .show(LocaleManager.getInstance()
                                                .formatString(R.string.mode_apply_toast,
                                                        new Object[]{ModeItem.createModeItemWithMode(mode)
                                                                .getName()}));
                            }
                        }
                    });
                    // Any exception in the worker is caught below, so a failure before this point
                    // leaves no history record.
                    HistoryStore.appendRecord(appContext, 1, 4,
                            new String[]{ModeItem.createModeItemWithMode(mode).getName()}, 0);
                } catch (Exception e) {
                }
            }
        }.start();
    }
    
    /**
     * Writes every field of the mode. Mobile data is left as it is when its state was unknown
     * (mGSM null) at capture.
     */
    private void applyModeSettings(Mode mode, PowerController control) {
        control.setVibrate(mode.mVB);
        control.setWifiEnabled(mode.mWIFI);
        control.setBluetoothEnabled(mode.mBT);
        if (mode.mGSM != null) {
            control.setMobileDataEnabled(mode.mGSM.booleanValue(), false);
        }
        control.setScreenTimeout(mode.mSCTimer);
        control.setSyncEnabled(mode.mSYNC);
        control.setHapticFeedbackEnabled(mode.mFB);
        control.setBrightness(mode.mBR);
        // ChangeBrightness is started with the brightness in the "light" extra;
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
        // context.
        Intent intent = new Intent(appContext, ChangeBrightness.class);
        intent.putExtra("light", mode.mBR);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
    
    /**
     * First saves the current settings as the restore snapshot, then counts changes from 1. It
     * adds one each when sync or haptic feedback differ, when the timeout is shortened, and when
     * brightness is lowered or was automatic. Sync and feedback are always written, while timeout
     * and brightness only move down. Example: a device at 60 s and 80 % with sync and feedback on,
     * switched to the general preset (30 s, 25 %, both off), gives 5.
     */
    private int applyGeneralMode(Mode mode, PowerController control) {
        int optSize = 1;
        Mode lastStatusMode = captureCurrentMode();
        lastStatusMode.mKEY = ModePrefs.KEY_LAST_DEVICE_STATUS;
        ModePrefs.putString(ModePrefs.KEY_LAST_DEVICE_STATUS_BEFORE_PLUS_MODE, lastStatusMode.makeString());
        if (mode.mSYNC != lastStatusMode.mSYNC) {
            optSize++;
        }
        control.setSyncEnabled(mode.mSYNC);
        if (mode.mFB != lastStatusMode.mFB) {
            optSize++;
        }
        control.setHapticFeedbackEnabled(mode.mFB);
        if (mode.mSCTimer < lastStatusMode.mSCTimer) {
            optSize++;
            control.setScreenTimeout(mode.mSCTimer);
        }
        if (mode.mBR < lastStatusMode.mBR || lastStatusMode.mBR == -1) {
            optSize++;
            control.setBrightness(mode.mBR);
            Intent intent = new Intent(appContext, ChangeBrightness.class);
            intent.putExtra("light", mode.mBR);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        return optSize;
    }
    
    /**
     * Restores only the four settings that applyGeneralMode may change; Wi-Fi, Bluetooth, vibrate
     * and mobile data are left as they are.
     */
    private void applyLastDeviceStatus(Mode mode, PowerController control) {
        control.setSyncEnabled(mode.mSYNC);
        control.setHapticFeedbackEnabled(mode.mFB);
        control.setScreenTimeout(mode.mSCTimer);
        control.setBrightness(mode.mBR);
        Intent intent = new Intent(appContext, ChangeBrightness.class);
        intent.putExtra("light", mode.mBR);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
    
    public boolean hasLightSensor() {
        SensorManager sm = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sm.getSensorList(Sensor.TYPE_LIGHT);
        return list != null && list.size() > 0;
    }
    
    /**
     * Starts from the Mode defaults, so an exception partway through leaves the remaining fields
     * at those defaults; mKEY stays null for the caller to set.
     */
    public Mode captureCurrentMode() {
        Mode mode = new Mode();
        try {
            if (settingsReader.isAutoBrightness()) {
                // -1 marks automatic brightness, which applyGeneralMode treats as always above its
                // target.
                mode.mBR = -1;
            } else {
                mode.mBR = settingsReader.getBrightness();
            }
            mode.mSCTimer = settingsReader.getScreenTimeoutSeconds();
            int ringerMode = settingsReader.getRingerMode();
            mode.mVB = ringerMode == AudioManager.RINGER_MODE_VIBRATE;
            int wifiState = settingsReader.getWifiState();
            mode.mWIFI = wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING;
            int btState = settingsReader.getBluetoothState();
            mode.mBT = btState == BluetoothAdapter.STATE_ON || btState == BluetoothAdapter.STATE_TURNING_ON;
            int mobileState = settingsReader.getMobileDataState();
            if (mobileState == -1) {
                mode.mGSM = null;
            } else {
                // 1 means on and 0 off; the -1 returned by getMobileDataState means unknown and
                // becomes null.
                mode.mGSM = mobileState == 1 ? true : false;
            }
            mode.mSYNC = settingsReader.getMasterSync();
            mode.mFB = settingsReader.getHapticFeedback() == 1;
        } catch (Exception e) {
        }
        return mode;
    }
    
    /**
     * Every reader except getBrightness catches its own exceptions and returns a fallback value.
     */
    private class SettingsReader {
        private Context context;
        
        private boolean lightSensorAvailable;
        
        public SettingsReader(Context context) {
            this.context = context;
            // Cached once, so a device without a light sensor always reports manual brightness.
            lightSensorAvailable = hasLightSensor();
        }
        
        public int getBrightness() {
            int curBrightness = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
            // Scales the 0-255 setting to a truncated percentage; for example, 128 gives 50 (12800
            // / 255 = 50.2). A missing setting gives 0.
            return (int) ((float) curBrightness * 100 / (float) 255);
        }
        
        public boolean isAutoBrightness() {
            if (!lightSensorAvailable) {
                return false;
            }
            try {
                return android.provider.Settings.System.getInt(
                        context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            } catch (Exception e) {
            }
            return false;
        }
        
        public int getScreenTimeoutSeconds() {
            try {
                // Converts milliseconds to whole seconds, so 30000 gives 30. A missing setting's
                // default of -1 divides to 0, and 60 is returned only if the read throws.
                return android.provider.Settings.System.getInt(context.getContentResolver(),
                        android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1) / 1000;
            } catch (Exception e) {
            }
            return 60;
        }
        
        public int getRingerMode() {
            // Silent is the fallback, which captureCurrentMode reads as vibrate off.
            int mode = AudioManager.RINGER_MODE_SILENT;
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                mode = audioManager.getRingerMode();
            } catch (Exception e) {
            }
            return mode;
        }
        
        public int getWifiState() {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return WifiManager.WIFI_STATE_UNKNOWN;
                }
                return wifiManager.getWifiState();
            } catch (Exception e) {
            }
            return WifiManager.WIFI_STATE_UNKNOWN;
        }
        
        public int getBluetoothState() {
            try {
                BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
                if (bta != null) {
                    return bta.getState();
                }
            } catch (Exception e) {
            }
            // Matches neither STATE_ON nor STATE_TURNING_ON, so a missing adapter is captured as
            // Bluetooth off.
            return 0x80000000;
        }
        
        /**
         * Returns 1 or 0 from the secure "mobile_data" setting when it exists, otherwise from the
         * reflective call, and -1 when neither works.
         */
        public int getMobileDataState() {
            try {
                return Settings.Secure.getInt(context.getContentResolver(), "mobile_data");
            } catch (Settings.SettingNotFoundException e) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                try {
                    // fall back to the hidden ConnectivityManager API
                    Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled",
                            (Class<?>[]) null);
                    method.setAccessible(true);
                    boolean enabled = (Boolean) method.invoke(cm, (Object[]) null);
                    return enabled ? 1 : 0;
                } catch (Exception e1) {
                    return -1;
                }
            } catch (Exception e) {
            }
            return -1;
        }
        
        public boolean getMasterSync() {
            try {
                return ContentResolver.getMasterSyncAutomatically();
            } catch (Exception e) {
            }
            return false;
        }
        
        public int getHapticFeedback() {
            try {
                return Settings.System.getInt(context.getContentResolver(),
                        Settings.System.HAPTIC_FEEDBACK_ENABLED);
            } catch (Exception e) {
            }
            // -1 means unreadable; captureCurrentMode records feedback as off for any value other
            // than 1.
            return -1;
        }
    }
    
    public boolean isGeneralModeActive() {
        ModeManager modeManager = ModeManager.getInstance(appContext);
        String activeKey = modeManager.getActiveKey();
        if (TextUtils.isEmpty(activeKey)) {
            return false;
        }
        // The check uses startsWith, so any key beginning with mode.general counts as general
        // mode.
        if (activeKey.startsWith(ModePrefs.KEY_DEFAULT_MODE)) {
            return true;
        }
        return false;
    }
    
    /**
     * Three guards apply in turn: general mode must be active, the boost preference (on by
     * default) must be set, and more than 30 minutes (1,800,000 ms) must have passed since the
     * last recorded boost.
     */
    public void boostIfNeeded(int source) {
        if (!isGeneralModeActive()) {
            return;
        }
        
        if (!ModePrefs.getBoolean(ModePrefs.KEY_MODE_ON_PLUS_MODE_BOOST, true)) {
            return;
        }
        
        long lastBoostTime = ModePrefs.getLong(ModePrefs.KEY_MODE_LAST_BOOST_TIME, 0);
        long boostCost = Math.abs(System.currentTimeMillis() - lastBoostTime);
        if (boostCost <= 30 * 60 * 1000) {
            return;
        }
        
        DataRequestHelper.requestData(new ProcessInfoDataRequestBean(null, null, true), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse response) {
                ProcessInfoDataResponseBean processInfoResponse = (ProcessInfoDataResponseBean) response;
                handleResponse(processInfoResponse);
                
            }
            
            public void handleResponse(final ProcessInfoDataResponseBean responseBean) {
                // The boost time is stored only when at least one process was reported, so an
                // empty result leaves the 30-minute throttle open.
                if (responseBean.killPorcessSize <= 0) {
                    return;
                }
                
                ModePrefs.putLong(ModePrefs.KEY_MODE_LAST_BOOST_TIME, System.currentTimeMillis());
                
                // The toast waits 2 s. One process uses the singular string and more use the
                // plural string formatted with the count; event 12219 is then reported with the
                // caller's source.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String killAppHint;
                        if (responseBean.killPorcessSize == 1) {
                            killAppHint = LocaleManager.getInstance().getString(R.string.mode_plus_mode_boost_app);
                        } else {
                            killAppHint = LocaleManager.getInstance().formatString(R.string.mode_plus_mode_boost_apps,
                                    new Object[]{"" + responseBean.killPorcessSize});
                        }
                        LocaleToast.getInstance().showMessage(killAppHint);
                        StatsReporter.reportEventValue(12219, (long) source);
                    }
                }, 2000);
            }
            
            // Failures are ignored and do not update the boost time.
            @Override
            public void onFailure(DataError e) {
            }
        });
    }
}
