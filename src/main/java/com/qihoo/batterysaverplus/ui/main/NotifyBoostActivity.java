package com.qihoo.batterysaverplus.ui.main;

import com.qihoo.batterysaverplus.ui.main.widget.BoostToastActivity;

/**
 * The boost that a tap on the main notification opens (click type 1): the boost toast, which
 * scans the running processes, spins, posts the result and finishes.
 */
public class NotifyBoostActivity extends BoostToastActivity {
}
