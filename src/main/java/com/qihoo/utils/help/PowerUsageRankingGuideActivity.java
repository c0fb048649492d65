/*
 * Shows a dialog listing up to three apps from a power usage ranking request and lets the user
 * save them through GuideManager. onCreate reports a stats event and shows dialog id 1;
 * onCreateDialog builds it and fills itemLayouts with three row layouts. Only after that does the
 * data request start. The callback copies the response into usageList, fills as many rows as both
 * lists allow, and records each filled package in shownPackages, which the save button hands over.
 * An empty ranking, a failed request and every dialog exit finish the activity.
 */
package com.qihoo.utils.help;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.batterysaverplus.BaseSimpleActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageInfo;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

public class PowerUsageRankingGuideActivity extends BaseSimpleActivity {
	private PackageManager packageManager;
	
	/**
	 * Cleared and refilled on each successful response.
	 */
	private List<PowerUsageInfo> usageList = new ArrayList<PowerUsageInfo>();
	/**
	 * Three rows in linear1 to linear3 order; each row is expected to hold the icon at child 0 and
	 * the name at child 1.
	 */
	private List<LinearLayout> itemLayouts = new ArrayList<LinearLayout>();
	/**
	 * Packages actually displayed, in row order; the save button passes this list, not usageList.
	 */
	private List<String> shownPackages = new ArrayList<String>();

	private void requestUsageData() {
		PowerUsageDataRequestBean req = new PowerUsageDataRequestBean();
		// The timeout is in milliseconds, so 10 * 1000 gives ten seconds.
		req.setRequestTimeOut(10 * 1000);
		DataRequestHelper.requestData(req, new DataCallBack() {
			@Override
			public void onSuccess(DataResponse response) {
				handleResponse((PowerUsageDataResponseBean)response);
			}
			public void handleResponse(PowerUsageDataResponseBean dataResponse) {
				// An empty ranking closes the activity rather than showing blank rows.
				if (dataResponse.powerUsageList.isEmpty()) {
					finish();
					return;
				}
				
				usageList.clear();
				usageList.addAll(dataResponse.powerUsageList);
				// Without rows there is nothing to fill; the data stays in usageList.
				if (itemLayouts == null || itemLayouts.isEmpty()) {
					return;
				}
				// count is min(entries, rows). For example, 5 entries and 3 rows fill 3 rows,
				// while 2 entries fill rows 1 and 2 and leave row 3 as laid out.
				int count = usageList.size() >= itemLayouts.size() ? itemLayouts.size() : usageList.size();
				for (int i = 0; i < count; i++) {
					try {
						LinearLayout tempLayout = itemLayouts.get(i);
						if (tempLayout != null) {
							// The row is made visible before the entry is checked, so an entry
							// without package info shows the row with its icon and name unset and
							// adds nothing to shownPackages.
							tempLayout.setVisibility(View.VISIBLE);
							
				            RemoteImageView appIconView = (RemoteImageView) tempLayout.getChildAt(0);
				            LocaleTextView appName = (LocaleTextView )tempLayout.getChildAt(1);
							
				            ApplicationInfo appInfo = usageList.get(i).applicationInfo;
				            if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)) {
				                continue;
				            }
				            shownPackages.add(appInfo.packageName);
				            if (appIconView != null) {
				                appIconView.setImagePackageName(appInfo.packageName, R.mipmap.app_icon);
				            }
				            if (appName != null) {
								// The label comes from the PackageManager obtained in onCreate.
								appName.setLocalText(appInfo.loadLabel(packageManager));
							}
						}
					}catch (Exception e) {
						
					}
				}
			}
			@Override
			public void onFailure(DataError err) {
				// A failed or timed-out request closes the activity.
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageManager = getPackageManager();

		StatsReporter.reportEvent(10030);
		// showDialog calls onCreateDialog on first use, so itemLayouts is filled before
		// requestUsageData starts. If the request ran first, a response arriving before the rows
		// exist would hit the early return in handleResponse.
		showDialog(1);
		requestUsageData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			return createDialog();
		}
		return super.onCreateDialog(id);
	}

	private Dialog createDialog() {
		final CommonDialog dialog = new CommonDialog(this);
		dialog.setContentLayout(R.layout.power_usage_ranking_activity);
		dialog.setDialogIcon(R.mipmap.power_usage_title_icon);
		dialog.getDialogView().getDialogTitle().setTextSize(16f);
		dialog.setDialogTitle(R.string.power_usage_alert_title);
		dialog.setCancelable(true);
		dialog.setButtonTextColor(getResources().getColor(R.color.c_009688));
		dialog.setButtonText(new int[] { R.string.main_save });
		dialog.setButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This guide passes 1 as the first argument, along with only the packages shown.
				GuideManager.getInstance().handleSave(1, shownPackages);
				Utils.dismissDialog(dialog);
				finish();
			}
		});
		// Any dismissal also finishes the activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Back is always consumed; the dialog and activity close only when
				// ClickThrottle.isDoubleTap returns false.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(!ClickThrottle.isDoubleTap()){	                		
						Utils.dismissDialog(dialog);
						finish();
					}
					return true;
				}
				// The search key is swallowed; other keys get default handling.
				if(keyCode == KeyEvent.KEYCODE_SEARCH){
					return true;
				}
				return false;
			}
		});
		ViewGroup container = dialog.getDialogView().getContentView();
		// The add order fixes which ranking entry each row shows: entry 0 goes in linear1.
		itemLayouts.add((LinearLayout)container.findViewById(R.id.linear1));
		itemLayouts.add((LinearLayout)container.findViewById(R.id.linear2));
		itemLayouts.add((LinearLayout)container.findViewById(R.id.linear3));
		return dialog;
	}
}
