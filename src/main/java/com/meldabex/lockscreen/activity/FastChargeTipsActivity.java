/*
 * Shows a dialog-style prompt that offers to turn on fast charging, and records how often the
 * prompt has been shown. onCreate builds the view, reads the shared Charge from
 * ScreenChargingHelper to report whether the charger is AC, then starts a 2-second timer. The
 * display count is raised and the last-display time stored only if that timer fires. Tapping the
 * button sets the fast-charge flags, opens the battery charging screen and finishes; a touch down
 * outside the window also finishes. If the activity is destroyed within 2 seconds, onDestroy
 * cancels the timer and instead stores a last-display time moved back by DELAY_THREE_TIME.
 */
package com.meldabex.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.meldabex.lockscreen.Charge;
import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.report.LockScreenReport;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.util.AppUtils;
import com.meldabex.lockscreen.util.FastDoubleClickUtils;
import com.meldabex.lockscreen.util.IntentSkip;
import com.meldabex.lockscreen.util.LockScreenSharedPref;

public class FastChargeTipsActivity extends BaseActivity
{
	private static final String TAG = "FastChargeTipsActivity";
	private static final boolean DEBUG = BaseActivity.DEBUG;

	private Context mContext;
	private Button mDialogButtons;

	private Charge charge;

	/**
	 * Set in onCreate and compared in onDestroy to tell whether the dialog stayed up for 2
	 * seconds.
	 */
	private long startTime;
	//当Dialog弹出后等2s钟，没消失的话才记一次弹出次数，否则不记
	private Handler handler;
	private Runnable runnable;
	/**
	 * This is 345600000 ms, which is 96 hours; onDestroy subtracts it from the current time.
	 */
	private long DELAY_THREE_TIME = 345600000L;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView, since the framework rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_game_shortcut);

		mContext = getApplicationContext();

		initView();

		// Reuses the helper's shared Charge object; getCharge receives it and this activity before
		// its charging type is read below.
		charge = ScreenChargingHelper.getInstance().charge;
		ScreenChargingHelper.getCharge(this,charge);

		if(Charge.ChargingType.AC==charge.getChargingType())
			LockScreenReport.dbLog(31041,0L);
		else
			LockScreenReport.dbLog(31041,1L);

		LockScreenReport.dbLog(31013);

		startTime=System.currentTimeMillis();
		setDisplayDialogTimes();
	}

	private void setDisplayDialogTimes(){
		handler=new Handler();
		runnable=new Runnable() {
			@Override
			public void run() {
				// Read-modify-write of the count: a stored 0, or no value, becomes 1 on the first
				// display that lasts 2 seconds.
				int LastTimes=LockScreenSharedPref.getInt(mContext, "fast_charge_guide_dialog_display_times",0)+1;
				LockScreenSharedPref.setInt(mContext, "fast_charge_guide_dialog_display_times", LastTimes);
				LockScreenSharedPref.setLong(mContext, "smart_lock_app_internal_guide_dialog_last_display_time", System.currentTimeMillis());
			}
		};
		handler.postDelayed(runnable, 2000);
	}

	private void initView() {

		View dialogContainer = findViewById(R.id.dialog_container);
		mDialogButtons = (Button) findViewById(R.id.dialog_button);
		ImageView mAppIcon = (ImageView) findViewById(R.id.app_icon);
		mAppIcon.setImageResource(LockScreenSDK.getInstance().getLockScreenHelper().getTipsIcon());

		ViewGroup.LayoutParams lp= dialogContainer.getLayoutParams();
		// The container is as wide as AppUtils.getWidth minus dip2px(60f), which leaves a margin
		// around the dialog.
		lp.width = AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, 60f);
		dialogContainer.setLayoutParams(lp);


		mDialogButtons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Ignores a repeat tap that arrives too soon, so the enable-and-navigate steps run
				// once.
				if (FastDoubleClickUtils.isFastDoubleClick()) {
					return;
				}
				ScreenChargingHelper.getInstance().setOpenFastChargeFunc(true, true);
				ScreenChargingHelper.getInstance().setUserOpenFastChargeFunc(true);
				LockScreenReport.dbLog(31014);
				IntentSkip.skipToBatteryCharging(mContext,0);
				finish();
			}
		});
	}

	/**
	 * Event coordinates are relative to the window, so a point left of or above zero, or past the
	 * decor view's size, lies outside; the scaled window touch slop widens that border, so touches
	 * just past the edge still count as inside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only an ACTION_DOWN outside the window closes the activity; every other touch is left
		// unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a dialog closed before 2 seconds from being counted.
		handler.removeCallbacks(runnable);
		// Example: if the dialog is closed after 1500 ms, the stored last-display time becomes now
		// minus 96 hours.
		if(System.currentTimeMillis()-startTime<2000){
			long LastTimes= System.currentTimeMillis()-DELAY_THREE_TIME;
			LockScreenSharedPref.setLong(mContext, "smart_lock_app_internal_guide_dialog_last_display_time", LastTimes);
		}
	}

}
