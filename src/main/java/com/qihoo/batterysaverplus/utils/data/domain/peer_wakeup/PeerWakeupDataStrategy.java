/*
 * Builds the peer wakeup result by matching app-to-app wakeup pairs, read from a bundled asset,
 * against the installed user apps. When descriptions are requested, getData first picks a language
 * column and loads per-action descriptions, then asks the autorun loader for its white list, and
 * get does the rest in that loader's callback. get relies on state that getData leaves in fields:
 * languageIndex and actionDescList. Pairs become groups keyed by action, groups holding a
 * whitelisted app are flagged and split off, and both lists are deduplicated by app set. The
 * result goes to onSuccess, and each failure path ends in onFailure instead.
 */
package com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.AutorunListLoader;
import com.qihoo.batterysaverplus.locale.LocaleHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategy;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Peer wakeup 数据操作策略，获得PeerWakeupDataResponseBean
 */

public class PeerWakeupDataStrategy extends BaseDataStrategy<PeerWakeupDataRequestBean, PeerWakeupDataResponseBean> {

    /**
     * Asset names read through readFile; a missing asset yields empty content, which the parsers
     * reject with an IOException.
     */
    private final String LOCAL_PEER_WAKEUP_FILE_NAME = "peer_wakeup.txt";
    private final String LOCAL_PEER_WAKEUP_DESC_FILE_NAME = "peer_wakeup_desc.txt";

    /*
    * 国际化
    * */
    private int languageIndex = 0;
    /**
     * Maps an action key to its descriptions, one per language column in enum order; entries
     * persist across calls, and a repeated key replaces the earlier one.
     */
    private Map<String, List<String>> actionDescList = new HashMap<>();
    /**
     * Set by initAppList when the installed-package query throws, so get can stop after that
     * failure has already been reported.
     */
    private boolean installedAppsQueryFailed = false;

    @Override
    public void getData(PeerWakeupDataRequestBean requestBean, DataCallBack<PeerWakeupDataResponseBean> callBack) {
        super.getData(requestBean, callBack);

        try {
            if (requestBean.isGetActionDesc) {
                String language = LocaleHelper.getLanguage(context);
                // If no enum name equals the current language, languageIndex keeps its previous
                // value, 0 on first use, which selects the en column.
                for (PeerWakeupDescLanguageEnum languageEnum : PeerWakeupDescLanguageEnum.values()) {
                    if (language.equals(languageEnum.name())) {
                        languageIndex = languageEnum.ordinal();
                    }
                }

                // Loaded before the autorun list is requested, so descriptions are ready when
                // parseLocalPeerWakeupFile looks them up.
                parseLocalPeerWakeupDescFile();
            }
            // The result arrives through this callback; get does all remaining work, and a load
            // failure reports the white-list error instead.
            AutorunListLoader.getInstance().loadAutorunList(new AutorunListLoader.LoadCallback() {
                @Override
                public void loadFinish(List<String> list) {
                    get(list);
                }

                @Override
                public void loadFail() {
                    onFailure(new DataError(DataErrorEnum.AUTORUN_WHITE_LIST_ERROR));
                }
            });
        } catch (IOException e) {
            // The description parse throws IOException on an empty file or on a line with no
            // description, which ends the request before the autorun list is loaded.
            onFailure(e, new DataError(DataErrorEnum.PARASE_LOCAL_PEER_WAKEUP_FILE_ERROR));
        }
    }

