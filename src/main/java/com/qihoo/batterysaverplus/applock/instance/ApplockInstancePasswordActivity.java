package com.qihoo.batterysaverplus.applock.instance;

import com.qihoo.batterysaverplus.applock.ui.AppLockPasswordActivity;

/**
 * The passcode screen opened from the lock overlay over another app: the same screen in a task
 * of its own, so finishing it returns to that app.
 */
public class ApplockInstancePasswordActivity extends AppLockPasswordActivity {
}
