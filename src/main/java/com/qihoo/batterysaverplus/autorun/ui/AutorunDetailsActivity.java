/*
 * Shows which system broadcasts one app (package name, label and memory text taken from the
 * launching Intent) has receivers for, and lets the user stop it from starting automatically. An
 * integer status from the Intent picks one of four layouts in updateLayoutForStatus, and the list
 * rows come from PackageManager receiver queries. Tapping the action text follows one of three
 * paths, chosen by AutorunHelper's user status: force-stop in the background, open app settings
 * under a full-screen system overlay, or open the app details page with a one-time tip. A single
 * Handler runs the delayed steps (re-enabling clicks, icon animation, overlay dismissal). A
 * PACKAGE_RESTARTED receiver switches the page to its finished layout when the target package is
 * stopped.
 */
package com.qihoo.batterysaverplus.autorun.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.app.BatteryServiceConnector;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.AutorunStatus;
import com.qihoo.batterysaverplus.autorun.ViewAnimator;
import com.qihoo.batterysaverplus.autorun.service.AutorunManagerProxyService;
import com.qihoo.batterysaverplus.autorun.service.IAutorunManager;
import com.qihoo.batterysaverplus.ui.ViewFinder;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.v7.MaterialMenuDrawable;
import com.qihoo.batterysaverplus.v7.MaterialMenuView;
import com.qihoo.security.ipc.InternalServiceControl;
import com.qihoo.security.ipc.TopAppChangedWatcher;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.AppIconLoader;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AutorunDetailsActivity extends BaseActivity implements ViewAnimator.AnimationEndListener {
    private final String TAG = "AutorunDetailsActivity";

    /**
     * Message codes dispatched by handler: MSG_SHOW_STATUS_DELAYED dismisses the overlay and shows
     * the result toast, while MSG_DISMISS_OVERLAY and MSG_SHOW_SETTING dismiss it without one.
     */
    private final int MSG_ENABLE_CLICK = 1;
    private final int MSG_SET_ICON = 2;
    private final int MSG_SHOW_STATUS_DELAYED = 3;
    private final int MSG_SHOW_TIP = 4;
    private final int MSG_DISMISS_OVERLAY = 5;
    private final int MSG_SHOW_SETTING = 6;

    /**
     * Inflated in initViews and inflated again on every showOverlay; dismissOverlay removes it
     * only while it is attached to the window.
     */
    private View overlayView;
    private LinearLayout scanLayout;
    private LinearLayout doneLayout;
    private LinearLayout actionLayout;
    private LocaleTextView actionText;
    private LocaleTextView appNameText;
    private LocaleTextView overlayTitle;
    private ListView itemList;
    private ImageView appIcon;
    private ImageView overlayIcon;
    /**
     * Shared list behind the adapter: index 0 is a header text, and later entries are receiver
     * descriptions that the adapter numbers from 1.
     */
    private List<String> items;
    private Context context;
    private AutorunItemAdapter adapter;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private AppIconLoader iconLoader;
    private ViewAnimator autorunIconHelper;

    /**
     * Click gate: every button handler clears it before acting, and only MSG_ENABLE_CLICK (sent
     * 1000 ms after an action tap) sets it again. A fast double tap therefore runs the action
     * once, and after a finish tap the gate stays closed.
     */
    private boolean canInteract;
    private String appName;
    private String packageName;
    private String appMemory;

    // detail page status
    private int detailPageStatus;
    /**
     * False from showOverlay until the next onResume; while false, onKeyDown swallows the back
     * key.
     */
    private boolean resumed = false;
    /**
     * Mirrors the last value passed to setAutorunEnabled; while true, any PACKAGE_RESTARTED
     * broadcast schedules the overlay icon animation.
     */
    private boolean pendingRefresh;
    private IntentFilter packageFilter;
    private PackageRestartReceiver packageReceiver;
    /**
     * Null until autorunConnection connects and again after a disconnect, so every call through it
     * is null-checked.
     */
    private IAutorunManager autorunService;
    private View settingTipView;

    private InternalServiceControl securityService;

    /**
     * The local flag is written before the remote call, so pendingRefresh changes even when the
     * service is not bound yet; a RemoteException is swallowed and the remote state may then be
     * unchanged.
     */
    private void setAutorunEnabled(boolean enabled) {
        pendingRefresh = enabled;
        try {
            if (autorunService != null) {
                autorunService.setAutorunEnabled(enabled);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Bound in onCreate and unbound in onDestroy; the callbacks only set or clear the proxy.
     */
    ServiceConnection autorunConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            autorunService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            autorunService = IAutorunManager.AutorunManagerStub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);

        context = this;

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(WINDOW_SERVICE);
        // Defaults to -1 when the extra is absent, which matches no branch in
        // updateLayoutForStatus, so the views keep their inflated visibility.
        detailPageStatus = getIntent().getIntExtra("detail_page_status", -1);
        appName = getIntent().getStringExtra("app_name");
        packageName = getIntent().getStringExtra("pkg_name");
        appMemory = getIntent().getStringExtra("app_memory");
        canInteract = true;
        items = new ArrayList<>();

        autorunIconHelper = new ViewAnimator();
        autorunIconHelper.setEndListener(this);

        // Registered for the activity's whole lifetime and unregistered in onDestroy. The
        // "package" data scheme is needed because PACKAGE_RESTARTED intents carry a package: URI,
        // and a filter without a scheme would not match them.
        packageReceiver = new PackageRestartReceiver();
        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        Utils.bindService(getApplicationContext(), AutorunManagerProxyService.class, "com.qihoo.security.autorun.ACTION_SERVER_BINDER", autorunConnection, Context.BIND_AUTO_CREATE);

        // Order matters: initViews creates iconLoader and finds appNameText and appIcon, which
        // initList uses. The first updateLayoutForStatus call runs before the adapter exists, so
        // it skips the notify step.
        initViews();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Clears a tip left over from a trip to the app details page, then posts MSG_SHOW_SETTING
        // to dismiss any overlay 500 ms after the user returns.
        removeView(settingTipView);
        handler.sendEmptyMessageDelayed(MSG_SHOW_SETTING, 500);
    }

    @Override
    protected void onDestroy() {
        // Views added through the WindowManager are not torn down with the activity, so the
        // overlay and the tip are removed here explicitly before both services are released.
        super.onDestroy();
        if (iconLoader != null) {
            iconLoader.clearCache();
        }
        dismissOverlay(false);
        removeView(settingTipView);
        unbindAll();
        unregisterReceiver(packageReceiver);
        Utils.unbindService(TAG, context, autorunConnection);
        Utils.unbindService(TAG, context, batteryConnection);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        if (localeHost != null)
            setTitleText(stringLoader.getString(R.string.da));
    }

    /**
     * Adds one row for each listed broadcast action the target package receives, in this fixed
     * order; each check runs its own PackageManager query.
     */
    private void addReceiverItems() {
        if (hasReceiverForAction(Intent.ACTION_BOOT_COMPLETED)) {
            items.add(stringLoader.getString(R.string.cp));
        }
        if (hasReceiverForAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
            items.add(stringLoader.getString(R.string.cs));
        }
        if (hasReceiverForAction(Intent.ACTION_PACKAGE_INSTALL)) {
            items.add(stringLoader.getString(R.string.cy));
        }
        if (hasReceiverForAction(Intent.ACTION_PACKAGE_REMOVED)) {
            items.add(stringLoader.getString(R.string.d4));
        }
        if (hasReceiverForAction(Intent.ACTION_PACKAGE_CHANGED)) {
            items.add(stringLoader.getString(R.string.cq));
        }
        if (hasReceiverForAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)) {
            items.add(stringLoader.getString(R.string.cr));
        }
        if (hasReceiverForAction(Intent.ACTION_NEW_OUTGOING_CALL)) {
            items.add(stringLoader.getString(R.string.cx));
        }
        if (hasReceiverForAction(Intent.ACTION_CALL)) {
            items.add(stringLoader.getString(R.string.d1));
        }
        if (hasReceiverForAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
            items.add(stringLoader.getString(R.string.cv));
        }
        if (hasReceiverForAction(Intent.ACTION_SCREEN_ON)) {
            items.add(stringLoader.getString(R.string.d5));
        }
        if (hasReceiverForAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
            items.add(stringLoader.getString(R.string.cu));
        }
        if (hasReceiverForAction(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            items.add(stringLoader.getString(R.string.d3));
        }
        if (hasReceiverForAction(Intent.ACTION_TIME_CHANGED)) {
            items.add(stringLoader.getString(R.string.d2));
        }
        if (hasReceiverForAction(Intent.ACTION_POWER_CONNECTED)) {
            items.add(stringLoader.getString(R.string.ct));
        }
        if (hasReceiverForAction(Intent.ACTION_POWER_DISCONNECTED)) {
            items.add(stringLoader.getString(R.string.cw));
        }
    }

    /**
     * Called once from onCreate; the layout update at the end fills items for the starting status.
     */
    private void initViews() {
        overlayView = View.inflate(context, R.layout.aq, null);
        iconLoader = new AppIconLoader(getApplicationContext());
        appIcon = (ImageView) findViewById(R.id.e4);
        appNameText = (LocaleTextView) findViewById(R.id.e5);
        itemList = (ListView) findViewById(R.id.eb);
        scanLayout = (LinearLayout) findViewById(R.id.ec);
        doneLayout = (LinearLayout) findViewById(R.id.e_);
        actionLayout = (LinearLayout) findViewById(R.id.e7);
        updateLayoutForStatus(detailPageStatus);
    }

    /**
     * Bound from showOverlay. On connect it registers securityCallback with a 2000 argument so
     * that going home dismisses the overlay; registration failures are ignored.
     */
    ServiceConnection batteryConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            securityService = InternalServiceControl.Stub.asInterface(service);
            if (securityService != null) {
                try {
                    securityService.registerTopAppWatcher(securityCallback, 2000);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            securityService = null;
        }
    };

    /**
     * Marks autorun as enabled, blocks the back key, binds the home watcher, then inflates a fresh
     * overlay and attaches it. Both the arrow menu and the e8 button delay dismissal by 1000 ms
     * instead of acting at once. TYPE_SYSTEM_ALERT draws above other apps and needs the
     * system-alert-window permission; NOT_FOCUSABLE and NOT_TOUCH_MODAL pass key events and
     * outside touches to the windows beneath.
     */
    private void showOverlay() {
        setAutorunEnabled(true);
        resumed = false;
        Utils.bindService(context, BatteryPlusService.class,
                "com.qihoo.batterysaverplus.service.INTERNAL_CONTROL",
                batteryConnection, Context.BIND_AUTO_CREATE);
        overlayView = View.inflate(context.getApplicationContext(), R.layout.aq, null);
        MaterialMenuView mainMenu = (MaterialMenuView) overlayView.findViewById(R.id.h0);
        mainMenu.setState(MaterialMenuDrawable.IconState.ARROW);
        mainMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessageDelayed(MSG_DISMISS_OVERLAY, 1000);
            }
        });
        layoutParams = new LayoutParams();
        layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        overlayTitle = (LocaleTextView) overlayView.findViewById(R.id.gp);
        overlayTitle.setLocalText(stringLoader.getString(R.string.cl));
        overlayIcon = (ImageView) overlayView.findViewById(R.id.gn);
        overlayView.findViewById(R.id.e8).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessageDelayed(MSG_DISMISS_OVERLAY, 1000);
            }
        });
        windowManager.addView(overlayView, layoutParams);
    }

    /**
     * May be invoked over binder away from the main thread, so it only posts a message and touches
     * no views.
     */
    private TopAppChangedWatcher.Stub securityCallback = new TopAppChangedWatcher.Stub() {
        @Override
        public void onTopAppChanged(boolean isHome, boolean isTopBlackApp, boolean isTopAppInFav, String topPkg) throws RemoteException {
            if (isHome) {
                handler.sendEmptyMessage(MSG_DISMISS_OVERLAY);
            }
        }
    };

    /**
     * Can run repeatedly: removal and setAutorunEnabled(false) happen only while the overlay is
     * attached, but unbindAll runs every time. With result true the package notice and the toast
     * (string plus a space plus appMemory) are sent even if no overlay was showing.
     */
    private void dismissOverlay(boolean result) {
        if (overlayView != null && overlayView.getParent() != null) {
            setAutorunEnabled(false);
            windowManager.removeView(overlayView);
        }
        if (result) {
            BatteryServiceConnector.getInstance(context).notifyPackage(packageName);
            LocaleToast.getInstance().show(stringLoader.getString(R.string.d8) + " " + appMemory);
        }
        unbindAll();
    }

    /**
     * Reached through MSG_SET_ICON; when the scale-out animation ends, ViewAnimator calls onFinish
     * through the listener set in onCreate.
     */
    private void loadOverlayIcon(String packageName) {
        overlayIcon.setImageDrawable(iconLoader.getIcon(packageName, null));
        autorunIconHelper.animateScaleOut(overlayIcon);
    }

    /**
     * Status codes: 0 and 3 show the receiver list plus the action bar (3 also puts an extra line
     * above the header); 2 shows the list plus a done button; 1 shows only the scan layout. items
     * is cleared first, so status 1 leaves the list empty.
     */
    private void updateLayoutForStatus(int statusCode) {
        items.clear();
        if (statusCode == 2) {
            scanLayout.setVisibility(View.GONE);
            itemList.setVisibility(View.VISIBLE);
            items.add(stringLoader.getString(R.string.d6));
            addReceiverItems();
            // A size of 1 means only the header was added and no receivers matched; INVISIBLE
            // hides the list but keeps its layout space.
            if (items.size() <= 1) {
                itemList.setVisibility(View.INVISIBLE);
            } else {
                itemList.setVisibility(View.VISIBLE);
            }
            doneLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            doneLayout.findViewById(R.id.ea).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (canInteract) {
                        canInteract = false;
                        finish();
                    }
                }
            });
        } else if (statusCode == 0) {
            scanLayout.setVisibility(View.GONE);
            itemList.setVisibility(View.VISIBLE);
            items.add(stringLoader.getString(R.string.d6));
            addReceiverItems();
            if (items.size() <= 1) {
                itemList.setVisibility(View.INVISIBLE);
            } else {
                itemList.setVisibility(View.VISIBLE);
            }
            doneLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.findViewById(R.id.e8).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (canInteract) {
                        canInteract = false;
                        finish();
                    }
                }
            });
            actionText = (LocaleTextView) actionLayout.findViewById(R.id.e9);
            actionText.setLocalText(stringLoader.getString(R.string.d7));
            actionText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canInteract) {
                        canInteract = false;
                        handler.sendEmptyMessageDelayed(MSG_ENABLE_CLICK, 1000);
                        // ROOT shows the overlay and force-stops the app on a background task.
                        // ACCESSIBILITY shows the overlay and opens the app's settings. Any other
                        // status opens the details page without an overlay. getUserStatus is
                        // queried again for the second comparison.
                        if (AutorunStatus.UserStatus.ROOT == AutorunHelper.getUserStatus(context)) {
                            showOverlay();
                            overlayIcon.setImageDrawable(iconLoader.getIcon(packageName, null));
                            new CacheClearTask(packageName).execute(0);
                        } else if (AutorunStatus.UserStatus.ACCESSIBILITY == AutorunHelper.getUserStatus(context)) {
                            showOverlay();
                            overlayIcon.setImageDrawable(iconLoader.getIcon(packageName, null));
                            AutorunHelper.openAppSettings(context, packageName);
                        } else {
                            // Uses the same key that showSettingTip saves true under, so the tip
                            // is scheduled only until it has been shown once.
                            if (!AutorunHelper.getPackageAutorun(context, "sp_key_show_setting_tip")) {
                                handler.sendEmptyMessageDelayed(MSG_SHOW_TIP, 1000);
                            }
                            AutorunHelper.openAppDetails(context, packageName);
                        }
                    }
                }
            });
        } else if (statusCode == 1) {
            scanLayout.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.GONE);
            doneLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            doneLayout.findViewById(R.id.ea).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (canInteract) {
                        canInteract = false;
                        finish();
                    }
                }
            });
        } else if (statusCode == 3) {
            scanLayout.setVisibility(View.GONE);
            itemList.setVisibility(View.VISIBLE);
            // Same flow as status 0, but the header row joins two strings with a blank line
            // between them.
            items.add(stringLoader.getString(R.string.ca) + "\n\n" + stringLoader.getString(R.string.d6));
            addReceiverItems();
            if (items.size() <= 1) {
                itemList.setVisibility(View.INVISIBLE);
            } else {
                itemList.setVisibility(View.VISIBLE);
            }
            doneLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.findViewById(R.id.e8).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (canInteract) {
                        canInteract = false;
                        finish();
                    }
                }
            });
            actionText = (LocaleTextView) actionLayout.findViewById(R.id.e9);
            actionText.setLocalText(stringLoader.getString(R.string.d7));
            actionText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canInteract) {
                        canInteract = false;
                        handler.sendEmptyMessageDelayed(MSG_ENABLE_CLICK, 1000);
                        if (AutorunStatus.UserStatus.ROOT == AutorunHelper.getUserStatus(context)) {
                            showOverlay();
                            overlayIcon.setImageDrawable(iconLoader.getIcon(packageName, null));
                            new CacheClearTask(packageName).execute(0);
                        } else if (AutorunStatus.UserStatus.ACCESSIBILITY == AutorunHelper.getUserStatus(context)) {
                            showOverlay();
                            overlayIcon.setImageDrawable(iconLoader.getIcon(packageName, null));
                            AutorunHelper.openAppSettings(context, packageName);
                        } else {
                            if (!AutorunHelper.getPackageAutorun(context, "sp_key_show_setting_tip")) {
                                handler.sendEmptyMessageDelayed(MSG_SHOW_TIP, 1000);
                            }
                            AutorunHelper.openAppDetails(context, packageName);
                        }
                    }
                }
            });
        }
        // Null only during the first call from initViews, before initList creates the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initList() {
        appNameText.setLocalText(appName);
        appIcon.setImageDrawable(iconLoader.getIcon(packageName, null));
        adapter = new AutorunItemAdapter();
        itemList.setAdapter(adapter);
    }

    /**
     * Created during construction on the main thread, so messages run there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENABLE_CLICK) {
                canInteract = true;
            } else if (msg.what == MSG_SET_ICON) {
                loadOverlayIcon((String) msg.obj);
            } else if (msg.what == MSG_SHOW_STATUS_DELAYED) {
                dismissOverlay(true);
            } else if (msg.what == MSG_SHOW_TIP) {
                showSettingTip();
            } else if (msg.what == MSG_DISMISS_OVERLAY) {
                dismissOverlay(false);
            } else if (msg.what == MSG_SHOW_SETTING) {
                // Handled the same way as MSG_DISMISS_OVERLAY.
                dismissOverlay(false);
            }
        }
    };

    /**
     * Reads the activity's items list directly, so changes appear only after notifyDataSetChanged.
     */
    private class AutorunItemAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public AutorunItemAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the list does not rely on stable ids.
            return 0;
        }

        /**
         * Reuses convertView when given. Row 0 is shown as is; other rows get their position as a
         * prefix, so entry "X" at position 3 shows "3.X".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ap, null);
            }
            LocaleTextView itemText = (LocaleTextView) ViewFinder.findView(convertView, R.id.e5);
            if (position == 0) {
                itemText.setText(items.get(position));
            } else {
                itemText.setText(position + "." + items.get(position));
            }
            return convertView;
        }
    }

    /**
     * Runs on the main thread because it is registered without a Handler, so it may update views
     * directly.
     */
    class PackageRestartReceiver extends BroadcastReceiver {
        private final String action = "android.intent.action.PACKAGE_RESTARTED";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (action.equals(intent.getAction())) {
                // For data "package:com.example.app", the scheme-specific part is
                // "com.example.app".
                String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                if (!TextUtils.isEmpty(packageName) && packageName.equals(pkgName)) {
                    updateLayoutForStatus(2);
                }
                // Checked regardless of which package restarted.
                if (pendingRefresh) {
                    scheduleIconRefresh();
                }
            }
        }
    }

    /**
     * Posts MSG_SET_ICON for the page's package after 500 ms, which starts the icon scale-out
     * animation.
     */
    public void scheduleIconRefresh() {
        Message msg = handler.obtainMessage();
        msg.what = MSG_SET_ICON;
        msg.obj = packageName;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Runs when the icon animation ends: it starts AutorunDetailsActivity with an Intent that has
     * no extras, posts the result dismissal 1000 ms later, and switches this page to status 2.
     */
    @Override
    public void onFinish() {
        startActivity(new Intent(context, AutorunDetailsActivity.class));
        handler.sendEmptyMessageDelayed(MSG_SHOW_STATUS_DELAYED, 1000);
        updateLayoutForStatus(2);
    }

    /**
     * Collects the package names of all receivers for the action and checks whether the target
     * package is among them. Entries with empty names are skipped, so a null or empty packageName
     * never matches; a null or empty query result returns false.
     */
    private boolean hasReceiverForAction(String action) {
        PackageManager pm = getPackageManager();
        HashSet<String> autoSet = new HashSet<>();
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(new Intent(action), 0);
        if (null != infos) {
            if (infos.size() > 0) {
                for (ResolveInfo info : infos) {
                    if (info != null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
                        autoSet.add(info.activityInfo.packageName);
                    }
                }
            }
        }
        return autoSet.contains(packageName);
    }

    /**
     * Writes the shown flag before attaching the view, and any touch removes the tip. onTouch
     * returns false, so the touch is not consumed. Reassigns the layoutParams field that
     * showOverlay also uses.
     */
    private void showSettingTip() {
        settingTipView = View.inflate(context, R.layout.ax, null);
        layoutParams = new LayoutParams();
        layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        settingTipView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeView(settingTipView);
                return false;
            }
        });
        AutorunHelper.saveBoolean(context, "sp_key_show_setting_tip", true);
        windowManager.addView(settingTipView, layoutParams);
    }

    /**
     * WindowManager throws when asked to remove a view it does not hold, so only attached views
     * are removed.
     */
    private void removeView(View view) {
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
        }
    }

    /**
     * Runs from both dismissOverlay and onDestroy. unbindService throws when the connection is not
     * bound, so each step swallows its exception.
     */
    private void unbindAll() {
        try {
            if (securityService != null) {
                securityService.unregisterTopAppWatcher(securityCallback);
            }
        } catch (Exception e) {
        }
        try {
            context.unbindService(batteryConnection);
        } catch (Exception e) {
        }
    }

    /**
     * While the overlay flow is active (resumed false), back presses are consumed and ignored.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !resumed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Integer arguments are passed along but never read, and the result is always null.
     */
    public class CacheClearTask extends AsyncTask<Integer, Void, String> {
        private final String packageName;

        CacheClearTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        protected String doInBackground(Integer... highSpeed) {
            return clearCache(highSpeed);
        }

        protected String clearCache(Integer... boost) {
            // Runs on the AsyncTask worker thread, keeping the force-stop off the main thread.
            AppConfig.forceStop(context, packageName, 0);
            return null;
        }

        /**
         * Runs on the main thread after the force-stop and posts MSG_SET_ICON 100 ms later.
         */
        @Override
        protected void onPostExecute(String result) {
            sendRefreshMessage(result);
        }

        protected void sendRefreshMessage(String result) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_SET_ICON;
            msg.obj = AutorunDetailsActivity.this.packageName;
            handler.sendMessageDelayed(msg, 100);
        }
    }

}