    /**
     * 从给出的应用列表与本地联动组和联动应用数据做交集，只保留有效联动组列表和对应有效应用列表
     */
    private void get(List<String> autorunWhiteList) {
        List<String> allApps = new ArrayList<>();
        List<String> autorunAppList = new ArrayList<>();
        List<PeerWakeupGroup> canStopPeerWakeupGroupList = new ArrayList<>();
        List<PeerWakeupGroup> autorunWhitePeerWakeupGroupList = new ArrayList<>();
        Map<String, Long> apkSizes = new HashMap<>();

        // Both lists are filled here. With no user apps both stay empty and the result is empty;
        // if the installed-package query fails, its failure is reported and nothing more is done.
        boolean isSamsungXposedEnv = initAppList(allApps, autorunAppList);
        if (installedAppsQueryFailed) {
            return;
        }

        List<PeerWakeupAction> peerWakeupActions;
        try {
            peerWakeupActions = parseLocalPeerWakeupFile();
        } catch (Exception e) {
            onFailure(e, new DataError(DataErrorEnum.PARASE_LOCAL_PEER_WAKEUP_FILE_ERROR));
            return;
        }

        // Can-stop candidates use only apps not in the stopped state; for example, pair a→b with
        // action X and both apps running gives group X {a, b}.
        canStopPeerWakeupGroupList.addAll(filterPeerWakeupGroup(autorunAppList, peerWakeupActions));

        // This flag checks the same pairs against every user app, stopped or not, so it can be
        // true even when both returned lists end up empty.
        boolean hasWhitePeerWakeupGroup = !filterPeerWakeupGroup(allApps, peerWakeupActions).isEmpty();

        // A group counts as whitelisted if any one of its apps is on the autorun white list; it is
        // flagged and moved, and break keeps it from being added twice.
        for (PeerWakeupGroup peerWakeupGroup : canStopPeerWakeupGroupList) {
            for (String pkg : peerWakeupGroup.apps) {
                if (autorunWhiteList.contains(pkg)) {
                    peerWakeupGroup.isWhite = true;
                    autorunWhitePeerWakeupGroupList.add(peerWakeupGroup);
                    break;
                }
            }
        }

        // Removal goes through PeerWakeupGroup.equals, which compares only action;
        // filterPeerWakeupGroup yields one group per action, so this removes exactly the flagged
        // group.
        for (PeerWakeupGroup peerWakeupGroup : autorunWhitePeerWakeupGroupList) {
            canStopPeerWakeupGroupList.remove(peerWakeupGroup);
        }

        // Deduplication runs after the split, so a whitelisted group and a can-stop group with the
        // same apps both stay, each in its own list; the order afterwards follows HashSet
        // iteration, not input order.
        ditto(canStopPeerWakeupGroupList);
        ditto(autorunWhitePeerWakeupGroupList);

        // 是否在保护时间内
        boolean isInProtectTime = isInProtectTime();
        if (isInProtectTime) {
            // Within the protection window nothing is offered for stopping, but whitelisted groups
            // are still returned and counted.
            canStopPeerWakeupGroupList.clear();
        }

        // Sizes are gathered after the protection clear, so groups cleared above are not measured.
        if (requestBean.isGetAppSize) {
            getAppsSize(canStopPeerWakeupGroupList, autorunWhitePeerWakeupGroupList, apkSizes);
        }

        // Counts are stored after the clear, so during the protection window the can-stop count is
        // 0.
        SharedPref.setInt(context, "key_peer_group_can_stop_count", canStopPeerWakeupGroupList.size());
        SharedPref.setInt(context, "peer_group_count", canStopPeerWakeupGroupList.size() + autorunWhitePeerWakeupGroupList.size());
        PeerWakeupDataResponseBean responseBean = new PeerWakeupDataResponseBean(canStopPeerWakeupGroupList, autorunWhitePeerWakeupGroupList, apkSizes, isSamsungXposedEnv, hasWhitePeerWakeupGroup);

        onSuccess(responseBean);
    }

