/*
 * Base activity whose only addition is the DEBUG flag, fixed at false.
 */
package com.meldabex.lockscreen.activity;

import android.app.Activity;

public class BaseActivity extends Activity
{
	public static final boolean DEBUG = false;
}
