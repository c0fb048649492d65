/*
 * Static helpers for the autorun feature. They cover a bound service proxy that reports whether
 * the accessibility service is connected, the root and API checks that pick a user status, and
 * shortcuts to an app's system details page. They also read two encrypted data files, one of
 * package names and one of model lists. serviceProxy is shared state set by the service
 * connection, so isAutorunEnabled gives a real answer only after bindAutorunService has connected.
 * Package sizes come from a PackageManager method reached by reflection, either without waiting or
 * with a short wait.
 */
package com.qihoo.batterysaverplus.autorun;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.autorun.service.AutorunManagerProxyService;
import com.qihoo.batterysaverplus.autorun.service.IAutorunManager;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.support.NativeManager;
import com.qihoo360.mobilesafe.support.RootChecker;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AutorunHelper {
    public static final String[] blockedModels = new String[]{"gt-i9100", "gt-i9300", "sm-n900", "i8190", "gt-n8010"};
    /**
     * Set on connect and cleared on disconnect by serviceConnection; null means not yet connected
     * or the connection was lost.
     */
    private static IAutorunManager serviceProxy;
    /**
     * Filled by the first loadAutorunList call and kept for the life of the process, even when
     * that read failed and the list stayed empty.
     */
    private static List<String> autorunList;

    private static final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceProxy = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceProxy = IAutorunManager.AutorunManagerStub.asInterface(binder);
        }
    };

    /**
     * Uses the application context so the binding is not tied to the caller's Activity.
     */
    public static void bindAutorunService(Context context) {
        Utils.bindService(context.getApplicationContext(), AutorunManagerProxyService.class, "com.qihoo.security.autorun.ACTION_SERVER_BINDER",
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void unbindAutorunService(Context context) {
        Utils.unbindService("au", context.getApplicationContext(), serviceConnection);
    }

    /**
     * While serviceProxy is null this starts binding and returns false, so the first call after
     * startup reports false even if the accessibility service is on. A later call, after
     * onServiceConnected, asks the service. Remote errors also give false.
     */
    public static boolean isAutorunEnabled(Context context) {
        if (null == serviceProxy) {
            bindAutorunService(context);
            return false;
        }
        try {
            return serviceProxy.isAccessibilityConnected();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Root wins over everything. Otherwise API 16 and up gets ACCESSIBILITY or SHOW_GUIDANCE from
     * isAutorunEnabled, and older APIs get DEFAULT. isAutorunEnabled may run twice, and while no
     * proxy is connected both calls return false, which gives SHOW_GUIDANCE on API 16+.
     */
    public static AutorunStatus.UserStatus getUserStatus(Context context) {
        if (RootChecker.isRooted(context)) {
            return AutorunStatus.UserStatus.ROOT;
        } else if (isAutorunEnabled(context) && Build.VERSION.SDK_INT >= 16) {
            return AutorunStatus.UserStatus.ACCESSIBILITY;
        } else if (!isAutorunEnabled(context) && Build.VERSION.SDK_INT >= 16) {
            return AutorunStatus.UserStatus.SHOW_GUIDANCE;
        } else {
            return AutorunStatus.UserStatus.DEFAULT;
        }
    }

    /**
     * Returns true once the details activity starts. It returns false for a null context, an empty
     * package name or no matching activity; other exceptions are not caught here.
     */
    public static boolean openAppSettings(Context context, String packageName) {
        if (null == context) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            Uri e = Uri.parse("package:" + packageName);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(e);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException activitynotfoundexception) {

        }
        return false;
    }

    public static void openAppDetails(Context context, String packageName) {

        try {
            Intent intent = new Intent();
            final int apiLevel = Build.VERSION.SDK_INT;
            // API 9 and up uses the public details action with a package URI. Older releases open
            // the settings app's InstalledAppDetails directly, passing the package under "pkg" on
            // API 8 and under the longer extra name before that.
            if (apiLevel >= 9) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
            } else {
                final String appPkgName = (apiLevel == 8 ? "pkg"
                        : "com.android.settings.ApplicationPkgName");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                intent.putExtra(appPkgName, packageName);
            }
            // NEW_TASK lets a non-Activity context start the page. Any failure is swallowed, so
            // the caller gets no signal.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore it
        }

    }

    /** Reads a flag saveBoolean wrote; false when unset. */
    public static boolean getPackageAutorun(Context context, String key) {
        return context.getSharedPreferences("sp_name_autorun", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * How the accessibility guide is shown on this model, from the model lists: 2 on the listed
     * Samsung models, 3 on the listed LG models, else 1 (also when the lists cannot be read).
     */
    public static int getModelType(String lowerModel, Context context) {
        // Reads and decrypts the asset on every call; nothing is cached.
        ModelAdaptation adaptation = loadModelAdaptation(context);
        if (adaptation == null) {
            return 1;
        }
        // The getSamsung* lists are checked before getLG, so a model present in both yields 2.
        List<List<String>> samsung = java.util.Arrays.asList(adaptation.getSamsungA4(), adaptation.getSamsungS3(),
                adaptation.getSamsungS4(), adaptation.getSamsungS5(), adaptation.getSamsungNote2(),
                adaptation.getSamsungNote3(), adaptation.getSamsungNote4());
        for (List<String> models : samsung) {
            if (models != null && models.contains(lowerModel)) {
                return 2;
            }
        }
        if (adaptation.getLG() != null && adaptation.getLG().contains(lowerModel)) {
            return 3;
        }
        return 1;
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("sp_name_autorun", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored when this returns; getPackageAutorun
        // reads the same preferences file.
        sp.edit().putBoolean(key, value).commit();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void getPackageCodeSize(final Context context, final String apkPath, final Map<String, Long> packageSize)
            throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
        // The method is looked up by reflection, and lookup or invoke failures are thrown to the
        // caller. The result arrives later on the observer, which stores codeSize under apkPath in
        // packageSize, so that map receives a write from another thread.
        Method getPackageSizeInfo = PackageManager.class.getMethod(
                "getPackageSizeInfo", new Class[]{String.class,
                        IPackageStatsObserver.class});
        getPackageSizeInfo.invoke(context.getPackageManager(), apkPath, new IPackageStatsObserver.Stub() {

            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                packageSize.put(apkPath, pStats.codeSize);
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static boolean getPackageCodeSizeSync(final Context context, final String apkPath, final Map<String, Long> packageSize) {
        // Waits at most 300 ms for the observer. It returns true whenever the invoke succeeded,
        // even if the wait timed out, so callers know the size only by finding apkPath in
        // packageSize. Reflection errors or an interrupt return false.
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            Method getPackageSizeInfo = PackageManager.class.getMethod(
                    "getPackageSizeInfo", new Class[]{String.class,
                            IPackageStatsObserver.class});
            getPackageSizeInfo.invoke(context.getPackageManager(), apkPath, new IPackageStatsObserver.Stub() {

                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    packageSize.put(apkPath, pStats.codeSize);
                    latch.countDown();
                }
            });
            latch.await(300, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {

        }
        return false;

    }



    public static List<String> loadAutorunList(Context context) {
        // Only the first call reads the file; later calls return the cached list.
        if (autorunList == null) {
            autorunList = new ArrayList<String>();

            InputStream is = null;
            BufferedReader br = null;
            try {
                is = Utils.openLatestInputFile(context, "autorun.dat");
                if (is != null) {
                    is = Utils.getDESDecryptInputStream(is, NativeManager.desKey);
                    if (is != null) {
                        br = new BufferedReader(new InputStreamReader(is));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        // readLine drops line breaks and the lines are joined directly, which JSON
                        // tolerates between tokens.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        String s = sb.toString();
                        if (s != null) {
                            JSONArray arr = new JSONArray(s);
                            for (int i = 0; i < arr.length(); i++) {
                                String packageName = arr.optString(i);
                                autorunList.add(packageName);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignore it
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return autorunList;
    }

    public static ModelAdaptation loadModelAdaptation(Context context) {
        InputStream inputStream = null;
        ModelAdaptation adaptation = null;

        try {
            // Reads the asset into one string and decrypts it with Utils.DES_decrypt. The result
            // is null if the asset is missing or decrypts to blank text.
            inputStream = context.getAssets().open("ac_model_adp.dat");
            if (inputStream != null) {
                String result = null;
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                sb.toString();
                result = Utils.DES_decrypt(sb.toString(), "ac_model_adp_key");
                if (result != null && result.trim().length() != 0) {
                    JSONObject obj = new JSONObject(result);
                    // adaptation exists before any list is filled, and org.json's getJSONArray
                    // throws when a key is missing or is not an array. A missing key therefore
                    // returns the object with the earlier lists filled and the rest empty. The
                    // fill order is LG, notSupport, samsungA4, samsungNote2, samsungNote3,
                    // samsungNote4, samsungS3, samsungS4, samsungS5.
                    adaptation = new ModelAdaptation();
                    if (obj.getJSONArray("LG") != null) {

                        for (int i = 0; i < obj.getJSONArray("LG").length(); i++) {
                            adaptation.getLG().add(obj.getJSONArray("LG").getString(i));
                        }
                    }

                    if (obj.getJSONArray("notSupport") != null) {

                        for (int i = 0; i < obj.getJSONArray("notSupport").length(); i++) {
                            adaptation.getNotSupport().add(obj.getJSONArray("notSupport").getString(i));
                        }
                    }

                    if (obj.getJSONArray("samsungA4") != null) {

                        for (int i = 0; i < obj.getJSONArray("samsungA4").length(); i++) {
                            adaptation.getSamsungA4().add(obj.getJSONArray("samsungA4").getString(i));
                        }
                    }

                    if (obj.getJSONArray("samsungNote2") != null) {

                        for (int i = 0; i < obj.getJSONArray("samsungNote2").length(); i++) {
                            adaptation.getSamsungNote2().add(obj.getJSONArray("samsungNote2").getString(i));
                        }
                    }

                    if (obj.getJSONArray("samsungNote3") != null) {

                        for (int i = 0; i < obj.getJSONArray("samsungNote3").length(); i++) {
                            adaptation.getSamsungNote3().add(obj.getJSONArray("samsungNote3").getString(i));
                        }
                    }

                    if (obj.getJSONArray("samsungNote4") != null) {

                        for (int i = 0; i < obj.getJSONArray("samsungNote4").length(); i++) {
                            adaptation.getSamsungNote4().add(obj.getJSONArray("samsungNote4").getString(i));
                        }
                    }

                    if (obj.getJSONArray("samsungS3") != null) {

                        for (int i = 0; i < obj.getJSONArray("samsungS3").length(); i++) {
                            adaptation.getSamsungS3().add(obj.getJSONArray("samsungS3").getString(i));
                        }
                    }

                    if (obj.getJSONArray("samsungS4") != null) {

                        for (int i = 0; i < obj.getJSONArray("samsungS4").length(); i++) {
                            adaptation.getSamsungS4().add(obj.getJSONArray("samsungS4").getString(i));
                        }
                    }

                    if (obj.getJSONArray("samsungS5") != null) {

                        for (int i = 0; i < obj.getJSONArray("samsungS5").length(); i++) {
                            adaptation.getSamsungS5().add(obj.getJSONArray("samsungS5").getString(i));
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            return adaptation;
        } catch (IOException e) {
            return adaptation;
        } catch (Exception e) {
            return adaptation;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return adaptation;
    }

    public static boolean isRecentlyFinished(Context context) {
        // The window is 1000*60*10 = 600000 ms. An unset key reads as 0, which is far more than
        // ten minutes ago, so the result is false; Math.abs also counts a stored time up to ten
        // minutes in the future.
        long time = SharedPref.getLong(context, "sp_key_last_autorun_one_key_finish", 0L);
        return Math.abs(System.currentTimeMillis() - time) < 1000 * 60 * 10;
    }

    private static ArrayList<String> cachedVersions;

    /**
     * Synchronized so creation and refill happen once at a time. The same mutable list is returned
     * each call, and it is refilled with the six entries only when found empty.
     */
    public synchronized static ArrayList<String> getVersions() {
        if (cachedVersions == null) {
            cachedVersions = new ArrayList<String>();
        }

        if (cachedVersions.isEmpty()) {
            cachedVersions.add("4.4.4");
            cachedVersions.add("4.4.5");
            cachedVersions.add("4.4.6");
            cachedVersions.add("4.4.7");
            cachedVersions.add("4.4.8");
            cachedVersions.add("4.4.9");
        }
        return cachedVersions;
    }

    public static boolean containsString(String[] strArray, String s) {
        // Linear scan using equals; a null strArray throws.
        return java.util.Arrays.asList(strArray).contains(s);
    }

    public static void saveStringSet(Context context, Set<String> wl, String key) {
        // Stores a copy of wl, and loadStringSet returns a copy, because callers must not modify a
        // set obtained from SharedPreferences.
        SharedPref.getPreferences(context).edit().putStringSet(key, new HashSet<String>(wl)).apply();
    }

    public static Set<String> loadStringSet(Context context, String key) {
        // Returns null, not an empty set, when the key was never saved.
        Set<String> set = SharedPref.getPreferences(context).getStringSet(key, null);
        return set == null ? null : new HashSet<String>(set);
    }

    public static List<String> getNotSupportList(Context context) {
        // Reads and decrypts the asset on every call. Returns the adaptation's own list, or a new
        // empty list when the asset cannot be read.
        ModelAdaptation adaptation = loadModelAdaptation(context);
        if (adaptation != null && adaptation.getNotSupport() != null) {
            return adaptation.getNotSupport();
        }
        return new ArrayList<String>();
    }

    public static boolean isSpecialLanguage(Context context) {
        // Uses endsWith on the language code, so the codes ru, ar and el match and other languages
        // return false.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        //unsupported language
        return language.endsWith("ru") || language.endsWith("ar") || language.endsWith("el");
    }

    public static String getInputMethodPackage() {
        return "com.sec.android.inputmethod";
    }
}
