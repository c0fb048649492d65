/*
 * Process-wide singleton that initializes the ad stack once and then serves as an AdvProvider
 * backed by the provider handed to sdkInitialize. sdkInitialize must run first, because the static
 * helpers and receiver setup all read the application context it stores. Static utilities read
 * package info and battery level from a context, catching every exception and returning a fallback
 * value. Broadcast receivers and the init action are set up only when the provider is not VIP.
 */
package com.meldabex.adv.help.init;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.prirara.module.kit.adapter.ReceiverCallback;
import com.prirara.module.kit.receiver.DateTimeReceiver;
import com.prirara.module.kit.receiver.NetworkReceiver;
import com.prirara.module.kit.receiver.PackageReceiver;
import com.prirara.module.kit.receiver.ScreenReceiver;
import com.qihoo360.mobilesafe.util.IntentExtras;
import com.prirara.module.sdk.action.ActionSender;
import com.prirara.module.sdk.core.cache.AdCacheManager;
import com.prirara.module.sdk.core.config.AdConfigManager;
import com.prirara.module.sdk.config.type.AdTypeMatcher;
import com.prirara.module.sdk.net.HttpClient;
import com.prirara.module.sdk.http.config.HttpConfig;
import com.meldabex.adv.component.ConfigReceiver;
import com.meldabex.adv.component.SdkReceiverCallback;
import com.meldabex.adv.help.AdvType;

public class MagicSdk implements AdvProvider {


    private static final String TAG = "MagicSdk";

    public static final boolean DEBUG = false;
    /**
     * This field is static, so every path to MagicSdk shares it; only the first sdkInitialize call
     * that gets past the guard stores it.
     */
    private static AdvProvider provider;
    private static boolean initialized;


    /**
     * Application context, reassigned on every sdkInitialize call, including repeated ones,
     * because the assignment runs before the initialized check.
     */
    private static Context appContext;


    /**
     * The JVM initializes the holder class once, on the first getInstance call, so exactly one
     * instance is created lazily.
     */
    private static class InstanceHolder {
        public static final MagicSdk instance = new MagicSdk();
    }

    public static MagicSdk getInstance() {
        return InstanceHolder.instance;
    }


    private MagicSdk() {
    }


    /**
     * @param context  ApplicationContext
     * @param provider 初始化参数的提供接口
     */
    public void sdkInitialize(Context context, AdvProvider provider, ReceiverCallback callback) {
        // Both checks run before any state changes, so a rejected call leaves the SDK
        // uninitialized.
        if (context == null || provider == null) {
            throw new NullPointerException("context or provider is null, you init MagicSdk in your " + "application#onCreate first");
        }

        appContext = context.getApplicationContext();

        if (initialized) {
            return;
        }
        // The flag is set before the library setup below, so if that setup throws, later calls
        // still return early at the guard.
        this.provider = provider;
        initialized = true;
        HttpClient.getInstance().init(context, HttpConfig.Engine.VOLLEY);
        AdTypeMatcher.init(context);

        // A VIP provider gets no receivers and no init broadcast, but the cache and config
        // managers below are initialized either way.
        if (!provider.isVip()){
            registerReceivers(new SdkReceiverCallback(callback));
            ActionSender.send(appContext, "com.meldabex.adv.ACTION_INIT", null, 0);
        }

        AdCacheManager.getInstance().init(appContext);
        AdConfigManager.getInstance().init(appContext);
    }

    public static Context getAppContext() {

        return appContext;
    }

    public Context getContext() {
        return appContext;
    }

    public AdvType getAdvType(int mid) {
        return new AdvType(mid);
    }

    /**
     * Any lookup failure, including a null context, returns "1.1.1"; the version code, first
     * install time and last update time helpers below fall back to 0 in the same way.
     */
    public static String getVersionName(Context context) {
        try {
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            return "1.1.1";
        }
    }

    /**
     * Reads the stored context, so before sdkInitialize the null context throws, the catch
     * swallows it and "" is returned.
     */
    public static String getPackageName() {
        String pkName = null;
        try{
            pkName = appContext.getPackageName();
        }catch (Exception e){
        }
        return TextUtils.isEmpty(pkName) ? "":pkName;
    }

    public static int getVersionCode(Context context) {

        try {
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }


    }

    public static String getPackageName(Context context) {
        String pkName = null;
        try{
            pkName = context.getPackageName();
        }catch (Exception e){
        }
        return TextUtils.isEmpty(pkName) ? "":pkName;

    }


    public static long getFirstInstallTime(Context context) {
        try {
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkName, 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getLastUpdateTime(Context context) {
        try {
            String pkName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkName, 0).lastUpdateTime;
        } catch (Exception e) {
            return 0L;
        }
    }



    /**
     * All five receivers register on the stored application context, so this must run after
     * appContext is set; ConfigReceiver is the only one that takes no callback.
     */
    private static void registerReceivers(ReceiverCallback callback) {
        new PackageReceiver(
                callback
        ).register(appContext);

        new ScreenReceiver(
                callback
        ).register(appContext);
        new DateTimeReceiver(
                callback
        ).register(appContext);

        new ConfigReceiver().register(appContext);

        new NetworkReceiver(
                callback
        ).register(appContext);


    }


    /**
     * Passing a null receiver returns the current sticky battery broadcast without registering
     * anything. Integer math multiplies before dividing: level 45 of scale 50 gives 4500 / 50 =
     * 90. Results above 100 are clamped, and any throw, such as a zero scale or no context yet,
     * leaves 0.
     */
    public static int getPowerPercent() {
        int preCent = 0;
        try {

            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = appContext.registerReceiver(null, ifilter);
            preCent = IntentExtras.getIntExtraOrDefault(batteryStatus, BatteryManager.EXTRA_LEVEL, -1) * 100 / IntentExtras.getIntExtraOrDefault(batteryStatus, BatteryManager.EXTRA_SCALE, -1);
            if (preCent > 100) {
                preCent = 100;
            }
        } catch (Throwable t) {
        }
        return preCent;
    }


    @Override
    public void registerOnline(Class<?> cls) {

    }

    @Override
    public void unRegisterOnline(Class<?> cls) {

    }

    /**
     * Each getter here forwards to the stored provider and returns null, 0 or false until
     * sdkInitialize has stored one.
     */
    @Override
    public String getMagicAppId() {
        return provider != null ? provider.getMagicAppId() : null;
    }

    @Override
    public String getMagicAppKey() {
        return provider != null ? provider.getMagicAppKey() : null;
    }

    @Override
    public String getActiveCid() {
        return provider != null ? provider.getActiveCid() : null;
    }

    @Override
    public String getCid() {
        return provider != null ? provider.getCid() : null;
    }

    @Override
    public String getSubCid() {
        return provider != null ? provider.getSubCid() : null;
    }

    @Override
    public int getSpareMid() {
        return provider != null ? provider.getSpareMid() : 0;
    }

    @Override
    public boolean isVip() {
        return provider != null && provider.isVip();
    }
}
