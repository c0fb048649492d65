/*
 * Shows a full-screen guide for modes at most once: showIfNeeded checks preferences, and
 * showGuideDialog builds the dialog and marks it as shown. Tapping the panel dismisses the dialog.
 * The create button also creates a mode through ModeActions, shows a confirmation toast and
 * reports event 12231.
 */
package com.qihoo.batterysaverplus.mode;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo.batterysaverplus.ModeActions;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.LocaleToast;

public final class ModeGuideDialog {
    public static void showIfNeeded(Context context) {
        if (shouldShow()) {
            showGuideDialog(context);
        }
    }

    private static boolean shouldShow() {
        // Once this flag is set, the guide is suppressed for good.
        if (ModePrefs
                .getBoolean(ModePrefs.KEY_HAS_SHOW_GUIDE, false)) {
            return false;
        }

        long lastShowTime = ModePrefs.getLong(
                ModePrefs.KEY_SHOW_GUIDE_TIME,
                0);
        // More than three days (259,200,000 ms) must have passed since the stored show time; with
        // the default of 0 this passes on first use. Math.abs makes a clock set backwards count as
        // elapsed time too.
        long distance = Math.abs(System.currentTimeMillis() - lastShowTime);
        return distance > 3L * 24L * 60L * 60L * 1000L;
    }

    private static void showGuideDialog(Context context) {
        View panelView =
                LayoutInflater.from(context).inflate(R.layout.dialog_mode_guide, null, false);

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.modeGuideDialogTransparent).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content is set after show() so that it replaces the layout AlertDialog builds when
        // the dialog is first shown.
        dialog.setContentView(panelView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window is stretched on both axes so the panel, and its dismiss-on-tap listener,
        // cover the whole window.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        panelView
                .findViewById(R.id.mode_guide_create_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ModeActions.createMode();
                        LocaleToast
                                .getInstance()
                                .showMessage(
                                        LocaleManager
                                                .getInstance()
                                                .getString(R.string.mode_guide_dialog_created_successfully));
                        StatsReporter.reportEvent(12231);
                    }
                });

        StatsReporter.reportEvent(12230);

        // The flag is written as soon as the dialog appears, so a dismissal without pressing
        // create still counts as shown.
        ModePrefs.putBoolean(ModePrefs.KEY_HAS_SHOW_GUIDE, true);
    }
}
