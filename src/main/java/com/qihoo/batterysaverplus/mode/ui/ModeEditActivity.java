/*
 * Edits one mode item that arrives in the launching intent under "key_mode_item": initViews looks
 * up the field views, then bindModeData fills them from the item and wires the save button.
 * Plus-type items hide the name, vibrate, WiFi, Bluetooth and data fields, while other types hide
 * the plus-boost switch. Saving first fetches every mode item in the background to check that the
 * new name is unique, and it saves even when that fetch fails. saveMode copies the field values
 * back into the item, stores it, re-applies it if it is the active mode, and finishes with
 * "key_is_add" echoed from the launching intent.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.meldabex.widget.Switch;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModePrefs;
import com.qihoo.batterysaverplus.mode.ModeFormatUtils;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.bean.ModeType;
import com.qihoo.batterysaverplus.mode.ui.view.ModeFieldEditTextView;
import com.qihoo.batterysaverplus.mode.ui.view.ModeFieldSpinnerView;
import com.qihoo.batterysaverplus.mode.ui.view.ModeFieldSwitchView;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.meldabex.widget.material.MaterialRippleTextView;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.List;

/**
 * 模式编辑Activity
 *
 */
public class ModeEditActivity extends BaseActivity {

    /**
     * Used as the request code by ModeListFragment and also passed to setResult as the result
     * code.
     */
    public static int EDIT_REQUEST_CODE = 111;

    /**
     * Stays null when the intent or its extra is missing; bindModeData then returns before the
     * save listener is attached, so nothing can be saved.
     */
    private ModeItem modeItem;

    /**
     * Follows the switch while the screen is open but is written to ModePrefs only in saveMode, so
     * leaving without saving keeps the stored value.
     */
    private boolean isPlusBoostOn;

    private View plusBoostLayout;
    private Switch plusBoostSwitch;
    private ModeFieldEditTextView nameField;
    private ModeFieldSpinnerView brightnessField;
    private ModeFieldSpinnerView screenTimeoutField;
    private ModeFieldSwitchView vibrateField;
    private ModeFieldSwitchView wifiField;
    private ModeFieldSwitchView bluetoothField;
    private ModeFieldSwitchView dataField;
    private ModeFieldSwitchView syncField;
    private ModeFieldSwitchView hapticField;
    private MaterialRippleTextView saveButton;

