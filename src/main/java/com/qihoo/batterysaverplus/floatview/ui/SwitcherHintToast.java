package com.qihoo.batterysaverplus.floatview.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.qihoo.batterysaverplus.R;

/**
 * One toast for the quick switcher's hints; a new hint replaces the one on screen.
 */
public class SwitcherHintToast {
    @SuppressLint("StaticFieldLeak")
    private static SwitcherHintToast sInstance;
    private final Context mContext;
    private Toast mToast;

    private SwitcherHintToast(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SwitcherHintToast getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SwitcherHintToast(context);
        }
        return sInstance;
    }

    public void showHint(int resId) {
        showMessage(mContext.getString(resId));
    }

    /** Names the switch and says whether it is now on or off. */
    public void showStateHint(int resId, boolean on) {
        showMessage(mContext.getString(on ? R.string.switcher_hint_on : R.string.switcher_hint_off, mContext.getString(resId)));
    }

    public void showMessage(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
