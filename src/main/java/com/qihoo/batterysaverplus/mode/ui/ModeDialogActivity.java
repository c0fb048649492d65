/*
 * Shows a mode dialog whose buttons and content depend on the "d_type" intent extra. Type 1 offers
 * a mode carried in the intent and applies it on its own after a countdown. Type 2 only informs
 * and can open mode details. Type 3 offers the mode stored under "mode.prolong" along with a
 * settings summary. createContentView loads the mode, sets up the buttons and starts the countdown
 * in that order, because the button labels and the summary read the loaded values.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.AbsDialogActivity;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.UiHelper;

public class ModeDialogActivity extends AbsDialogActivity {

    private Mode mode;

    private ModeItem modeItem;

    private int dialogType;//1:智能模式切换弹窗(10秒自动切换)。 -1 默认

    private String dialogTitle;

    private String dialogDescription;

    /**
     * Seconds left before the mode is applied automatically; set to 10 in createContentView and
     * shown in the OK label.
     */
    private int countdownSeconds;

    /**
     * Serves both as the handler's message code and as the countdown floor; its value 0 is the
     * code onDestroy removes.
     */
    private int unusedFlag = 0;

    private Context context;

    private SmartModeUtils.SmartModeScene smartScene;

    // Counts down once per second, then applies the mode automatically
    private final Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == unusedFlag) {
                // Each tick decrements and posts itself again one second later. Starting from 10,
                // ten ticks reach 0, and the eleventh, about eleven seconds after the start,
                // applies the mode and closes.
                if (countdownSeconds > unusedFlag) {
                    countdownSeconds--;
                    setButtonText(new CharSequence[]{localeHelper.getString(R.string.ok) + "(" + countdownSeconds + "s)", localeHelper.getString(R.string.cancel)});
                    sendEmptyMessageDelayed(unusedFlag, 1000);
                } else {
                    // The second argument separates outcomes of event 12118: 0 for the OK button,
                    // 1 for cancel and 2 here for the countdown.
                    StatsReporter.reportEvent(12118, 2L);
                    ModeManager.getInstance(activityContext).applyMode(mode);
                    finish();
                }
            }
        }
    };

    @Override
    protected View createContentView() {
        context = this;

        // A missing type defaults to -1, which matches no case, leaving no mode, no buttons, no
        // countdown and a null content view.
        dialogType = getIntent().getIntExtra("d_type", -1);
        dialogTitle = getIntent().getStringExtra("d_title");
        dialogDescription = getIntent().getStringExtra("d_des");
        smartScene = (SmartModeUtils.SmartModeScene)getIntent().getSerializableExtra("d_scene");

        countdownSeconds = 10;

        initMode(dialogType);

        setupButtons(dialogType);

        startCountdown();

        View view = null;
        switch (dialogType) {
            case 1:
                // Type 1 cannot be dismissed by touching outside, and it then falls through to
                // share type 3's summary view.
                setFinishOnTouchOutside(false);

            case 3:
                // The summary shows wifi and mobile-data icons, brightness with -1 shown as
                // "auto", and the screen timer. With a null mode the item's defaults give off
                // icons, "10%" and "10s".
                view = View.inflate(activityContext, R.layout.dialog_switch_mode, null);
                ((LocaleTextView) view.findViewById(R.id.mode_dialog_title)).setLocalText(dialogDescription);
                ((ImageView) view.findViewById(R.id.wifi_status)).setImageResource(
                        modeItem.isWIFI() ? R.mipmap.ic_signal_wifi_open : R.mipmap.ic_signal_wifi_off);
                ((ImageView) view.findViewById(R.id.mobile_status)).setImageResource(
                        modeItem.isGSM() ? R.mipmap.ic_date_black : R.mipmap.ic_date_grey);
                ((LocaleTextView) view.findViewById(R.id.brightness)).setLocalText(
                        modeItem.getBR() != -1 ? (modeItem.getBR() + "%") : "auto");
                ((LocaleTextView) view.findViewById(R.id.lock_time)).setLocalText(
                        formatTimeLeft(modeItem.getSCTimer()));
                break;
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending tick so that the countdown cannot apply the mode after the activity is
        // gone.
        if (countdownHandler != null && countdownHandler.hasMessages(0)) {
            countdownHandler.removeMessages(0);
        }
    }

    private String formatTimeLeft(int seconds) {
        // Truncates to the largest unit that fits: 45 gives "45s", 90 gives "1m" and 7200 gives
        // "2h".
        return seconds < 60 ? seconds + "s" : (seconds >= 60 && seconds < 3600 ? seconds / 60 + "m" : seconds / 3600 + "h");
    }

    private void startCountdown() {
        if (dialogType == 1) {
            countdownHandler.sendEmptyMessageDelayed(unusedFlag, 1000);
        }
    }

    private void initMode(int dialogType) {
        // For any type other than 1 or 3, mode and modeItem stay null.
        switch (dialogType) {
            case 1:
                mode = (Mode)getIntent().getSerializableExtra("d_mode");
                modeItem = ModeItem.createModeItemWithMode(mode);
                break;
            case 3:
                mode = ModeManager.getInstance(activityContext).getMode("mode.prolong");
                modeItem = ModeItem.createModeItemWithMode(mode);
                break;
        }
    }

    private void setupButtons(int dialogType) {
        switch (dialogType) {
            case 1:
                setDialogTitle(dialogTitle);
                setDialogMessage(dialogDescription);
                // Uses the same label format that each countdown tick rewrites, so it starts at
                // "(10s)".
                setButtonText(new CharSequence[]{localeHelper.getString(R.string.ok) + "(" + countdownSeconds + "s)", localeHelper.getString(R.string.cancel)});

                setButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModeManager.getInstance(activityContext).applyMode(mode);
                        StatsReporter.reportEvent(12118, 0L);

                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling marks the smart scene as executed without applying the mode,
                        // the same as the back key does for type 1.
                        SmartModeUtils.markSceneExecuted(smartScene);
                        StatsReporter.reportEvent(12118, 1L);

                        finish();
                    }
                });
                break;
            case 2:
                setDialogTitle(dialogTitle);
                setDialogMessage(dialogDescription);
                setButtonText(new CharSequence[]{localeHelper.getString(R.string.mode_dialog_i_know), localeHelper.getString(R.string.mode_dialog_details)});

                setButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int type = getIntent().getIntExtra("d_switched_type", 0);
                        // A "d_switched_type" of 1 opens mode detail with argument 0, and any
                        // other value opens it with 1.
                        if (type == 1) {
                            UiHelper.openModeDetail(context, 0);
                        } else {
                            UiHelper.openModeDetail(context, 1);
                        }
                        finish();
                    }
                });
                break;
            case 3:
                setDialogTitle(dialogTitle);
                setDialogMessage(dialogDescription);
                // Plain resource ids are enough here because no countdown is appended to the
                // label.
                setButtonText(new int[]{R.string.ok, R.string.cancel});

                setButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModeManager.getInstance(activityContext).applyMode(mode);
                        StatsReporter.reportEvent(12120, 0L);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsReporter.reportEvent(12120, 1L);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first back-key event is handled. For type 1 it also marks the scene executed,
        // as cancel does, and the dialog closes without applying the mode.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (dialogType == 1) {
                SmartModeUtils.markSceneExecuted(smartScene);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
