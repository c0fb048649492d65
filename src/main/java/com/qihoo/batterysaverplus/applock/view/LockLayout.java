/*
 * Hosts one unlock input, either a pattern view or a number view, inflated into itself on demand
 * and replacing anything shown before. lockType records which show method ran last and routes
 * clearInput, setPasswordCorrect and updateHidePathAndArrow to that view. Before either show
 * method runs, lockType is 0 and those calls take the number branch, which does nothing while
 * numberLockView is null. Vibration and hidden-track settings come from AppLockPrefs, read with
 * the application context.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.meldabex.unlock.number.ApplockNumberLockView;
import com.meldabex.unlock.pattern.LockPatternView;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.AppLockPrefs;

public class LockLayout extends RelativeLayout {
    private Context appContext;
    private LockPatternView patternLockView;
    private ApplockNumberLockView numberLockView;
    private int lockType;// 1: pattern lock, 2: number lock

    public LockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAppContext();
    }

    public LockLayout(Context context) {
        super(context);
        initAppContext();
    }

    private void initAppContext() {
        // The application context is kept for preference lookups so this view does not hold on to
        // an activity.
        appContext = getContext().getApplicationContext();
    }

    public void showPatternLock(LockPatternView.OnPatternListener onPatternListener) {
        lockType = 1;

        // Clearing first leaves exactly one lock view inside this layout.
        this.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.applock_result_lock_pattern, this);

        patternLockView = (LockPatternView) findViewById(R.id.pattern_lock_view);

        // Must run after lockType is set to 1, because it returns early for any other value.
        updateHidePathAndArrow();

        patternLockView.setOnPatternListener(onPatternListener);
        patternLockView.setPasscodeType(true);

        // setVibrationStates(true) is called only when the close-vibration preference is set;
        // otherwise the view's own default stays.
        if (AppLockPrefs.isCloseVibration(appContext)) {
            patternLockView.setVibrationStates(true);
        }
    }

    public void showNumberLock(ApplockNumberLockView.OnPinNumberListener onPinNumberListener) {
        lockType = 2;

        // Removing children detaches any pattern view, but patternLockView still points to it;
        // lockType 2 keeps it unused.
        this.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.applock_result_lock_number, this);

        numberLockView = (ApplockNumberLockView) findViewById(R.id.number_lock_view);
        numberLockView.setIndication(
                R.mipmap.applock_ic_circular_normal,
                R.mipmap.applock_ic_circular_press,
                R.mipmap.applock_ic_delete);
        numberLockView.setVisibility(View.VISIBLE);
        numberLockView.setNumbersColor(0xFFFFFFFF);
        numberLockView.setOnPinNumberListener(onPinNumberListener);
        numberLockView.setPasscodeType(true);
        if (AppLockPrefs.isCloseVibration(appContext)) {
            numberLockView.setVibrationStates(true);
        }
    }

    public void updateHidePathAndArrow() {
        // No-op unless the pattern view is the one currently shown.
        if (lockType != 1 || patternLockView == null) {
            return;
        }
        // The path is hidden exactly when the hidden-track preference is false.
        patternLockView.setHidePathAndArrow(!AppLockPrefs.isPatternHiddenTrack(appContext));
    }

    public void clearInput() {
        if (lockType == 1) {
            if (patternLockView != null) {
                patternLockView.clearPattern();
                // Shake feedback with argument 300 plays only when vibration has not been turned
                // off.
                if (!AppLockPrefs.isCloseVibration(appContext)) {
                    patternLockView.shock(300);
                }
                patternLockView.setTouchedColor(Color.parseColor("#FAFAFA"));
            }
        } else {
            if (numberLockView != null) {
                numberLockView.clearNumbers();
            }
        }
    }

    public void setPasswordCorrect(boolean correct) {
        if (lockType == 1) {
            if (patternLockView != null) {
                patternLockView.setCorrectness(correct);
            }
        } else {
            if (numberLockView != null) {
                numberLockView.setPaswdCorrect(correct);
            }
        }
    }
}
