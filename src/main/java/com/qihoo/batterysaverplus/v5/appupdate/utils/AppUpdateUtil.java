/*
 * Decides when and how the user learns of an app update. checkUpdate either fetches fresh update
 * info, on a click or once a day has passed since the last successful fetch, or replays the offer
 * cached in SharedPref. requestUpdateInfo turns the server reply into a Bundle, and
 * handleUpdateInfo saves it before calling showUpdateNotice. showUpdateNotice applies its gates
 * (notice interval, application start-up, network type, notice count) and then starts a silent
 * download, posts a notification or opens UpdatedDialog. This state is shared through SharedPref
 * keys: last fetch time, last notice time, notice count and last offered version.
 */
package com.qihoo.batterysaverplus.v5.appupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.language.LanguageUtil;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.v5.UpdateDownloadUIService;
import com.qihoo.batterysaverplus.v5.UpdateLoadingHelper;
import com.qihoo.batterysaverplus.v5.UpdateSavedInfo;
import com.qihoo.batterysaverplus.v5.UpdatedDialog;
import com.qihoo.batterysaverplus.v5.appupdate.AppUpdateNetWorkHelper;
import com.qihoo.batterysaverplus.v5.appupdate.api.TypedCallback;
import com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate.CheckUpdateRequest;
import com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate.CheckUpdateParser;
import com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate.CheckUpdateResponse;
import com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate.UpdateType;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.PackageUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.io.File;
import java.util.Date;

public final class AppUpdateUtil {
    private final static String TAG = "AppUpdateUtil";

    private AppUpdateUtil() {
        //do nothing
    }

    /**
     * 更新到新版本了，需要清理一些当前的状态
     *
     * @param context
     */
    public static void resetInstallVersionCodes(Context context) {

        PackageUtils.getVersionCode(context, "com.qihoo.batterysaverplus");
        // Each stored code is written back only when it is nonzero, which saves a write when
        // nothing is set.
        int lastVercode = SharedPref.getInt(context, "app_update_install_last_vercode", 0);
        if (lastVercode != 0) {
            SharedPref.putInt(context,
                    "app_update_install_last_vercode", 0);
        }
        int lastGpVercode = SharedPref.getInt(context, "app_update_install_last_gp_vercode", 0);
        if (lastGpVercode != 0) {
            SharedPref.putInt(context,
                    "app_update_install_last_gp_vercode", 0);
        }
    }

    /**
     * @param notifyType 通知类型
     */
    public static void checkUpdate(Context context, NotifyType notifyType, int type, int isShowError) {
        // A click skips the daily throttle and always asks the server.
        if (notifyType == NotifyType.CLICK) {
            requestUpdateInfo(context, notifyType, type, isShowError);
            return;
        }

        // A missing stored time reads as 0, so the first call fetches. If the last fetch was 20
        // hours ago, t is 72,000,000 ms, which is under 86,400,000, so the cache is used. The time
        // is stamped only on a successful reply, so a failed fetch is retried on the next call.
        long t = System.currentTimeMillis()
                - SharedPref.getLong(context,
                "app_update_last_get_update_info_time", 0L);
        // 距上次获取更新信息超过一天
        boolean isSessionFinished = t > 86400000L;

        if (isSessionFinished) {
            requestUpdateInfo(context, notifyType, type, isShowError);
        } else {
            // This is the one caller in this class that passes forceful true, which lets an
            // APP_RUN notice open the force dialog.
            Bundle savedInfoBundle = loadCachedUpdateBundle(context);
            if (savedInfoBundle != null) {
                showUpdateNotice(context, savedInfoBundle, notifyType, true);
            }
        }
    }

