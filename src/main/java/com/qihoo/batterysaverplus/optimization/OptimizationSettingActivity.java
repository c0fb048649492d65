/*
 * Lets the user turn automatic optimization on or off and choose a trigger threshold for each of
 * four actions: memory boost, junk cleanup, battery saving by running-app count, and cooling by
 * phone temperature. onCreate reports the launch source and then calls initViews, which loads the
 * switch state and the four thresholds from OptimizationConfig and fills the summary labels.
 * Tapping a row reports a stats event and opens a single-choice dialog that works on the matching
 * int field. Tapping an option overwrites that field, and Submit writes it to SharedPref and
 * refreshes the label. A threshold of -1 means that action is off and shows the close-optimization
 * text.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.widget.CheckBoxPreference;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.security.opti.app.LockScreenHelper;
import com.qihoo.security.widget.dialog.CustomDialog;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * 智能加速模式 设置
 */
public class OptimizationSettingActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Auto-optimize switch; its change listener is attached only after the initial state is set in
	 * initViews.
	 */
	CheckBoxPreference autoSwitch;
	/**
	 * Application context used by the dialog submit handlers for their SharedPref writes.
	 */
	private android.content.Context appContext;
	
	/**
	 * Current thresholds, shared by initViews, each dialog's option listener (which overwrites
	 * them on tap) and its submit handler (which persists them); -1 means the action is off.
	 */
	int boostValue;
	int cleanupValue;
	int saveBatteryValue;
	int coolingValue;
	
	/**
	 * Tappable rows; onClick tells them apart by reference identity.
	 */
	private View buttonBoost;
	private View buttonCleanup;
	private View buttonSaveBattery;
	private View buttonCooling;
	/**
	 * Summary labels showing each threshold, rewritten by the matching dialog's submit handler.
	 */
	private LocaleTextView textBoost;
	private LocaleTextView textCleanup;
	private LocaleTextView textSaveBattery;
	private LocaleTextView textCooling;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be inflated before initViews, because every findViewById there depends
		// on it.
		setContentView(R.layout.layout_optimization_setting);
		
		appContext = getApplicationContext();
		
		setActionBarTitle(R.string.smart_optimization_smart_optimization);
		
		reportFrom();
		
		initViews();
	}
	
	/**
	 * Reports the launch source from the intent's "from" extra, using 2 when the extra is absent;
	 * a null intent reports nothing.
	 */
	private void reportFrom() {
		//统计来源
		Intent intent = getIntent();
		if(intent != null){
			StatsReporter.reportValue(20734, intent.getIntExtra("from", 2));
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reports the source again each time an existing instance receives a new intent.
		reportFrom();
	}
	
	private void initViews() {
		boolean enable = OptimizationConfig.shouldAutoOptimize();
		
		buttonBoost = findViewById(R.id.button1);
		buttonCleanup = findViewById(R.id.button2);
		buttonSaveBattery = findViewById(R.id.button3);
		buttonCooling = findViewById(R.id.button4);
		
		autoSwitch = (CheckBoxPreference) findViewById(R.id.checkBox);
		// Whether auto-optimise runs (the user's choice, else the cloud rule) is shown before the
		// listener is attached. That way it neither rewrites the config nor reports a toggle event.
		autoSwitch.setChecked(enable);
		
		buttonBoost.setOnClickListener(this);
		buttonCleanup.setOnClickListener(this);
		buttonSaveBattery.setOnClickListener(this);
		buttonCooling.setOnClickListener(this);
		
		textBoost = (LocaleTextView) findViewById(R.id.buttontext1);
		textCleanup = (LocaleTextView) findViewById(R.id.buttontext2);
		textSaveBattery = (LocaleTextView) findViewById(R.id.buttontext3);
		textCooling = (LocaleTextView) findViewById(R.id.buttontext4);
		
		// On a user toggle, stores 1 or 0 and marks the switch as user-clicked before reporting
		// the on or off event.
		autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				OptimizationConfig.setSwitchOpened(isChecked ? 1 : 0);
				OptimizationConfig.setUserClickedSwitch(true);
				
				//打开智能加速模式开关
				if(isChecked){
					StatsReporter.reportEvent(20735);
				}else{//关闭
					StatsReporter.reportEvent(20736);
				}
			}
		});
		
		// Initial label values; each dialog reloads its own value from OptimizationConfig before
		// showing.
		boostValue = OptimizationConfig.getBoostValue(this);
		cleanupValue = OptimizationConfig.getCleanupValue(this);
		saveBatteryValue = OptimizationConfig.getSaveBatteryValue(this);
		coolingValue = OptimizationConfig.getCoolingValue(this);
		
		// Starts empty so a failed boost formatting leaves a blank label; the later sections reset
		// text to "" in their catch blocks instead.
		String text = "";
		try {
			// Formats the threshold into the localized template, e.g. boostValue 60 fills
			// smart_optimization_ram_more_than with "60".
			text = LockScreenHelper.getInstance().getLocalString5(R.string.smart_optimization_ram_more_than, (boostValue + ""));
		} catch (Exception e) {
		}
		
		// Checked after the try, so -1 always shows the close-optimization text, even when
		// formatting threw.
		if (Integer.valueOf(boostValue) == -1) {
			text = LockScreenHelper.getInstance().getLocalString6(R.string.smart_optimization_close_optimization);
		}
		textBoost.setText(text);
		
		try {
			text = LockScreenHelper.getInstance().getLocalString5(R.string.smart_optimization_junks_more_than,
					(cleanupValue + ""));
		} catch (Exception e) {
			text = "";
		}
		if (Integer.valueOf(cleanupValue) == -1) {
			text = LockScreenHelper.getInstance().getLocalString6(R.string.smart_optimization_close_optimization);
		}
		textCleanup.setText(text);
		
		try {
			text = LockScreenHelper.getInstance().getLocalString5(R.string.smart_optimization_more_than_apps_are_running,
					(saveBatteryValue + ""));
		} catch (Exception e) {
			text = "";
		}
		if (Integer.valueOf(saveBatteryValue) == -1) {
			text = LockScreenHelper.getInstance().getLocalString6(R.string.smart_optimization_close_optimization);
		}
		textSaveBattery.setText(text);
		
		try {
			text = LockScreenHelper.getInstance().getLocalString5(R.string.smart_optimization_phone_temperature,
					(coolingValue + ""));
		} catch (Exception e) {
			text = "";
		}
		if (Integer.valueOf(coolingValue) == -1) {
			text = LockScreenHelper.getInstance().getLocalString6(R.string.smart_optimization_close_optimization);
		}
		textCooling.setText(text);
		
	}
	
	@Override
	public void onClick(View view) {
		// Each branch reports its own event id before opening the matching dialog; clicks from any
		// other view do nothing.
		if (view == buttonBoost) {
			//智能加速_内存优化设置
			StatsReporter.reportEvent(20737);
			showBoostDialog();
		} else if (view == buttonCleanup) {
			//智能加速_垃圾清理设置
			StatsReporter.reportEvent(20738);
			showCleanupDialog();
		} else if (view == buttonSaveBattery) {
			//智能加速_省电设置
			StatsReporter.reportEvent(20739);
			showSaveBatteryDialog();
		} else if (view == buttonCooling) {
			//智能加速_降温设置
			StatsReporter.reportEvent(20740);
			showCoolingDialog();
		}
	}
	private void showBoostDialog() {
		// Reloads the stored value so the dialog starts from what is persisted, not from a
		// selection made in an earlier dialog that was cancelled.
		boostValue = OptimizationConfig.getBoostValue(this);
		
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setContentView(R.layout.layout_intelligent_acceleration_dialog_select);
		// The dialog is shown before its child views are looked up and wired.
		Utils.showDialog(dialog);
		
		final LocaleTextView btnSubmit = (LocaleTextView) dialog.findViewById(R.id.btn_submit);
		final LocaleTextView btnCancel = (LocaleTextView) dialog.findViewById(R.id.btn_cancel);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves whatever boostValue holds; if no option was tapped, the loaded value is
				// written back unchanged. Reports 0 for off and 1 otherwise.
				SharedPref.setInt(appContext, "key_optimization_intelligent_boost_value", boostValue);
				String text = LockScreenHelper.getInstance().getLocalString5(R.string.smart_optimization_ram_more_than,
						(boostValue + ""));
				if (Integer.valueOf(boostValue) == -1) {
					text = LockScreenHelper.getInstance().getLocalString6(R.string.smart_optimization_close_optimization);

					//智能加速_内存优化开关
					StatsReporter.reportValue(20741, 0L);
				}else{
					//智能加速_内存优化开关
					StatsReporter.reportValue(20741, 1L);
				}
				textBoost.setText(text);
				Utils.dismissDialog(dialog);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.dismissDialog(dialog);
			}
		});
		
		final CheckedTextView titile1 = (CheckedTextView) dialog.findViewById(R.id.list_title1);
		final CheckedTextView titile2 = (CheckedTextView) dialog.findViewById(R.id.list_title2);
		final CheckedTextView titile3 = (CheckedTextView) dialog.findViewById(R.id.list_title3);
		final CheckedTextView titile4 = (CheckedTextView) dialog.findViewById(R.id.list_title4);
		final CheckedTextView titile5 = (CheckedTextView) dialog.findViewById(R.id.list_title5);
		
		// Shared option handler that keeps one option checked: it checks only the tapped view and
		// parses its String tag, e.g. tapping titile4 with tag "70" sets boostValue to 70.
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titile1.setChecked(v == titile1);
				titile2.setChecked(v == titile2);
				titile3.setChecked(v == titile3);
				titile4.setChecked(v == titile4);
				titile5.setChecked(v == titile5);
				
				boostValue = Integer.valueOf((String) v.getTag());
			}
		};
		
		titile1.setOnClickListener(l);
		titile2.setOnClickListener(l);
		titile3.setOnClickListener(l);
		titile4.setOnClickListener(l);
		titile5.setOnClickListener(l);
		
		// Tags carry the values the handler parses: -1 for off, then 50 to 80 for RAM usage.
		titile1.setTag("-1");
		titile2.setTag("50");
		titile3.setTag("60");
		titile4.setTag("70");
		titile5.setTag("80");
		
		// Pre-checks the option matching the stored value; any other value leaves all five
		// unchecked.
		int value = Integer.valueOf(boostValue);
		if (value == 80) {
			titile5.setChecked(true);
		} else if (value == 70) {
			titile4.setChecked(true);
		} else if (value == 60) {
			titile3.setChecked(true);
		} else if (value == 50) {
			titile2.setChecked(true);
		} else if (value == -1) {
			titile1.setChecked(true);
		}
		
	}
	
	/**
	 * Same flow as the boost dialog, for the cleanup threshold under key
	 * "key_optimization_intelligent_cleanup_value".
	 */
	private void showCleanupDialog() {
		cleanupValue = OptimizationConfig.getCleanupValue(this);
		
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setContentView(R.layout.layout_intelligent_cleanup_dialog_select);
		Utils.showDialog(dialog);
		
		final LocaleTextView btnSubmit = (LocaleTextView) dialog.findViewById(R.id.btn_submit);
		final LocaleTextView btnCancel = (LocaleTextView) dialog.findViewById(R.id.btn_cancel);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Persists the chosen cleanup value and reports the on or off state, with 0
				// meaning -1 was chosen.
				SharedPref.setInt(appContext, "key_optimization_intelligent_cleanup_value", cleanupValue);
				String text = LockScreenHelper.getInstance().getLocalString5(R.string.smart_optimization_junks_more_than,
						(cleanupValue + ""));
				if (Integer.valueOf(cleanupValue) == -1) {
					text = LockScreenHelper.getInstance().getLocalString6(R.string.smart_optimization_close_optimization);
					//智能加速_垃圾清理开关
					StatsReporter.reportValue(20742, 0L);
				}else{
					//智能加速_垃圾清理开关
					StatsReporter.reportValue(20742, 1L);
				}
				textCleanup.setText(text);
				Utils.dismissDialog(dialog);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.dismissDialog(dialog);
			}
		});
		
		final CheckedTextView titile1 = (CheckedTextView) dialog.findViewById(R.id.list_title1);
		final CheckedTextView titile2 = (CheckedTextView) dialog.findViewById(R.id.list_title2);
		final CheckedTextView titile3 = (CheckedTextView) dialog.findViewById(R.id.list_title3);
		final CheckedTextView titile4 = (CheckedTextView) dialog.findViewById(R.id.list_title4);
		final CheckedTextView titile5 = (CheckedTextView) dialog.findViewById(R.id.list_title5);
		
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titile1.setChecked(v == titile1);
				titile2.setChecked(v == titile2);
				titile3.setChecked(v == titile3);
				titile4.setChecked(v == titile4);
				titile5.setChecked(v == titile5);
				
				// Parses the tapped option's tag, e.g. tag "300" sets cleanupValue to 300.
				cleanupValue = Integer.valueOf((String) v.getTag());
			}
		};
		
		titile1.setOnClickListener(l);
		titile2.setOnClickListener(l);
		titile3.setOnClickListener(l);
		titile4.setOnClickListener(l);
		titile5.setOnClickListener(l);
		
		// Cleanup options: -1 for off, then 50, 100, 300 and 500 in the junk amount.
		titile1.setTag("-1");
		titile2.setTag("50");
		titile3.setTag("100");
		titile4.setTag("300");
		titile5.setTag("500");
		
		// Pre-checks the matching option; a stored value outside these five leaves none checked.
		int value = Integer.valueOf(cleanupValue);
		if (value == 500) {
			titile5.setChecked(true);
		} else if (value == 300) {
			titile4.setChecked(true);
		} else if (value == 100) {
			titile3.setChecked(true);
		} else if (value == 50) {
			titile2.setChecked(true);
		} else if (value == -1) {
			titile1.setChecked(true);
		}
		
	}
	
	/**
	 * Same flow for the running-app count, stored under
	 * "key_optimization_intelligent_savebattery_value".
	 */
	private void showSaveBatteryDialog() {
		saveBatteryValue = OptimizationConfig.getSaveBatteryValue(this);
		
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setContentView(R.layout.layout_intelligent_prevent_dialog_select);
		Utils.showDialog(dialog);
		
		final LocaleTextView btnSubmit = (LocaleTextView) dialog.findViewById(R.id.btn_submit);
		final LocaleTextView btnCancel = (LocaleTextView) dialog.findViewById(R.id.btn_cancel);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Persists the app-count threshold; the label then shows the more-than-N-apps
				// text, or the close text for -1.
				SharedPref.setInt(appContext, "key_optimization_intelligent_savebattery_value", saveBatteryValue);
				String text = LockScreenHelper.getInstance().getLocalString5(
						R.string.smart_optimization_more_than_apps_are_running, (saveBatteryValue + ""));
				if (Integer.valueOf(saveBatteryValue) == -1) {
					text = LockScreenHelper.getInstance().getLocalString6(R.string.smart_optimization_close_optimization);
					//智能加速_省电开关
					StatsReporter.reportValue(20743, 0L);
				}else{
					//智能加速_省电开关
					StatsReporter.reportValue(20743, 1L);
				}
				textSaveBattery.setText(text);
				Utils.dismissDialog(dialog);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.dismissDialog(dialog);
			}
		});
		
		final CheckedTextView titile1 = (CheckedTextView) dialog.findViewById(R.id.list_title1);
		final CheckedTextView titile2 = (CheckedTextView) dialog.findViewById(R.id.list_title2);
		final CheckedTextView titile3 = (CheckedTextView) dialog.findViewById(R.id.list_title3);
		final CheckedTextView titile4 = (CheckedTextView) dialog.findViewById(R.id.list_title4);
		final CheckedTextView titile5 = (CheckedTextView) dialog.findViewById(R.id.list_title5);
		
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titile1.setChecked(v == titile1);
				titile2.setChecked(v == titile2);
				titile3.setChecked(v == titile3);
				titile4.setChecked(v == titile4);
				titile5.setChecked(v == titile5);
				
				saveBatteryValue = Integer.valueOf((String) v.getTag());
			}
		};
		
		titile1.setOnClickListener(l);
		titile2.setOnClickListener(l);
		titile3.setOnClickListener(l);
		titile4.setOnClickListener(l);
		titile5.setOnClickListener(l);
		
		// App-count options: -1 for off, then 5, 10, 15 and 20 running apps.
		titile1.setTag("-1");
		titile2.setTag("5");
		titile3.setTag("10");
		titile4.setTag("15");
		titile5.setTag("20");
		
		// Pre-checks the matching option; for example, a stored 15 checks titile4.
		int value = Integer.valueOf(saveBatteryValue);
		if (value == 20) {
			titile5.setChecked(true);
		} else if (value == 15) {
			titile4.setChecked(true);
		} else if (value == 10) {
			titile3.setChecked(true);
		} else if (value == 5) {
			titile2.setChecked(true);
		} else if (value == -1) {
			titile1.setChecked(true);
		}
		
	}
	
	/**
	 * Same flow for the temperature threshold, but with four options instead of five.
	 */
	private void showCoolingDialog() {
		coolingValue = OptimizationConfig.getCoolingValue(this);
		
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setContentView(R.layout.layout_intelligent_cooling_dialog_select);
		Utils.showDialog(dialog);
		
		final LocaleTextView btnSubmit = (LocaleTextView) dialog.findViewById(R.id.btn_submit);
		final LocaleTextView btnCancel = (LocaleTextView) dialog.findViewById(R.id.btn_cancel);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Persists the temperature threshold under
				// "key_optimization_intelligent_cooling_value" and reports 0 for off, 1 otherwise.
				SharedPref.setInt(appContext, "key_optimization_intelligent_cooling_value", coolingValue);
				String text = LockScreenHelper.getInstance().getLocalString5(R.string.smart_optimization_phone_temperature,
						(coolingValue + ""));
				if (Integer.valueOf(coolingValue) == -1) {
					text = LockScreenHelper.getInstance().getLocalString6(R.string.smart_optimization_close_optimization);
					//智能加速_降温开关
					StatsReporter.reportValue(20744, 0L);
				}else{
					//智能加速_降温开关
					StatsReporter.reportValue(20744, 1L);
				}
				textCooling.setText(text);
				Utils.dismissDialog(dialog);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.dismissDialog(dialog);
			}
		});
		
		final CheckedTextView titile1 = (CheckedTextView) dialog.findViewById(R.id.list_title1);
		final CheckedTextView titile2 = (CheckedTextView) dialog.findViewById(R.id.list_title2);
		final CheckedTextView titile3 = (CheckedTextView) dialog.findViewById(R.id.list_title3);
		final CheckedTextView titile4 = (CheckedTextView) dialog.findViewById(R.id.list_title4);
		
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titile1.setChecked(v == titile1);
				titile2.setChecked(v == titile2);
				titile3.setChecked(v == titile3);
				titile4.setChecked(v == titile4);
				
				// Parses the tapped option's tag, e.g. tag "30" sets coolingValue to 30.
				coolingValue = Integer.valueOf((String) v.getTag());
			}
		};
		
		titile1.setOnClickListener(l);
		titile2.setOnClickListener(l);
		titile3.setOnClickListener(l);
		titile4.setOnClickListener(l);
		
		// Temperature options: -1 for off, then 25, 30 and 40.
		titile1.setTag("-1");
		titile2.setTag("25");
		titile3.setTag("30");
		titile4.setTag("40");
		
		// Pre-checks the matching option; any other stored value leaves all four unchecked.
		int value = Integer.valueOf(coolingValue);
		if (value == 40) {
			titile4.setChecked(true);
		} else if (value == 30) {
			titile3.setChecked(true);
		} else if (value == 25) {
			titile2.setChecked(true);
		} else if (value == -1) {
			titile1.setChecked(true);
		}
		
	}
	
}
