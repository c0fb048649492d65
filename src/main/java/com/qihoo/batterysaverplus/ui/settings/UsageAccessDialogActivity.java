/*
 * Guides the user to the system usage access settings and reports the outcome through EventBus. A
 * caller builds the launch intent with a message and a UsageAccessEvent, and onCreate stores both.
 * The first onStart opens the settings screen and adds a system-alert overlay showing the message.
 * The next onStart checks whether usage stats are allowed, posts the stored event or
 * UsageAccessEvent.FAILED, and finishes. If access is blocked and no activity answers the settings
 * action, a prompt dialog is shown instead, and dismissing it finishes the activity.
 */
package com.qihoo.batterysaverplus.ui.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.batterysaverplus.BaseSimpleActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.eventbus.UsageAccessEvent;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.utils.AppOpsUtils;
import com.qihoo360.mobilesafe.util.CallbackHandler;

import de.greenrobot.event.EventBus;

public class UsageAccessDialogActivity extends BaseSimpleActivity {
    /**
     * Static, so the last type read from an intent is shared by every instance; postResultEvent
     * posts this value on success.
     */
    public static UsageAccessEvent usageAccessType = UsageAccessEvent.USAGE_TYPE_UNKNOW;
    public LocaleManager localeManager = LocaleManager.getInstance();
    private String message;
    // set once the usage access settings screen has been opened
    private boolean returnedFromSettings = false;
    /**
     * Obtained in onCreate; showOverlay and removeOverlay depend on it, so it must be set before
     * the first onStart.
     */
    private WindowManager windowManager;
    /**
     * Set only by showOverlay; stays null if the overlay was never shown, which removeOverlay
     * checks.
     */
    private View overlayView;
    private WindowManager.LayoutParams layoutParams;

    /**
     * The text is resolved through LocaleManager when the intent is built, so the overlay shows it
     * in the language chosen at that moment.
     */
    public static Intent createIntent(Context context, int msgId, UsageAccessEvent type) {
        return buildIntent(context, LocaleManager.getInstance().getString(msgId), type);
    }

    private static Intent buildIntent(Context context, String msg, UsageAccessEvent type) {
        Intent intent = new Intent();
        intent.setClass(context, UsageAccessDialogActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("usage_access_type", type);
        return intent;
    }

    /**
     * True only when the context is non-null, AppOpsUtils reports access blocked, and no activity
     * resolves the settings action with MATCH_DEFAULT_ONLY; requestUsageAccess then shows the
     * dialog instead.
     */
    public static boolean isUsageSettingsMissing(Context context) {
        return context != null && AppOpsUtils.isBlocked(context)
                && context.getPackageManager()
                .queryIntentActivities(createUsageSettingsIntent(), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Whether usage access is not granted yet and can be asked for. */
    public static boolean shouldRequestAccess(Context context) {
        return AppOpsUtils.isBlocked(context);
    }

    public static Intent createUsageSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction("android.settings.USAGE_ACCESS_SETTINGS");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowManager = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
        readIntentExtras(getIntent());
    }

    private void requestUsageAccess() {
        if (!UsageAccessDialogActivity.isUsageSettingsMissing(mContext)) {
            try {
                // If starting the settings screen throws, the overlay is skipped, but the flag is
                // already set, so the next onStart still reports the result and finishes.
                startActivity(createUsageSettingsIntent());
                showOverlay();
                handler.sendEmptyMessage(104);
            } catch (Exception ignored) {
            }
        } else {
            // Id 1 is built by onCreateDialog through createPromptDialog.
            showDialog(1);
        }
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            message = intent.getStringExtra("msg");
            usageAccessType = (UsageAccessEvent) intent.getSerializableExtra("usage_access_type");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set before the request, so the start that follows a return from settings
        // takes the reporting branch instead of opening settings again.
        if (!returnedFromSettings) {
            returnedFromSettings = true;
            requestUsageAccess();
        } else {
            // back from the settings screen: report the result and close
            boolean allowed = AppOpsUtils.isUsageStatsAllowed(mContext);
            returnedFromSettings = false;
            // The permission is read on return, e.g. granted gives the stored usageAccessType and
            // denied gives FAILED.
            postResultEvent(allowed);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay is a separate window, so it is removed here to keep it from staying on
        // screen after the activity finishes.
        removeOverlay();
    }

    private void postResultEvent(boolean succeed) {
        if (succeed) {
            EventBus.getDefault().post(usageAccessType);
        } else {
            EventBus.getDefault().post(UsageAccessEvent.FAILED);
        }
    }

    private void showOverlay() {
        overlayView = View.inflate(mContext, R.layout.dv, null);
        ((TextView) overlayView.findViewById(R.id.ll)).setText(message);
        ((Button) overlayView.findViewById(R.id.pj)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeOverlay();
            }

        });
        // Any touch on the overlay removes it; returning false leaves the event unconsumed.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent e) {
                removeOverlay();
                return false;
            }

        });
        overlayView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent e) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (e.getAction() == KeyEvent.ACTION_UP) {
                            removeOverlay();
                        }
                        // Back is consumed on both down and up but removes the overlay only on up,
                        // so one press acts once.
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Focus is needed for the key listener to receive the back key.
        overlayView.setFocusable(true);
        overlayView.setFocusableInTouchMode(true);

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT keeps the view above other apps' windows such as the settings screen;
        // FLAG_NOT_TOUCH_MODAL lets touches outside it reach the windows behind.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowManager.addView(overlayView, layoutParams);
    }

    private void removeOverlay() {
        try {
            // The parent check means only the first of the several callers (button, touch, back,
            // handler, onDestroy) actually removes the view.
            if (overlayView != null && overlayView.getParent() != null) {
                windowManager.removeView(overlayView);
            }
        } catch (Exception ignored) {
        }
    }

    private Dialog createPromptDialog() {
        CommonDialog dlg = new CommonDialog(this);
        dlg.setDialogTitle(R.string.tp);
        dlg.setDialogMessage(R.string.hx);
        dlg.setButtonText(new int[]{R.string.b5});
        dlg.setCancelable(true);
        // Dismissing by the button or by cancelling finishes the activity, so this path posts no
        // result event.
        DialogInterface.OnDismissListener l = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        };
        dlg.setOnDismissListener(l);
        dlg.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing id 1 fires the dismiss listener above, which finishes the activity.
                dismissDialog(1);
            }
        });
        return dlg;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only id 1 yields a dialog; any other id returns null.
        switch (id) {
            case 1:
                dialog = createPromptDialog();
                break;
            default:
                break;
        }
        return dialog;
    }

    private final CallbackHandler handler = new CallbackHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only code 103 removes the overlay; every other code is ignored.
            switch (msg.what) {
                case 103:
                    removeOverlay();
                    break;
                default:
                    break;
            }

            return false;
        }
    });
}