    private static void requestUpdateInfo(final Context context, final NotifyType notifyType, final int type, final int isShowError) {

        NotifyManager.getInstance().cancel(4105);
        CheckUpdateRequest request = new CheckUpdateRequest();
        AppUpdateNetWorkHelper.getInstance.requestDomainBean(request, new TypedCallback<CheckUpdateResponse>() {
            @Override
            public void onSuccess(CheckUpdateResponse updateInfo) {
                // The loading indicator is dismissed on both outcomes, and the fetch time is
                // stamped only here, on success. A non-numeric upVersionCode makes
                // Integer.parseInt throw NumberFormatException.
                UpdateLoadingHelper.dismissLoading(context);
                SharedPref.putLong(context, "app_update_last_get_update_info_time", System.currentTimeMillis());
                // An offer not newer than the installed version counts as none, as for the kept offer.
                if(updateInfo.result.equals("non-upgrade") || Integer.parseInt(updateInfo.upVersionCode)
                        <= PackageUtils.getVersionCode(context, "com.qihoo.batterysaverplus")){
                    //无更新
                    if (isShowError != 0) {
                        // The no-update dialog gets UPDATE_TYPE 0 and is shown only when
                        // isShowError is nonzero; otherwise a reply with no update does nothing
                        // visible.
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("UPDATE_TYPE", 0);
                        mBundle.putInt("type", type);
                        showUpdateDialog(mBundle);
                    }
                }else {
                    //有更新
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("UPDATE_TYPE", 1);
                    mBundle.putInt("type", type);
                    mBundle.putBoolean("uiforce", true);
                    // Background is false for a click, which makes showUpdateNotice open the
                    // dialog at once and skip every gate.
                    mBundle.putBoolean("update_in_background", notifyType != NotifyType.CLICK);
                    mBundle.putString("app_patch_size", "0");
                    mBundle.putString("app_size", updateInfo.size);
                    mBundle.putString("app_version", updateInfo.upVer);
                    mBundle.putString("force", updateInfo.upFlag.code);
                    mBundle.putString("app_desc", updateInfo.description);
                    mBundle.putString("url", updateInfo.downloadUrl);
                    mBundle.putString("is_silent", updateInfo.upType.code);
                    mBundle.putString("md5", updateInfo.md5);
                    mBundle.putBoolean("is_show_wifi", updateInfo.showInWifi);
                    mBundle.putBoolean("is_show_4G", updateInfo.showIn4G);
                    mBundle.putBoolean("is_show_3G", updateInfo.showIn3G);
                    mBundle.putBoolean("is_show_2G", updateInfo.showIn2G);
                    mBundle.putInt("up_day", updateInfo.upDay);
                    mBundle.putInt("up_freg", updateInfo.upFreq);
                    // forceType is parsed from the same code as "force", so a non-numeric code
                    // throws NumberFormatException.
                    mBundle.putInt("forceType", Integer.parseInt(updateInfo.upFlag.code));
                    // A new version string restarts the notice count, so the up_freg cap applies
                    // per version: moving from "5.1" to "5.2" resets app_update_notify_freq to 0.
                    if (!updateInfo.upVer.equals(SharedPref.getString(context, "app_update_last_version", ""))) {
                        SharedPref.putString(context, "app_update_last_version", updateInfo.upVer);
                        SharedPref.putInt(context, "app_update_notify_freq", 0);
                    }
                    String from = "new app update";
                    handleUpdateInfo(mBundle, from, context, notifyType);
                }
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                // The failure toast appears only for a user-visible check. The fetch time is not
                // stamped.
                if (isShowError != 0) {
                    LocaleToast.getInstance().showMessageWithIcon(context.getString(R.string.check_update_fail), R.mipmap.toast_icon_fail);
                }
                UpdateLoadingHelper.dismissLoading(context);
            }
        });
    }

    /**
     * 根据 Bundle处理更新信息，使用 UpdateSavedInfo 进行判断等
     *
     * @param bundle
     * @param type
     * @param notifyType
     */
    private static void handleUpdateInfo(final Bundle bundle, final String type,
                                         final Context context, final NotifyType notifyType) {
        // Any saved offer is deleted first, so the file never holds an offer older than this
        // reply.
        UpdateLoadingHelper.dismissLoading(context);
        deleteSavedUpdateInfo(context);
        UpdateSavedInfo newInfo = null;

        if (bundle != null) {
            newInfo = UpdateSavedInfo.fromBundle(bundle);
        }

        // With updateType 0, this check always passes.
        boolean result = isUpdateTypeAllowed(0, type);
        if (!result) {
            return;
        }

        if (newInfo != null) {

            // needSave comes from UpdateSavedInfo. When it is false, the offer is still shown but
            // not saved.
            if (newInfo.needSave) {
                saveUpdateInfo(bundle, newInfo.version, context);
            }
        } else {
            NotifyManager.getInstance().cancel(4105);
        }

        //静默更新及前台展示
        showUpdateNotice(context, bundle, notifyType, false);

    }

    /**
     * @param bundle
     * @param version
     * @param context
     */
    private static void saveUpdateInfo(final Bundle bundle, String version, Context context) {
        final File f = new File(context.getFilesDir(),
                "v5/saved/info");
        DensityUtil.saveBundle(bundle, f.getAbsolutePath());

        SharedPref.putString(context,
                "skfutv", version);
    }


