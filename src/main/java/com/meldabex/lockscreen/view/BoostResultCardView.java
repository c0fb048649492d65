/*
 * Shows a boost result card: the saved-time text, the number of killed apps and up to ten app
 * icons for the given package list. flushView assigns each package an icon slot by its list
 * position and starts one background thread per package to fetch its icon from the lock screen
 * booster. Each thread posts a package/drawable pair to a handler bound to the main looper, and
 * handleMessage sets the drawable on the view registered for that package. Detaching clears that
 * registry, so icons arriving afterwards are dropped.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.remaintime.StaticHandler;
import com.meldabex.lockscreen.sdk.ILockScreenBooster;
import com.meldabex.lockscreen.sdk.LockScreenSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoostResultCardView extends LinearLayout implements StaticHandler.MessageHandler {

	private static final String TAG = "BoostResultCardView";
	private List<String> mDataList;
	private String time;
	private TextView saveTime, killApps;
	private ImageView appIcon, appIcon1, appIcon2, appIcon3, appIcon4, appIcon5, appIcon6, appIcon7, appIcon8, appIcon9;
	private List<ImageView> appIconList;
	private ILockScreenBooster mLockScreenBooster;
	private StaticHandler staticHandler;
	/**
	 * Filled by flushView and read by handleMessage; packages without an icon slot are never
	 * added.
	 */
	private Map<String, ImageView> pkgViews = new HashMap<>();

	public BoostResultCardView(Context context, List<String> dataList) {
		super(context);
		this.mDataList = dataList;
		mLockScreenBooster = LockScreenSDK.getInstance().getLockScreenBooster();
		View.inflate(context, R.layout.boost_result_card_view, this);
		// Bound to the main looper so that handleMessage runs on the UI thread, where views may be
		// changed.
		staticHandler = new StaticHandler(this, Looper.getMainLooper());
		initView();
	}

	private void initView() {
		time = ScreenChargingHelper.getInstance().getBoostedStr();
		saveTime = (TextView) this.findViewById(R.id.save_time);
		killApps = (TextView) this.findViewById(R.id.kill_apps);
		appIcon = (ImageView) this.findViewById(R.id.app_icon);
		appIcon1 = (ImageView) this.findViewById(R.id.app_icon1);
		appIcon2 = (ImageView) this.findViewById(R.id.app_icon2);
		appIcon3 = (ImageView) this.findViewById(R.id.app_icon3);
		appIcon4 = (ImageView) this.findViewById(R.id.app_icon4);
		appIcon5 = (ImageView) this.findViewById(R.id.app_icon5);
		appIcon6 = (ImageView) this.findViewById(R.id.app_icon6);
		appIcon7 = (ImageView) this.findViewById(R.id.app_icon7);
		appIcon8 = (ImageView) this.findViewById(R.id.app_icon8);
		appIcon9 = (ImageView) this.findViewById(R.id.app_icon9);
		// The order of these adds sets slot order: the first package goes to app_icon, the tenth
		// to app_icon9.
		appIconList = new ArrayList<ImageView>();
		appIconList.add(appIcon);
		appIconList.add(appIcon1);
		appIconList.add(appIcon2);
		appIconList.add(appIcon3);
		appIconList.add(appIcon4);
		appIconList.add(appIcon5);
		appIconList.add(appIcon6);
		appIconList.add(appIcon7);
		appIconList.add(appIcon8);
		appIconList.add(appIcon9);
		flushView();
	}

	private void flushView() {
		saveTime.setText(String.format(getResources().getString(R.string.charge_save_time), time));
		// With an empty list the kill-apps text and all icons keep their layout defaults.
		if (mDataList.size() != 0 && !mDataList.isEmpty()) {
			killApps.setText(String.format(getResources().getString(R.string.charging_kill_apps), mDataList.size()));
			killApps.setVisibility(View.VISIBLE);

			for (final String pkg : mDataList) {
				// The slot is the package's position in the list. Positions from 10 up have no
				// view and are skipped, so no icon is loaded for them.
				int index = mDataList.indexOf(pkg);
				if (index >= appIconList.size()) {
					continue;
				}
				ImageView iconImg = appIconList.get(index);
				iconImg.setTag(pkg);
				pkgViews.put(pkg, iconImg);
				asyncLoadDrawable(pkg);
				iconImg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The icon lookup runs off the UI thread, and its result is handed back as a message with what
	 * 0 carrying a package/drawable Pair.
	 */
	private void asyncLoadDrawable(final String pkg) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Drawable drawable = mLockScreenBooster.getPkgDrawable(pkg);
				Pair<String, Drawable> pair = new Pair<String, Drawable>(pkg, drawable);
				staticHandler.sendMessage(staticHandler.obtainMessage(0, pair));
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages whose object is not a Pair are ignored.
		if (msg.obj instanceof Pair) {
			Pair<String, Drawable> pair = (Pair<String, Drawable>) msg.obj;
			// Results for packages with no registered view, including any that arrive after
			// detach, are dropped here.
			if (pkgViews.containsKey(pair.first)) {
				pkgViews.get(pair.first).setImageDrawable(pair.second);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops late background results from setting drawables on views that are no longer shown.
		pkgViews.clear();
	}

}
