package com.qihoo.batterysaverplus.applock.instance;

import com.qihoo.batterysaverplus.applock.ui.ApplockQuestionActivity;

/**
 * The security-question screen opened from a passcode screen over another app: the same screen
 * in a task of its own.
 */
public class ApplockInstanceQuestionActivity extends ApplockQuestionActivity {
}
