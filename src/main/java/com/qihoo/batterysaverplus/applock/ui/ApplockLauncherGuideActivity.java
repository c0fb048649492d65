/*
 * Shows a dialog recommending the app lock and fills it with app icons and an app count that are
 * loaded in the background. onCreate requests the dialog, and createGuideDialog builds it and
 * records the icon container and summary view. onCreate also starts an asynchronous package load,
 * whose callback stores the list in packageNames. Both the dialog builder and the load callback
 * post message 2 to the same handler, so whichever runs last fills the views from these shared
 * fields. Any dismissal of the dialog finishes the activity, through its dismiss listener.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.batterysaverplus.BaseSimpleActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo.security.library.applock.loader.AppLockLoader2;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.util.List;

public class ApplockLauncherGuideActivity extends BaseSimpleActivity {
    private ViewGroup iconContainer;
    private TextView summaryView;
    private List<String> packageNames;
    /**
     * A Handler built with no Looper binds to the thread that creates the activity. handleMessage
     * therefore runs later on that thread, after the code that posted the message has returned.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Does nothing while packageNames is null. It is posted once by the dialog builder
                // and once by the loader callback, and a pass that finds both the list and the
                // views does the filling.
                case 2:
                    if (packageNames != null) {
                        if (iconContainer != null) {
                            // Child i shows package i. If the container has more children than
                            // packages, get(i) throws and the catch skips that child, and a child
                            // that is not a RemoteImageView is skipped the same way. For example,
                            // with 2 packages and 3 children, the third child's visibility is left
                            // unchanged.
                            for (int i = 0; i < iconContainer.getChildCount(); i++) {
                                try {
                                    View childView = iconContainer.getChildAt(i);
                                    RemoteImageView icon = (RemoteImageView) childView;
                                    String packageName = packageNames.get(i);
                                    if (icon != null && !TextUtils.isEmpty(packageName)) {
                                        icon.setVisibility(View.VISIBLE);
                                        icon.setImagePackageName(packageName, R.mipmap.app_icon);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }

                        if (summaryView != null) {
                            SpannableStringBuilder summary;
                            int count = packageNames.size();
                            // Two or more packages pick the plural string, and 1 or 0 pick the
                            // singular one. For example, 3 packages pass "3" and the privacy text
                            // as arguments, with the red color and bold style.
                            if (count > 1) {
                                summary = DensityUtil.buildColoredText(context, R.string.notify_applock_maintain_summary_apps, R.color.notify_red, Typeface.BOLD,
                                        new String[]{count + "", LocaleManager.getInstance().getString(R.string.notify_applock_maintain_summary_privacy)});
                            } else {
                                summary = DensityUtil.buildColoredText(context, R.string.notify_applock_maintain_summary_app, R.color.notify_red, Typeface.BOLD,
                                        new String[]{count + "", LocaleManager.getInstance().getString(R.string.notify_applock_maintain_summary_privacy)});
                            }
                            summaryView.setText(summary);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog(1);
        // The callback only stores the list and posts a message, leaving all view work to the
        // handler.
        new AppLockLoader2(context).loadPackageNames(3, new AppLockLoader2.AppLockCallback() {
            @Override
            public void onLoaded(List<String> packages) {
                //获取应用锁包名
                packageNames = packages;
                messageHandler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        switch (dialogId) {
            // Id 1 is the one requested by showDialog in onCreate; any other id falls through to
            // the default.
            case 1:
                return createGuideDialog();
        }
        return super.onCreateDialog(dialogId);
    }

    private Dialog createGuideDialog() {
        StatsReporter.reportEvent(70085);
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContentLayout(R.layout.applock_launcher_guide_layout);
        dialog.setDialogIcon(R.mipmap.applock_startapp_guide);
        dialog.setDialogTitle(R.string.applock_recommend_dialog_title);
        dialog.setCancelable(true);
        dialog.setButtonTextColor(getResources().getColor(R.color.c_009688));
        dialog.setButtonText(new int[]{R.string.notify_applock_enable});
        dialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockNavigator.openLoginOrGuide(context);
                Utils.dismissDialog(dialog);
                finish();
                StatsReporter.reportEvent(70086);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back is always consumed. A repeat press caught by ClickThrottle.isDoubleTap is
                // ignored; otherwise the dialog is dismissed and the activity finished.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!ClickThrottle.isDoubleTap()) {
                        Utils.dismissDialog(dialog);
                        finish();
                    }
                    return true;

                } else {
                    // Search is swallowed as well, and every other key returns false so it gets
                    // default handling.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                }
                return false;
            }
        });
        ViewGroup contentView = dialog.getDialogHolder().getContentView();
        iconContainer = (ViewGroup) contentView.findViewById(R.id.app_content_view);
        // This is posted before summaryView is assigned on the next line. The handler runs only
        // after this method returns, so both views are set by the time it runs.
        messageHandler.sendEmptyMessage(2);
        summaryView = (TextView) contentView.findViewById(R.id.applock_dialog_desc_textView);
        return dialog;
    }
}
