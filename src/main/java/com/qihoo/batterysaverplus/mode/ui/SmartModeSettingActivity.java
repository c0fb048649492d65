/*
 * Edits one smart schedule, by battery level (mode 0) or by time (mode 1), chosen by the
 * "Smart_Mode" extra. onCreate wires the threshold seek bar, reads the four scene bindings, starts
 * loading mode items, and then builds the two rows for the chosen schedule. Tapping a row opens a
 * shared picker dialog, and the picked mode is bound to that row's scene through SmartModeUtils.
 * Threshold moves are saved at once, while time changes are debounced through messages before they
 * are saved. The toggle button flips the schedule on or off, saves that, reports it and closes the
 * screen.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.meldabex.widget.picker.TimePickerView;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.ui.view.ModeFieldSpinnerDialog;
import com.qihoo.batterysaverplus.mode.ui.view.ModeFieldSpinnerView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.util.List;

public class SmartModeSettingActivity extends BaseActivity implements View.OnClickListener,
        TimePickerView.OnTimeChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, the power schedule. Other values match no case in
        // setupModeLayout, so no rows are built.
        mode = getIntent().getIntExtra("Smart_Mode", 0);
        setContentView(R.layout.smart_mode_setting);

        powerSettingView = findViewById(R.id.power_setting);
        timeSettingView = findViewById(R.id.time_setting);
        rootLayout = (LinearLayout) findViewById(R.id.root);

        toggleButton = (LocaleTextView) findViewById(R.id.custom_button_text);
        toggleButton.setLocalText(R.string.enable);
        toggleButton.setOnClickListener(this);

        lowPowerText = (LocaleTextView) findViewById(R.id.low_power_setting);
        startTimePicker = (TimePickerView) findViewById(R.id.start_time);
        endTimePicker = (TimePickerView) findViewById(R.id.end_time);
        powerSeekBar = (SeekBar) findViewById(R.id.power_percent_seekbar);
        // Must be read before setupModeLayout, which positions the seek bar from powerPercent.
        powerPercent = SmartModeUtils.getPowerThreshold();
        powerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is offset by 10, so progress 0 means 10% and a 20% threshold sits
                    // at progress 10. Only user moves are handled, so setProgress in
                    // setupModeLayout does not save anything.
                    powerPercent = progress + 10;
                    // updatePowerTexts writes to the power rows, which setupModeLayout creates
                    // only in mode 0.
                    updatePowerTexts();
                    SmartModeUtils.setPowerThreshold(powerPercent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // loadModeItems reads the four scene bindings synchronously at its end, so
        // setupModeLayout's refreshModeNames already has them. The picker itself exists only after
        // the request succeeds.
        loadModeItems();
        setupModeLayout(mode);
    }

    private void updatePowerTexts() {
        String percent = powerPercent + "%";
        String content = LocaleManager.getInstance().getString(R.string.low_power_setting) + percent;
        lowerPowerItem.titleView.setLocalText(LocaleManager.getInstance().getString(R.string.use_when_lower_than, percent));
        higherPowerItem.titleView.setLocalText(LocaleManager.getInstance().getString(R.string.use_when_higher_than, percent));
        lowPowerText.setLocalText(content);
    }

    private void loadModeItems() {
        DataRequestHelper.requestData(new ModeItemRequestBean(), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse response) {
                handleResponse((ModeItemResponseBean) response);
            }

            public void handleResponse(ModeItemResponseBean response) {
                // The picker is created only here. Until success, or after a failure, modePicker
                // stays null and onClick ignores row taps.
                modeItems = response.modeItems;
                modePicker = new ModeFieldSpinnerDialog<>(SmartModeSettingActivity.this, LocaleManager.getInstance().
                        getString(R.string.select_mode), modeItems);
                modePicker.setListener(new ModeFieldSpinnerDialog.OnValueSelectedListener<ModeItem>() {
                    @Override
                    public void onSelected(ModeItem value) {
                        // selectedItem is the row that opened the dialog. onClick sets it right
                        // after show, before the user can pick anything.
                        if (selectedItem == lowerPowerItem) {
                            lowerPowerMode = value;
                            SmartModeUtils.bindModeToScene(SmartModeUtils.SmartModeScene.POWER_LOWER, value);
                        } else if (selectedItem == higherPowerItem) {
                            higherPowerMode = value;
                            SmartModeUtils.bindModeToScene(SmartModeUtils.SmartModeScene.POWER_HIGHER, value);
                        } else if (selectedItem == afterTimeItem) {
                            afterTimeMode = value;
                            SmartModeUtils.bindModeToScene(SmartModeUtils.SmartModeScene.TIME_AFTER, value);
                        } else if (selectedItem == duringTimeItem) {
                            duringTimeMode = value;
                            SmartModeUtils.bindModeToScene(SmartModeUtils.SmartModeScene.TIME_DURING, value);
                        }
                        // Shows the new binding in the row summaries at once.
                        refreshModeNames();
                    }
                });
                modePicker.setFormatter(new ModeFieldSpinnerView.ValueFormatter<ModeItem>() {
                    @Override
                    public String format(ModeItem value) {
                        // A null value formats as an empty string.
                        if (value == null) {
                            return "";
                        }
                        return value.getName();
                    }
                });
            }

            @Override
            public void onFailure(DataError error) {

            }
        });
        // These are read outside the callback, so the saved bindings are shown even if the request
        // never returns.
        afterTimeMode = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.TIME_AFTER);
        higherPowerMode = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.POWER_HIGHER);
        duringTimeMode = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.TIME_DURING);
        lowerPowerMode = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.POWER_LOWER);
    }

    private View powerSettingView;

    private View timeSettingView;

    private LinearLayout rootLayout;

    private ModeListItemView higherPowerItem;

    private ModeListItemView lowerPowerItem;

    private ModeListItemView afterTimeItem;

    private ModeListItemView duringTimeItem;

    private LocaleTextView toggleButton;

    private LocaleTextView lowPowerText;

    private TimePickerView startTimePicker;

    private TimePickerView endTimePicker;

    private ModeListItemView selectedItem;

    private SeekBar powerSeekBar;

    private int mode;

    private int powerPercent;

    private ModeFieldSpinnerDialog<ModeItem> modePicker;

    private List<ModeItem> modeItems;

    private ModeItem lowerPowerMode;

    private ModeItem higherPowerMode;

    private ModeItem duringTimeMode;

    private ModeItem afterTimeMode;

    /**
     * Mirrors whether the current schedule is open. It is read from SmartModeUtils in
     * setupModeLayout and flipped by the toggle.
     */
    private boolean enabled;

    private void setupModeLayout(int mode) {
        // Dividers are 1 dp lines in 0xffeaeaea, and rows are 72 dp high.
        int dividerHeight = DensityUtil.dip2px(this, 1.0F);
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        // This divider is placed between the two rows. The bottom divider is a separate View
        // because a view can belong to only one parent.
        View divider = new View(this);
        divider.setBackgroundColor(0xffeaeaea);

        int containerHeight = DensityUtil.dip2px(this, 72.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
        switch (mode) {
            case 0:
                setTitleRes(R.string.schedule_by_power);
                timeSettingView.setVisibility(View.GONE);
                lowerPowerItem = new ModeListItemView(this);
                higherPowerItem = new ModeListItemView(this);
                lowerPowerItem.titleView.setLocalText(R.string.use_when_lower_than);
                higherPowerItem.titleView.setLocalText(R.string.use_when_higher_than);
                rootLayout.addView(lowerPowerItem.container, layoutParams);
                rootLayout.addView(divider, dividerLayoutParams);
                rootLayout.addView(higherPowerItem.container, layoutParams);

                lowerPowerItem.container.setOnClickListener(this);
                higherPowerItem.container.setOnClickListener(this);

                // Inverse of the seek bar mapping: a stored 25% becomes progress 15.
                powerSeekBar.setProgress(powerPercent - 10);
                updatePowerTexts();
                // enabled must be set before refreshToggleText so the button shows the correct
                // action.
                enabled = SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER);
                refreshModeNames();
                refreshToggleText();
                StatsReporter.report(12111);
                break;

            case 1:
                setTitleRes(R.string.schedule_by_time);
                powerSettingView.setVisibility(View.GONE);
                duringTimeItem = new ModeListItemView(this);
                afterTimeItem = new ModeListItemView(this);
                duringTimeItem.titleView.setLocalText(R.string.mode_used_during_period);
                afterTimeItem.titleView.setLocalText(R.string.mode_used_after_period_ends);
                rootLayout.addView(duringTimeItem.container, layoutParams);
                rootLayout.addView(divider, dividerLayoutParams);
                rootLayout.addView(afterTimeItem.container, layoutParams);

                duringTimeItem.container.setOnClickListener(this);
                afterTimeItem.container.setOnClickListener(this);

                // A null time leaves that picker at its own default.
                int[] startTimes = SmartModeUtils.getStartTime(context);
                if (startTimes != null) {
                    startTimePicker.setHour(startTimes[0]);
                    startTimePicker.setMinute(startTimes[1]);
                }

                int[] endTimes = SmartModeUtils.getEndTime(context);
                if (endTimes != null) {
                    endTimePicker.setHour(endTimes[0]);
                    endTimePicker.setMinute(endTimes[1]);
                }
                // Listeners are attached after the stored times are applied, so change callbacks
                // from those setHour/setMinute calls do not reach onTimeChanged.
                startTimePicker.setOnTimeChangedListener(this);
                endTimePicker.setOnTimeChangedListener(this);
                enabled = SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME);
                refreshModeNames();
                refreshToggleText();
                StatsReporter.report(12112);
                break;
        }

        View bottomDivider = new View(this);
        bottomDivider.setBackgroundColor(0xffeaeaea);
        rootLayout.addView(bottomDivider, dividerLayoutParams);
    }

    private void refreshModeNames() {
        // A row with no bound mode keeps its current summary text.
        if (mode == 0) {
            if (lowerPowerMode != null) {
                lowerPowerItem.summaryView.setText(lowerPowerMode.getName());
            }
            if (higherPowerMode != null) {
                higherPowerItem.summaryView.setText(higherPowerMode.getName());
            }
        } else {
            if (duringTimeMode != null) {
                duringTimeItem.summaryView.setText(duringTimeMode.getName());
            }
            if (afterTimeMode != null) {
                afterTimeItem.summaryView.setText(afterTimeMode.getName());
            }
        }
    }

    private void refreshToggleText() {
        // The button names the action, not the state: an open schedule shows disable.
        toggleButton.setLocalText(enabled ? R.string.disable : R.string.enable);
    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped.
        if (ClickThrottle.isDoubleTap()) {
            return;
        }
        if (toggleButton == view) {
            // Report code 0 means the schedule was just enabled and 1 means disabled. Power
            // reports under 12113 and time under 12114. The screen then finishes.
            enabled = !enabled;
            refreshToggleText();
            if (mode == 0) {
                int reportCode = 1;
                if (enabled) {
                    SmartModeUtils.setModeOpen(SmartModeUtils.SmartModeType.POWER);
                    reportCode = 0;
                } else {
                    SmartModeUtils.closeMode(SmartModeUtils.SmartModeType.POWER);
                }
                StatsReporter.report(12113, reportCode);
            } else if (mode == 1) {
                int reportCode = 1;
                if (enabled) {
                    SmartModeUtils.setModeOpen(SmartModeUtils.SmartModeType.TIME);
                    reportCode = 0;
                } else {
                    SmartModeUtils.closeMode(SmartModeUtils.SmartModeType.TIME);
                }
                StatsReporter.report(12114, reportCode);
            }
            finish();
            return;
        }
        // Row taps need the picker, which exists only after mode items have loaded.
        if (modePicker == null) {
            return;
        }
        // Only one pair of rows exists for a given mode, so each branch null-checks its row before
        // comparing.
        if (duringTimeItem != null && view == duringTimeItem.container) {
            modePicker.show(duringTimeMode);
            selectedItem = duringTimeItem;
        } else if (afterTimeItem != null && view == afterTimeItem.container) {
            modePicker.show(afterTimeMode);
            selectedItem = afterTimeItem;
        } else if (higherPowerItem != null && view == higherPowerItem.container) {
            modePicker.show(higherPowerMode);
            selectedItem = higherPowerItem;
        } else if (lowerPowerItem != null && view == lowerPowerItem.container) {
            modePicker.show(lowerPowerMode);
            selectedItem = lowerPowerItem;
        }
    }

    @Override
    public void onTimeChanged(TimePickerView view, int hours, int minutes) {
        // Each change cancels the pending message of its kind and posts a new one in 200 ms, so
        // turning a picker saves only the value it rests on for 200 ms. Start and end are
        // debounced independently.
        Pair<Integer, Integer> pair = new Pair<>(hours, minutes);
        if (view == startTimePicker) {
            handler.removeMessages(WHAT_START_CHANGED);
            handler.sendMessageDelayed(handler.obtainMessage(WHAT_START_CHANGED, pair), 200);
        } else if (view == endTimePicker) {
            handler.removeMessages(WHAT_END_CHANGED);
            handler.sendMessageDelayed(handler.obtainMessage(WHAT_END_CHANGED, pair), 200);
        }
    }

    private static final int WHAT_START_CHANGED = 0x001;

    private static final int WHAT_END_CHANGED = 0x002;

    @Override
    protected void handleMessage(Message msg) {
        // Saves the debounced times. The instanceof check skips messages whose obj is not a Pair.
        super.handleMessage(msg);
        Object obj = msg.obj;
        switch (msg.what) {
            case WHAT_START_CHANGED:
                if (obj instanceof Pair) {
                    Pair<Integer, Integer> pair = (Pair) obj;
                    SmartModeUtils.setStartTime(context, pair.first, pair.second);
                }
                break;

            case WHAT_END_CHANGED:
                if (obj instanceof Pair) {
                    Pair<Integer, Integer> pair = (Pair) obj;
                    SmartModeUtils.setEndTime(context, pair.first, pair.second);
                }
                break;
        }
    }

}
