package com.qihoo.batterysaverplus.base;

import android.content.BroadcastReceiver;

/**
 * 系统广播或应用内部广播的基类
 *
 */

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