    private static void deleteSavedUpdateInfo(Context context) {
        File f = new File(context.getFilesDir(),
                "v5/saved/info");
        if (f != null && f.exists() && f.isFile()) {
            f.delete();
        }
        SharedPref.putString(context,
                "skfutv", "0.0.0.0");

    }

    /**
     * 允许的更新范围
     *
     * @param updateType
     * @param type
     * @return
     */
    private static boolean isUpdateTypeAllowed(final int updateType,
                                               final String type) {
        // Only the values 0 and 3002 pass.
        if (updateType == 3002 || updateType == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 静默更新或弹框/通知提示
     *
     * @param context
     * @param bundle
     * @param notifyType
     * @param forceful
     */
    public static void showUpdateNotice(Context context, Bundle bundle,
                                        NotifyType notifyType, boolean forceful) {
        // Cached bundles carry type 0, and fresh ones carry the caller's type. A value other than
        // 0 or 3002 stops here.
        if(!isUpdateTypeAllowed(bundle.getInt("type"),"new app update")){
            return ;
        }
        // Foreground bundles open the dialog at once, before any interval, network or count gate,
        // and without stamping the notice time.
        if(!bundle.getBoolean("update_in_background")){
            showUpdateDialog(bundle);
            return ;
        }
        int up_day = bundle.getInt("up_day");
        long time = System.currentTimeMillis();
        long o_time = SharedPref.getLong(context, "app_update_last_notify_time", 0L);
        // up_day counts hours: up_day 24 needs 86,400,000 ms since the last notice, so a notice 10
        // hours ago blocks this one. With up_day 0, this check never blocks.
        if(time - o_time < up_day * 60L * 60 * 1000){
            return ;
        }
        // Before the application is initialised, nothing is shown. The notice time is still
        // stamped, so the interval restarts.
        if(!BatteryPlusApplication.isInitialized()){
            SharedPref.putLong(context, "app_update_last_notify_time", System.currentTimeMillis());
            return ;
        }
        // Code 0 stops here. Codes 1 to 5 each check their own flag, which defaults to true when
        // missing. Bundles built in this class never set is_show_unknow, so code 5 passes for
        // them.
        int networkState = LanguageUtil.getNetworkType(context);
        if(networkState == 0){
            return ;
        }else if(networkState == 1 && !bundle.getBoolean("is_show_wifi",true)){
            return ;
        }else if(networkState == 4 && !bundle.getBoolean("is_show_4G",true)){
            return ;
        }else if(networkState == 3 && !bundle.getBoolean("is_show_3G",true)){
            return ;
        }else if(networkState == 2 && !bundle.getBoolean("is_show_2G",true)){
            return ;
        }else if(networkState == 5 && !bundle.getBoolean("is_show_unknow",true)){
            return ;
        }
        // The caller's bundle is changed here and below (UPDATE_TYPE, FromNotify), so the caller
        // sees these values afterwards.
        bundle.putInt("UPDATE_TYPE", 1);
        int up_freg = bundle.getInt("up_freg");
        // up_freg 0 means there is no cap. With up_freg 3, once the count has reached 3, every
        // further notice is blocked.
        if(SharedPref.getInt(context,"app_update_notify_freq",0) >= up_freg && up_freg != 0){
            return ;
        }
        String is_silent = bundle.getString("is_silent");
        boolean isSilent = !TextUtils.isEmpty(is_silent) && is_silent.equals(UpdateType.SILENT.code);
        // A silent download neither increments the notice count nor cancels the notifications, but
        // it still stamps the notice time below.
        if(isSilent){
            startSilentDownload(context,bundle);
        }else{
            NotifyManager.getInstance().cancel(4105);
            NotifyManager.getInstance().cancel(4107);
            bundle.putBoolean("FromNotify", true);
            // CLICK, UN_LOCK and SCREEN_ON always post the notification. APP_RUN opens the dialog
            // only when forceful is true and the force code is "1".
            switch (notifyType) {
                case CLICK:
                    NotifyManager.getInstance().show(bundle);
                    break;
                case UN_LOCK:

                    NotifyManager.getInstance().show(bundle);

                    break;
                case SCREEN_ON:

                    NotifyManager.getInstance().show(bundle);

                    break;
                case APP_RUN:

                    String forceType = bundle.getString("force");
                    // A missing force code counts as "0", which ends in a notification.
                    forceType = TextUtils.isEmpty(forceType) ? "0"
                            : forceType;

                    if (forceful && forceType.equals("1")) {
                        showUpdateDialog(bundle);

                    } else {

                        NotifyManager.getInstance().show(bundle);

                    }
                    break;
                default:
                    break;
            }
            // Each non-silent notice is counted toward the up_freg cap.
            SharedPref.putInt(context,"app_update_notify_freq",SharedPref.getInt(context,"app_update_notify_freq",0) + 1);
        }
        // The time is stamped after both silent and non-silent notices, which restarts the up_day
        // interval.
        SharedPref.putLong(context, "app_update_last_notify_time", System.currentTimeMillis());

    }

    /**
     * @return 读取缓存的升级信息
     */
    public static Bundle loadCachedUpdateBundle(Context context) {

        // A missing save time defaults to now, so the age is 0 and the check passes. The limit is
        // 604,800,000 ms, which is seven days and fits in int arithmetic.
        long save_time = SharedPref.getLong(BatteryPlusApplication.getContext(), "app_update_notify_info_save_teime", new Date().getTime());
        if(new Date().getTime() - save_time > 7 * 24 * 60 * 60 * 1000){
            return null;
        }

        String notifyJson = SharedPref.getString(context, "app_update_notify_info_json","");
        if(TextUtils.isEmpty(notifyJson)){
            return null;
        }
        CheckUpdateParser parser = new CheckUpdateParser();
        CheckUpdateResponse updateInfo = parser.parse(notifyJson);
        // Offers marked "non-upgrade", or not newer than the installed version code, are dropped,
        // so an update that is already installed is never replayed.
        if(updateInfo.result.equals("non-upgrade")){
            return null;
        }
        int version = Integer.parseInt(updateInfo.upVersionCode);
        int cur_version = PackageUtils.getVersionCode(context, "com.qihoo.batterysaverplus");
        if(version <= cur_version){
            return null;
        }

        // The keys match a fresh fetch in requestUpdateInfo, except that type is always 0 and
        // update_in_background always true. The cached offer therefore always goes through the
        // background gates.
        Bundle mBundle = new Bundle();
        mBundle.putInt("UPDATE_TYPE", 1);
        mBundle.putInt("type", 0);
        mBundle.putBoolean("uiforce", true);
        mBundle.putBoolean("update_in_background", true);
        mBundle.putString("app_patch_size", "0");
        mBundle.putString("app_size", updateInfo.size);
        mBundle.putString("app_version", updateInfo.upVer);
        mBundle.putString("force", updateInfo.upFlag.code);
        mBundle.putString("app_desc", updateInfo.description);
        mBundle.putString("url", updateInfo.downloadUrl);
        mBundle.putString("is_silent", updateInfo.upType.code);
        mBundle.putString("md5", updateInfo.md5);
        mBundle.putBoolean("is_show_wifi", updateInfo.showInWifi);
        mBundle.putBoolean("is_show_4G", updateInfo.showIn4G);
        mBundle.putBoolean("is_show_3G", updateInfo.showIn3G);
        mBundle.putBoolean("is_show_2G", updateInfo.showIn2G);
        mBundle.putInt("up_day", updateInfo.upDay);
        mBundle.putInt("up_freg", updateInfo.upFreq);
        mBundle.putInt("forceType", Integer.parseInt(updateInfo.upFlag.code));

        return mBundle;
    }

    /**
     * CLICK skips the daily throttle and gets the dialog at once. The other values choose how a
     * background notice is shown.
     */
    public enum NotifyType {
        CLICK, UN_LOCK, APP_RUN, SCREEN_ON
    }
    private static void showUpdateDialog(Bundle bundle){
        Intent intent = new Intent(BatteryPlusApplication.getContext(), UpdatedDialog.class);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        BatteryPlusApplication.getContext().startActivity(intent);
    }
    /**
     * Only url, md5, force and app_version are copied from the bundle. The service also gets
     * is_silent true, uiforce false and ispatch false.
     */
    private static void startSilentDownload(Context context,Bundle bundle){
        Intent intent = new Intent(context, UpdateDownloadUIService.class);
        intent.putExtra("is_silent", true);
        intent.putExtra("uiforce", false);

        intent.putExtra("ispatch",false);
        intent.putExtra("url",bundle.getString("url"));
        intent.putExtra("md5",bundle.getString("md5"));
        intent.putExtra("force",bundle.getString("force"));
        intent.putExtra("app_version",bundle.getString("app_version"));
        context.startService(intent);
    }

}
