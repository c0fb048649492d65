/*
 * Shows a dialog of the apps a process scan flags as recommended to kill, and lets the user save
 * that list through GuideManager. onCreate registers a scan listener and a finish listener with
 * the AppConfig singleton, turns on auto scan, and builds the dialog without showing it. The
 * dialog is shown only when onScanResult yields at least one flagged package; showGuide stores
 * that list in a field that updateViews and the save button read. Saving, Back, any dismissal and
 * an AppConfig finish callback all end the activity, and onDestroy unregisters both listeners.
 */
package com.qihoo.utils.help;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.batterysaverplus.BaseSimpleActivity;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemroyUsageDeteGuideActivity extends BaseSimpleActivity implements AppConfig.FinishListener {
    private CommonDialog dialog;
    private ViewGroup iconContainer;
    private TextView descView;
    private AppConfig.ProcessScanListener processListener;

    /**
     * Set by showGuide to a non-empty list of flagged packages before updateViews runs; the save
     * button hands this same list to GuideManager.
     */
    private List<String> packageNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Progress is ignored; only the final scan result decides whether the guide appears.
        processListener = new AppConfig.ProcessScanListener() {
            @Override
            public void onProgress(int total, int completed) {
                // ignore progress
            }

            @Override
            public void onScanResult(List<ProcessInfo> appscan, Map<String, ProcessCpuUsage.UsageEntry> taskInfos) {
                // With no scan results there is nothing to show, so the activity closes without
                // ever showing the dialog.
                if (appscan == null || appscan.isEmpty()) {
                    finish();
                    return;
                }

                // This local list shadows the field and reaches it only through showGuide. Null
                // entries and unflagged processes are skipped: three processes with one flagged
                // give a one-item list, while none flagged gives an empty list that makes
                // showGuide finish.
                List<String> packageNames = new ArrayList<String>();
                for (ProcessInfo processInfo : appscan) {
                    if (processInfo != null && processInfo.isRecommentToKill()) {
                        packageNames.add(processInfo.packageName);
                    }
                }
                showGuide(packageNames);
            }
        };
        // Both listeners are registered before auto scan is switched on.
        AppConfig.getInstance((Context) this).registerProcessScanListener(processListener);
        AppConfig.getInstance((Context) this).registerFinishListener(this);
        AppConfig.getInstance((Context) this).setAutoScan(true);
        // The built dialog is kept in the dialog field; it is shown later from showGuide.
        createDialog();
    }

    /**
     * Builds the CommonDialog, wires save, dismiss and key handling, and caches iconContainer and
     * descView from its content layout for updateViews.
     */
    private Dialog createDialog() {
        dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.applock_launcher_guide_layout);
        dialog.setDialogIcon(R.mipmap.memroy_usage_title_icon);
        dialog.getDialogView().getDialogTitle().setTextColor(context.getResources().getColor(R.color.notify_red));
        dialog.getDialogView().getDialogTitle().setTextSize(16f);
        dialog.setDialogTitle(LocaleManager.getInstance().getLocaleString(R.string.memroy_usage_alert_title));
        dialog.setCancelable(true);
        dialog.setButtonTextColor(getResources().getColor(R.color.c_009688));
        dialog.setButtonText(new int[]{R.string.main_save});
        dialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guide passes 2 as the first argument, where the power usage guide passes 1.
                GuideManager.getInstance().handleSave(2, packageNames);
                Utils.dismissDialog(dialog);
                finish();
            }
        });
        // Any dismissal, including a cancel from the cancelable dialog, also finishes the
        // activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is always consumed; the dialog and activity close only when
                // ClickThrottle.isDoubleTap returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!ClickThrottle.isDoubleTap()) {
                        Utils.dismissDialog(MemroyUsageDeteGuideActivity.this.dialog);
                        finish();
                    }
                    return true;
                }
                // The search key is swallowed; every other key falls through to default dialog
                // handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        ViewGroup container = dialog.getDialogView().getContentView();
        iconContainer = (ViewGroup) container.findViewById(R.id.app_content_view);
        descView = (TextView) container.findViewById(R.id.applock_dialog_desc_textView);
        return dialog;
    }

    /**
     * Fills at most min(list size, child count) icon slots, then sets the description. For
     * example, 5 packages and 3 child views show the first 3 icons, while 2 packages leave the
     * third slot as laid out.
     */
    private void updateViews() {
        if (iconContainer != null) {
            int iconCount = packageNames.size();
            int childCount = iconContainer.getChildCount();
            if (iconCount >= childCount) {
                iconCount = iconContainer.getChildCount();
            }
            for (int i = 0; i < iconCount; i++) {
                // Any exception in one slot, such as a child that is not a RemoteImageView, is
                // swallowed so the remaining slots are still filled.
                try{
                    final RemoteImageView cp = (RemoteImageView) iconContainer.getChildAt(i);
                    final String packageName = packageNames.get(i);
                    // An empty package name leaves its slot untouched; R.mipmap.app_icon is passed
                    // as the fallback image.
                    if (cp != null && !TextUtils.isEmpty(packageName)) {
                        cp.setVisibility(View.VISIBLE);
                        cp.setImagePackageName(packageName, R.mipmap.app_icon);
                    }
                } catch (Exception e) {

                }

            }
        }
        if (descView != null) {
            int count = packageNames.size();
            // A count above 1 picks the plural string: 1 package uses the singular text, 4 use the
            // plural text with 4 as the format argument, and the result is parsed as HTML.
            int titleID = (count > 1 ? R.string.memroy_usage_alert_apps : R.string.memroy_usage_alert_app);
            String title = LocaleManager.getInstance().getLocaleString(titleID, count);
            descView.setText(Html.fromHtml(title));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener objects registered in onCreate so AppConfig stops calling into
        // this destroyed activity.
        AppConfig.getInstance(BatteryPlusApplication.getAppContext()).unregisterProcessScanListener(processListener);
        AppConfig.getInstance(BatteryPlusApplication.getAppContext()).unregisterFinishListener(this);
    }

    /**
     * An empty or null list closes the activity instead of showing an empty dialog.
     */
    private void showGuide(List<String> packageNames) {
        if (packageNames == null || packageNames.size() == 0) {
            finish();
            return;
        }

        // Records when the guide was last shown, in milliseconds, under this SharedPref key.
        SharedPref.setLong(context, "memroy_usage_guide_dialog_show_time", System.currentTimeMillis());
        dialog.show();
        // Assigned before updateViews, which reads the field rather than the parameter.
        this.packageNames = packageNames;
        updateViews();
        StatsReporter.reportEvent(10032);
    }

    @Override
    public void onFinish() {
        Utils.dismissDialog(dialog);
        finish();
    }
}
