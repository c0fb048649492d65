/*
 * App-lock settings screen. Three rows open the relock-time dialog, the passcode page and the
 * security-question page, and two check boxes store the track and vibration flags. The relock time
 * is stored as the resume time. relockIndex maps the stored time to its position in the value
 * array, whose order must match the label array. Both showRelockTime and the dialog use that
 * position.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.applock.util.AppLockPrefs;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo.security.widget.dialog.DelayChoiceDialog;

/**
 * App-lock settings: when unlocked apps lock again, the pattern track, vibration, the passcode
 * and the security question.
 */
public class ApplockSettingActivity extends AppLockBaseActivity implements View.OnClickListener {

    private TextView relockValueView;
    private DelayChoiceDialog relockDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_setting);
        relockValueView = (TextView) findViewById(R.id.relock_value);
        findViewById(R.id.relock_row).setOnClickListener(this);
        findViewById(R.id.passcode_row).setOnClickListener(this);
        findViewById(R.id.question_row).setOnClickListener(this);
        CheckBox trackBox = (CheckBox) findViewById(R.id.track_check);
        // The box is checked when the track is shown, while the preference stores "hidden", so
        // both the read and the write invert the value.
        trackBox.setChecked(!AppLockPrefs.isPatternHiddenTrack(this));
        trackBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLockPrefs.setPatternHiddenTrack(ApplockSettingActivity.this, !isChecked);
            }
        });
        CheckBox vibrationBox = (CheckBox) findViewById(R.id.vibration_check);
        // As with the track box, checked means vibration is on, while the preference stores "close
        // vibration", hence the inversion both ways.
        vibrationBox.setChecked(!AppLockPrefs.isCloseVibration(this));
        vibrationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLockPrefs.setCloseVibration(ApplockSettingActivity.this, !isChecked);
            }
        });
        showRelockTime();
    }

    /**
     * Returns the position of the stored resume time in values, or 0 when no entry matches. If the
     * stored time equals values[2], the label at index 2 is shown and preselected.
     */
    private int relockIndex(int[] values) {
        long resumeTime = AppLockSettings.getResumeTime(this);
        for (int i = 0; i < values.length; i++) {
            // The int entry is widened to long for the comparison, so only an exact match counts.
            if (values[i] == resumeTime) {
                return i;
            }
        }
        return 0;
    }

    private void showRelockTime() {
        int[] values = getResources().getIntArray(R.array.applock_delay_relock_time_value);
        relockValueView.setText(getResources().getStringArray(R.array.applock_delay_relock_time)[relockIndex(values)]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relock_row) {
            showRelockDialog();
        } else if (id == R.id.passcode_row) {
            // markSkipLock is called before each navigation to a subpage; it is not called for the
            // relock dialog, which stays on this screen.
            markSkipLock();
            AppLockNavigator.openPasswordPage(this, AppLockPasswordActivity.PasscodeType.MODIFY, "", true, false);
        } else if (id == R.id.question_row) {
            markSkipLock();
            // The question page gets mode 0 when no question is stored and 1 when one exists.
            AppLockNavigator.openQuestionPage(this,
                    TextUtils.isEmpty(AppLockKeyProvider.getQuestion(this)) ? 0 : 1, true);
        }
    }

    private void showRelockDialog() {
        // final so that the confirm listener can map the selected index back to a stored value.
        final int[] values = getResources().getIntArray(R.array.applock_delay_relock_time_value);
        relockDialog = new DelayChoiceDialog(this, R.string.applock_delay_title);
        relockDialog.setItems(getResources().getStringArray(R.array.applock_delay_relock_time),
                relockIndex(values), null);
        relockDialog.setButtonText(new int[]{R.string.confirm, R.string.cancel});
        relockDialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is then recomputed from the stored time rather than from the chosen
                // index.
                AppLockConfig.getInstance().setResumeTime(values[relockDialog.getSelectedIndex()]);
                showRelockTime();
                relockDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and leaves the stored time unchanged.
                relockDialog.dismiss();
            }
        });
        relockDialog.show();
    }
}