    /**
     * Choices offered by the brightness spinner; each entry, -1 included, is shown through
     * ModeFormatUtils.formatBrightness.
     */
    private final List<Integer> brightnessOptions = java.util.Arrays.asList(new Integer[]{10, 20, 30, 40, 50, 100, -1});
    /**
     * Choices offered by the screen-timeout spinner, each shown through
     * ModeFormatUtils.formatDuration.
     */
    private final List<Integer> timeoutOptions = java.util.Arrays.asList(new Integer[]{15, 30, 60, 120, 300, 600, 1800});

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first because bindModeData writes into the views it looks up.
        initViews();
        bindModeData();
    }

    private void initViews() {
        setContentView(R.layout.activity_mode_edit);

        plusBoostLayout = findViewById(R.id.is_on_plus_mode_boost_layout);
        plusBoostSwitch = (Switch) findViewById(R.id.is_on_plus_mode_boost_switch);
        nameField = (ModeFieldEditTextView) findViewById(R.id.mode_edit_field_name);
        brightnessField = (ModeFieldSpinnerView) findViewById(R.id.mode_edit_field_screen_brightness);
        screenTimeoutField = (ModeFieldSpinnerView) findViewById(R.id.mode_edit_field_screen_timeout);
        vibrateField = (ModeFieldSwitchView) findViewById(R.id.mode_edit_field_vibrate);
        wifiField = (ModeFieldSwitchView) findViewById(R.id.mode_edit_field_WiFi);
        bluetoothField = (ModeFieldSwitchView) findViewById(R.id.mode_edit_field_blue_tooth);
        dataField = (ModeFieldSwitchView) findViewById(R.id.mode_edit_field_data);
        syncField = (ModeFieldSwitchView) findViewById(R.id.mode_edit_field_sync);
        hapticField = (ModeFieldSwitchView) findViewById(R.id.mode_edit_field_haptic_feedback);
        saveButton = (MaterialRippleTextView) findViewById(R.id.custom_button_text);
        saveButton.setText(localeManager.getString(R.string.mode_save_btn_text));

        // Only hides the data row; bindModeData still sets its value and saveMode still reads it
        // back into the item.
        if (!NetworkUtil.isGsmSupported(this)) {
            dataField.setVisibility(View.GONE);
        }

    }

    private void bindModeData() {
        Intent i = this.getIntent();
        if (i == null) {
            return;
        }
        modeItem = (ModeItem) i.getSerializableExtra("key_mode_item");
        if (modeItem == null) {
            return;
        }

        // Hidden fields are still filled and read back on save, so a Plus item keeps its stored
        // vibrate, WiFi, Bluetooth and data values unchanged.
        if(modeItem.type == ModeType.PLUS) {
            // Plus模式隐藏名称、振动、WiFi、蓝牙、数据字段
            nameField.setVisibility(View.GONE);
            vibrateField.setVisibility(View.GONE);
            wifiField.setVisibility(View.GONE);
            bluetoothField.setVisibility(View.GONE);
            dataField.setVisibility(View.GONE);
        } else {
            plusBoostLayout.setVisibility(View.GONE);
        }

        // The title shows the name as loaded and does not follow later edits.
        setActivityTitle(modeItem.getName());
        nameField.setValue(modeItem.getName());

        // One preference key is shared by all modes and defaults to true; it is loaded for every
        // type even though the switch is shown only for Plus items.
        isPlusBoostOn = ModePrefs.getBoolean("mode.key_is_on_plus_mode_boost", true);
        plusBoostSwitch.setChecked(isPlusBoostOn);
        plusBoostSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPlusBoostOn = isChecked;
            }
        });

        brightnessField.setValueToTextAdapter(new ModeFieldSpinnerView.ValueFormatter<Integer>() {
            @Override
            public String format(Integer value) {
                return ModeFormatUtils.formatBrightness(value);
            }
        });
        brightnessField.setValue(modeItem.getBR());
        brightnessField.setCheckList(brightnessOptions);

        screenTimeoutField.setValueToTextAdapter(new ModeFieldSpinnerView.ValueFormatter<Integer>() {
            @Override
            public String format(Integer value) {
                return ModeFormatUtils.formatDuration(value);
            }
        });
        screenTimeoutField.setValue(modeItem.getSCTimer());
        screenTimeoutField.setCheckList(timeoutOptions);

        vibrateField.setValue(modeItem.isVB());
        wifiField.setValue(modeItem.isWIFI());
        bluetoothField.setValue(modeItem.isBT());
        // Boolean.TRUE.equals turns a null GSM value into false, so saving stores false for such
        // an item.
        dataField.setValue(Boolean.TRUE.equals(modeItem.isGSM()));
        syncField.setValue(modeItem.isSYNC());
        hapticField.setValue(modeItem.isFB());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming here and again in saveMode means a name of only spaces is rejected and
                // surrounding spaces are never stored.
                final String name = nameField.getValue().trim();
                // 名称为空时提示
                if(TextUtils.isEmpty(name)) {
                    LocaleToast.getInstance().show(R.string.mode_field_name_toast);
                    return;
                }

                // 检测名称是否唯一
                DataRequestHelper.requestData(new ModeItemRequestBean(), new DataCallBack() {
                    @Override
                    public void onSuccess(DataResponse response) {
                        ModeItemResponseBean responseBean = (ModeItemResponseBean) response;
                        // The loop variable shadows the field, so the edited item is reached
                        // through ModeEditActivity.this; skipping the same key lets a mode keep
                        // its own name. Example: editing key A to "Work" while key B is already
                        // named "Work" shows the toast and saves nothing. The comparison is an
                        // exact, case-sensitive equals.
                        for (ModeItem modeItem: responseBean.modeItems) {
                            if(!ModeEditActivity.this.modeItem.getKey().equals(modeItem.getKey())
                                    && modeItem.getName().equals(name)) {
                                // 名称与其他模式重复
                                LocaleToast.getInstance().show(
                                        LocaleManager.getInstance().getString(R.string.mode_field_name_existed_toast));
                                return;
                            }
                        }

                        // 没有同名模式，保存
                        saveMode();
                    }

                    // Saving goes ahead on failure, so the name is then saved without the
                    // uniqueness check.
                    @Override
                    public void onFailure(DataError dataError) {
                        // 失败就也保存了吧
                        saveMode();
                    }
                });
            }
        });
    }

    private void saveMode() {
        boolean isAdd = false;

        // The flag is only passed on to the result; this activity treats new and existing items
        // the same way.
        Intent i = getIntent();
        if(i != null) {
            isAdd = i.getBooleanExtra("key_is_add", false);
        }

        // Written for every mode type; for non-Plus items the switch is hidden, so the value
        // loaded in bindModeData is written back.
        ModePrefs.putBoolean("mode.key_is_on_plus_mode_boost", isPlusBoostOn);

        modeItem.setName(nameField.getValue().trim());
        modeItem.setBR(brightnessField.getValue());
        modeItem.setSCTimer(screenTimeoutField.getValue());
        modeItem.setVB(vibrateField.getValue());
        modeItem.setWIFI(wifiField.getValue());
        modeItem.setBT(bluetoothField.getValue());
        modeItem.setGSM(dataField.getValue());
        modeItem.setSYNC(syncField.getValue());
        modeItem.setFB(hapticField.getValue());

        // The item is stored before the active-mode check, so the re-apply below uses the saved
        // values.
        ModeManager.getInstance(this).saveMode(modeItem.getMode());

        // 如果正在编辑的是当前起效模式，就更新一下
        Mode activeMode = ModeManager.getInstance(this).getActiveMode();
        if (activeMode != null && activeMode.getKey().equals(modeItem.getKey())) {
            // Re-applying puts the edited settings into effect immediately when the item being
            // edited is the running mode.
            ModeManager.getInstance(this).applyMode(modeItem.getMode());
        }

        Intent data = new Intent();
        data.putExtra("key_is_add", isAdd);
        // ModeListFragment checks only the request code and reads "key_is_add" from this intent to
        // decide whether to scroll to the end.
        setResult(EDIT_REQUEST_CODE, data);
        finish();
    }
}
