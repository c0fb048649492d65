/*
 * Base screen for app-lock pages that paints the status bar and action bar in the app-lock colour.
 * It reopens the unlock password page when the user returns to the screen, unless markSkipLock was
 * called before leaving.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;

public class AppLockBaseActivity extends BaseActivity {

    /**
     * When true, onResume opens the unlock page; onPause flips it on each pause that is not
     * skipped.
     */
    private boolean lockPending = false;
    private boolean skipLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(getResources().getColor(R.color.applock_bg_color));
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (actionBar != null) {
            setActionBarBackground(new ColorDrawable(getResources().getColor(R.color.applock_bg_color)));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 下一次 onPause 时不切换解锁状态
     */
    protected void markSkipLock() {
        skipLock = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 每次离开页面切换一次是否需要在 onResume 时打开解锁页
        if (skipLock) {
            lockPending = false;
            skipLock = false;
        } else {
            lockPending = !lockPending;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockPending) {
            AppLockNavigator.openSelfUnlockPasswordPage(context);
        }
    }
}