    /**
     * 初始化应用列表信息
     *
     * @param allApps      所有非系统、非本公司、非设备管理器的应用列表
     * @param autorunApps  其中未处于停止状态的应用列表
     * @return 是否命中指定包且为低版本三星系统的情况
     */
    private boolean initAppList(List<String> allApps, List<String> autorunApps) {
        boolean isSamsungXposedEnv = false;
        List<PackageInfo> infos;
        // Reset on each call so that an earlier failure does not stop a later request.
        installedAppsQueryFailed = false;
        try {
            infos = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            installedAppsQueryFailed = true;
            // The failure is reported here; returning with empty lists lets get see the flag and
            // return without reporting again.
            onFailure(new DataError(DataErrorEnum.INSTALLED_APPS_TO_LARGE));
            infos = null;
        }

        if (infos == null) {
            return isSamsungXposedEnv;
        }

        String admins = "";
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context
                .DEVICE_POLICY_SERVICE);
        // Active admins are joined into one string and matched with contains, so any package whose
        // name appears inside an admin entry is excluded too.
        if (dpm != null && dpm.getActiveAdmins() != null) {
            admins = dpm.getActiveAdmins().toString();
        }
        for (int i = 0, size = infos.size(); i < size; i++) {
            ApplicationInfo applicationInfo = infos.get(i).applicationInfo;
            // The flag needs all of these: the app is the input method package from AutorunHelper,
            // the OS release is not in its version list, the SDK level is below 20, and the
            // manufacturer matches; once set, it stays set.
            if (AutorunHelper.getInputMethodPackage().equals(applicationInfo.packageName)) {
                if (!AutorunHelper.getVersions().contains(Build.VERSION.RELEASE)) {
                    if (Build.VERSION.SDK_INT < 20 && Build.MANUFACTURER.toLowerCase().equals("samsung")) {
                        isSamsungXposedEnv = true;
                    }
                }
            }
            // A clear FLAG_SYSTEM bit marks a user app; the startsWith checks on the two excluded
            // prefixes already cover their exact names.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
                    && !applicationInfo.packageName.equals("com.qihoo.security")
                    && !applicationInfo.packageName.startsWith("com.qihoo.security")
                    && !applicationInfo.packageName.equals("com.qihoo.batterysaverplus")
                    && !applicationInfo.packageName.startsWith("com.qihoo.batterysaverplus")
                    && !admins.contains(applicationInfo.packageName)) {
                // Only apps whose FLAG_STOPPED bit is clear count as autorun candidates, while
                // allApps takes every user app.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                    autorunApps.add(applicationInfo.packageName);
                }
                allApps.add(applicationInfo.packageName);
            }
        }
        return isSamsungXposedEnv;
    }

    private void getAppsSize(List<PeerWakeupGroup> canStopPeerWakeupGroupList, List<PeerWakeupGroup> autorunWhitePeerWakeupGroupList, Map<String, Long> apkSizes) {
        for (PeerWakeupGroup peerWakeupGroup : canStopPeerWakeupGroupList) {
            for (String pkg : peerWakeupGroup.apps) {
                // On a false result the package is mapped to 0; a package that sits in several
                // groups is queried once per group.
                if (!AutorunHelper.getPackageCodeSizeSync(context, pkg, apkSizes)) {
                    apkSizes.put(pkg, Long.valueOf(0));
                }
            }
        }

        for (PeerWakeupGroup peerWakeupGroup : autorunWhitePeerWakeupGroupList) {
            for (String pkg : peerWakeupGroup.apps) {
                if (!AutorunHelper.getPackageCodeSizeSync(context, pkg, apkSizes)) {
                    apkSizes.put(pkg, Long.valueOf(0));
                }
            }
        }
    }

    /**
     * 对每个过滤联动组
     * 1. 源应用是用户应用
     * 2. 目的应用是用户应用
     */
    private List<PeerWakeupGroup> filterPeerWakeupGroup(List<String> userApps, List<PeerWakeupAction> peerWakeupActions) {
        List<PeerWakeupGroup> peerWakeupGroupList = new ArrayList<>();
        // Empty input returns an empty list without scanning the actions.
        if (userApps.isEmpty()) {
            return peerWakeupGroupList;
        }

        for (PeerWakeupAction peerWakeupAction : peerWakeupActions) {
            // Both ends of a pair must be in userApps; a pair with either end missing is dropped.
            if (userApps.contains(peerWakeupAction.originatePkg) && userApps.contains(peerWakeupAction.targetPkg)) {
                PeerWakeupGroup pwg = new PeerWakeupGroup(peerWakeupAction.action, peerWakeupAction.desc);
                // contains and indexOf match on action alone, so pairs sharing an action merge:
                // (a→b, X) and (c→d, X) give one group X {a, b, c, d}, which keeps the first
                // pair's description.
                if (peerWakeupGroupList.contains(pwg)) {
                    PeerWakeupGroup inListPwg = peerWakeupGroupList.get(peerWakeupGroupList.indexOf(pwg));
                    inListPwg.addApp(peerWakeupAction.originatePkg);
                    inListPwg.addApp(peerWakeupAction.targetPkg);
                } else {
                    pwg.addApp(peerWakeupAction.originatePkg);
                    pwg.addApp(peerWakeupAction.targetPkg);
                    peerWakeupGroupList.add(pwg);
                }
            }
        }

        return peerWakeupGroupList;
    }

    /**
     * 是否在保护时间内
     */
    private boolean isInProtectTime() {
        // 0 means no protection time is stored; for example, stored 1,000,000 and now 1,300,000
        // gives 300,000 ms, which is under 600,000 ms (ten minutes), so the result is true.
        long lastProtectTime = SharedPref.getLong(context, "last_protect_time", 0L);
        if (lastProtectTime != 0) {
            long cur = new Date().getTime();
            return cur - lastProtectTime < 600000;
        } else {
            return false;
        }
    }

    /**
     * 根据包名进行控制项去重
     */
    private void ditto(List<PeerWakeupGroup> peerWakeupGroupList) {
        // HashSet keeps the first proxy seen for each app set, so among groups with equal apps
        // only the earliest survives, with its action and description.
        Set<PeerWakeupGroup.AppsDittoProxy> dittoAppsList = new HashSet<>();
        for (PeerWakeupGroup group : peerWakeupGroupList) {
            dittoAppsList.add(group.getDitto());
        }
        peerWakeupGroupList.clear();
        for (PeerWakeupGroup.AppsDittoProxy ditto : dittoAppsList) {
            peerWakeupGroupList.add(ditto.getPeerWakeupGroup());
        }
    }

    /**
     * 解析原始联动数据文件，每行以逗号分隔:
     * 第2列为源包名，第3列为action，第4列为目标包名
     */
    private List<PeerWakeupAction> parseLocalPeerWakeupFile() throws Exception {
        List<PeerWakeupAction> actions = new ArrayList<>();

        String peerWakeupFile = readFile(LOCAL_PEER_WAKEUP_FILE_NAME);
        if (TextUtils.isEmpty(peerWakeupFile)) {
            throw new IOException("本地" + LOCAL_PEER_WAKEUP_FILE_NAME + "文件内容为空");
        }
        // readFile ends every line with \n, and String.split drops trailing empty strings, so no
        // empty final line is parsed.
        String[] lines = peerWakeupFile.split("\n");
        for (String line : lines) {
            String[] s = line.split(",");
            // Indexes here are 0-based: the line "n,a,X,b" gives source a, action X, target b, and
            // column 0 is not used.
            String origPkg = s[1];
            String targetPkg = s[3];
            String action = s[2];
            String desc = "";
            // Without a description request, every action gets an empty description and
            // actionDescList is not consulted.
            if (requestBean.isGetActionDesc) {
                desc = getActionDesc(action);
            }

            PeerWakeupAction pwa = new PeerWakeupAction(origPkg, targetPkg, action, desc);
            actions.add(pwa);
        }
        return actions;
    }

    /*
    * 解析描述文件
    * */
    private void parseLocalPeerWakeupDescFile() throws IOException {
        String peerWakeupDescFile = readFile(LOCAL_PEER_WAKEUP_DESC_FILE_NAME);
        if (TextUtils.isEmpty(peerWakeupDescFile)) {
            throw new IOException("本地 " + LOCAL_PEER_WAKEUP_DESC_FILE_NAME + " 文件内容为空");
        }
        String[] lines = peerWakeupDescFile.split("\n");
        for (String line : lines) {
            List<String> s = new ArrayList<>();
            s.addAll(java.util.Arrays.asList(line.split(",")));
            // A line needs a key plus at least one description; "X,d0,d1" maps X to [d0, d1],
            // while a line with just "X" throws.
            if (s.size() <= 1) {
                throw new IOException("本地 " + LOCAL_PEER_WAKEUP_DESC_FILE_NAME + " 文件内容有误，请检查");
            }
            actionDescList.put(s.remove(0), s);
        }
    }

    /*
    * 查找描述
    * */
    private String getActionDesc(String key) {
        if (actionDescList.containsKey(key)) {
            // Returns the description at languageIndex only when that column exists; for example,
            // two descriptions with index 2 give the empty string.
            if (actionDescList.get(key).size() >= languageIndex + 1) {
                return actionDescList.get(key).get(languageIndex);
            }
        }
        return "";
    }

    /**
     * 读取文件内容
     */
    private String readFile(String path) throws IOException {
        StringBuffer contents = new StringBuffer();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open(path);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                // Each line gets a trailing newline, which gives the parsers uniform \n-separated
                // text.
                contents.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return contents.toString();
    }

}
