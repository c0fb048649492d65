/*
 * Shows apps ranked by their share of power use over a period, in an expandable list whose groups
 * have no children. onCreate binds to BatteryPlusService and registers a package-removal receiver.
 * Once the service connects, refreshPowerUsage requests the usage list and copies it into
 * powerUsageInfoList, which the adapter, the row click listener and the receiver all read. A row
 * tap asks the service for CPU times and starts AppDetailActivity, and a row's button passes the
 * package to AutorunHelper.openAppDetails. onDestroy undoes the receiver registration and the
 * service binding.
 */
package com.qihoo.batterysaverplus.ui.opti;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.qihoo.batterysaverplus.BaseBatteryActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriod;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageInfo;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.view.TopPiecesView;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PowerInPeriodActivity extends BaseBatteryActivity {

    private final String tag = "PowerInPeriodActivity";
    private ExpandableListView listView;
    /**
     * The same list instance is kept for the activity's life and only cleared and refilled, so the
     * adapter and listeners that read this field see each change once notifyDataSetChanged is
     * called.
     */
    private List<PowerUsageInfo> powerUsageInfoList = new ArrayList<>();
    /**
     * Lets onResume skip its first call and refresh the adapter only on later resumes.
     */
    private boolean firstResume = true;
    /**
     * Null until the service connects and again after it disconnects; refreshPowerUsage and
     * openAppDetail return early while it is null.
     */
    private IPowerUsageInPeriod powerService;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            powerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Loading starts here rather than in onCreate, because refreshPowerUsage does nothing
            // until this interface is set.
            powerService = IPowerUsageInPeriod.Stub.asInterface(service);
            refreshPowerUsage();
        }
    };

    private PowerUsageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callback above
        // then triggers the first load.
        Utils.bindService(context, BatteryPlusService.class, "PowerUsageInPeriodAction", serviceConnection, Context.BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // not match them.
        filter.addDataScheme("package");
        registerReceiver(usageReceiver, filter);
        firstResume = true;
    }

    /**
     * Does nothing without the service; otherwise it notifies the card helper, shows the loading
     * view and requests the usage list asynchronously, and the callback updates the views on
     * success or failure.
     */
    private void refreshPowerUsage() {
        if (powerService == null) {
            return;
        }
        //卡片改变通知
        CardDataHelper.getInstance().notifyChanged(CardDataHelper.ChangedEnum.CHANGED_POWER_RANK);

        loadingView.setVisibility(View.VISIBLE);
        PowerUsageDataRequestBean bean = new PowerUsageDataRequestBean();
        // The request is given a timeout of 10000.
        bean.setRequestTimeOut(10000L);
        DataRequestHelper
                .requestData(bean, new DataCallBack() {
                    @Override
                    public void onSuccess(DataResponse response) {
                        handleResponse((PowerUsageDataResponseBean) response);
                    }

                    @Override
                    public void onFailure(DataError error) {
                        // On failure, shows the empty view and reports event 21999 with the error
                        // message.
                        emptyView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        StatsReporter.report(21999, error.message, "");
                    }

                    public void handleResponse(PowerUsageDataResponseBean powerUsageDataResponseBean) {
                        // An empty result shows only the empty view; listView is not touched, so
                        // on a first load it stays GONE from initViews.
                        if (powerUsageDataResponseBean.powerUsageList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            powerUsageInfoList.clear();
                            powerUsageInfoList.addAll(powerUsageDataResponseBean.powerUsageList);
                            adapter.notifyDataSetChanged();
                            // onDataLoaded runs after the list is filled, before the loading view
                            // is hidden.
                            onDataLoaded();
                            loadingView.setVisibility(View.GONE);

                            // Reports one 11022 event per app, carrying its package name and usage
                            // rate.
                            for (PowerUsageInfo powerUsageInfo : powerUsageDataResponseBean.powerUsageList) {
                                StatsReporter.report(11022,
                                        powerUsageInfo.applicationInfo.packageName, "" + powerUsageInfo.powerUsageRate);
                            }
                        }
                    }

                });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_power_in_period);
        topLayout = findViewById(R.id.top_layout);
        topPiecesView = (TopPiecesView) findViewById(R.id.top_pieces_view);
        suggestedDesc = (LocaleTextView) findViewById(R.id.suggested_desc);
        this.suggestedDesc.setLocalText(getResources().getString(R.string.suggested_desc_power_in_period));
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);

        adapter = new PowerUsageAdapter();
        listView = ((ExpandableListView) findViewById(R.id.auto_listview));
        // Stays hidden until the first non-empty response makes it visible.
        listView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Each group is exactly one list entry, so the group position indexes the list
                // directly; returning false leaves the default group handling to
                // ExpandableListView.
                PowerUsageInfo powerUsageInfo = powerUsageInfoList.get(groupPosition);
                openAppDetail(powerUsageInfo);
                return false;
            }
        });

    }

    /**
     * Builds an AppUsageDetail from two service calls: the sys_cpu_usage key gives a system total
     * used as the denominator, and the package name gives the app's active and background times.
     */
    private void openAppDetail(PowerUsageInfo powerUsageInfo) {
        if (powerService == null) {
            return;
        }
        final ApplicationInfo applicationInfo = powerUsageInfo.applicationInfo;

        // -1 marks a time as unknown; these defaults remain if the remote call throws.
        long[] cpuTimes = new long[]{-1,-1};
        float cpuUsageSys = 0;
        try {
            cpuUsageSys = powerService.getCpuTimesForPackage("sys_cpu_usage")[0];
            cpuTimes = powerService.getCpuTimesForPackage(applicationInfo.packageName);
        } catch (RemoteException e) {
            // ignore
        }
        // A zero total also covers a RemoteException on the first call and keeps the division
        // below from using zero.
        if (cpuUsageSys == 0 || cpuTimes[0] == -1) {
            return;
        }

        String appName = String.valueOf(applicationInfo.loadLabel(getPackageManager()));
        // The long product is divided by a float, then truncated; for example, 250 * 100 / 1000.0
        // gives 25.
        int percentage = (int) (cpuTimes[0] * 100 / cpuUsageSys);
        // The background ratio is shown only when the service knows the background time and the
        // list entry has a background rate.
        boolean hasBackgroundRatio = cpuTimes[1] != -1
                && powerUsageInfo.bgPowerUsageRate != -1;
        // Integer division, so 250 becomes 2.
        long activeCpuUsageTime = cpuTimes[0] / 100;
        long backgroundCpuUsageTime = cpuTimes[1] / 100;
        // Bytes become kilobytes by integer division; TrafficStats returns -1 when unsupported,
        // which becomes 0 here.
        long uploadedTraffic = TrafficStats.getUidTxBytes(applicationInfo.uid) / 1024;
        long downloadTraffic = TrafficStats.getUidRxBytes(applicationInfo.uid) / 1024;
        AppUsageDetail appUsageDetail = new AppUsageDetail(applicationInfo.packageName, appName, percentage, activeCpuUsageTime, backgroundCpuUsageTime, uploadedTraffic, downloadTraffic, hasBackgroundRatio, powerUsageInfo.bgPowerUsageRate);
        Intent intent = new Intent(this, AppDetailActivity.class);
        intent.putExtra("appUsageDetail", appUsageDetail);
        startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.tx_e)));
        setToolbarTitle(localeHelper.getText(R.string.title_power_in_period));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the guide shown after a row's button click once the user comes back to this
        // screen.
        StopGuide.dismiss();

        // The first resume follows onCreate, when the list is still empty and loading waits for
        // the service. Later resumes rebind the visible rows, so each row reads isStopped again.
        if (firstResume) {
            firstResume = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StopGuide.dismiss();
        // Releases the receiver and service binding made in onCreate.
        unregisterReceiver(usageReceiver);
        Utils.unbindService(tag, context, serviceConnection);
    }

    /**
     * Removes the row of an uninstalled package. Updates, which send EXTRA_REPLACING as true, are
     * ignored because the app stays installed. The loop stops at the first match, so only one
     * entry per package is removed.
     */
    public BroadcastReceiver usageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (powerUsageInfoList != null && !powerUsageInfoList.isEmpty()) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                        && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    // For a package: URI, the scheme-specific part is the package name.
                    String pkg = intent.getData().getSchemeSpecificPart();
                    PowerUsageInfo remove = null;
                    for (PowerUsageInfo powerInfo : powerUsageInfoList) {
                        if (powerInfo != null) {
                            if (powerInfo.applicationInfo.packageName.equals(pkg)) {
                                remove = powerInfo;
                                break;
                            }
                        }
                    }
                    if (remove != null) {
                        powerUsageInfoList.remove(remove);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    };

    @Override
    protected int getLayoutResId() {
        // The layout is set with setContentView in initViews.
        return 0;
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void onProcessListLoaded(List<ProcessInfo> mProcesses, Map<String, ProcessCpuUsage.UsageEntry> mUsageTable) {

    }

    /**
     * Adapts powerUsageInfoList with one group per entry and no children; group ids are the
     * positions.
     */
    private class PowerUsageAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            if (powerUsageInfoList == null) {
                return 0;
            }
            return powerUsageInfoList.size();
        }


        private class ViewHolder {
            private RemoteIconView icon;
            private LocaleTextView nameView;
            private LocaleTextView descView;
            private LocaleTextView actionButtonText;
            private ProgressBar powerProgress;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return powerUsageInfoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Reuses a ViewHolder kept in the view tag. A rate below 1 shows an empty bar and the text
         * <1%. Otherwise the bar is set to the rate and coloured blue below 10, yellow from 10 to
         * 29 and orange from 30. For example, a rate of 15 gives a yellow bar and 15%.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder h = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_child_period_power, parent, false);
                h = new ViewHolder();
                h.icon = ((RemoteIconView) convertView.findViewById(R.id.app_icon));
                h.nameView = ((LocaleTextView) convertView.findViewById(R.id.app_name));
                h.descView = ((LocaleTextView) convertView.findViewById(R.id.app_des));
                h.actionButtonText = ((LocaleTextView) convertView.findViewById(R.id.custom_button_text));
                h.powerProgress = (ProgressBar) convertView.findViewById(R.id.app_power_pro);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }

            // If groupPosition is past the end of the list, the view is returned without binding.
            try {
                PowerUsageInfo info = powerUsageInfoList.get(groupPosition);
                final ApplicationInfo appInfo = info.applicationInfo;

                h.icon.loadPackageIcon(appInfo.packageName, R.mipmap.app_icon_default);
                h.nameView.setText(appInfo.loadLabel((getPackageManager())));
                String pro;
                if (info.powerUsageRate < 1) {
                    h.powerProgress.setProgress(0);
                    pro = "<" + 1 + "%";
                } else {
                    h.powerProgress.setProgress(info.powerUsageRate);
                    pro = info.powerUsageRate + "%";
                    Drawable progressDrw;
                    if (info.powerUsageRate < 10) {
                        progressDrw = getResources().getDrawable(
                                R.drawable.shape_pro_bar_style_blue);
                    } else if (info.powerUsageRate >= 30) {
                        progressDrw = getResources().getDrawable(
                                R.drawable.shape_pro_bar_style_orange);
                    } else {
                        progressDrw = getResources().getDrawable(
                                R.drawable.shape_pro_bar_style_yellow);
                    }
                    h.powerProgress.setProgressDrawable(progressDrw);
                }

                // Final copy so the click listener can report the same text shown in the row.
                final String pro2 = pro;
                String desc = LocaleManager.getInstance().getString(R.string.list_item_power_in_period_power_usage,
                        new Object[]{pro});
                h.descView.setLocalText(desc);
                // The listener is set again on each bind, so it captures this row's appInfo rather
                // than that of a recycled row.
                h.actionButtonText.setOnClickListener(new View.OnClickListener() {
                    boolean clickable = true;

                    @Override
                    public void onClick(View v) {
                        if (!clickable) {
                            return;
                        }
                        clickable = false;
                        if (appInfo == null || appInfo.packageName == null) {
                            return;
                        }
                        // Reports event 11023 with the package name and the displayed percentage.
                        StatsReporter.report(11023,
                                appInfo.packageName, pro2);

                        //开机启动智能管理
                        AutorunHelper.openAppDetails(PowerInPeriodActivity.this, appInfo.packageName);

                        // Shows the guide one second after the app details are opened; onResume
                        // dismisses it when the user returns.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StopGuide.show();
                            }
                        }, 1000);
                        clickable = true;
                    }
                });
                // Stopped apps get a grey card and a disabled button. The button's parent must be
                // a CardView, or the cast fails.
                if (info.isStopped()) {
                    ((CardView) h.actionButtonText.getParent()).setCardBackgroundColor(getResources().getColor(R.color.c_bdbdbd));
                    h.actionButtonText.setEnabled(false);
                } else {
                    ((CardView) h.actionButtonText.getParent()).setCardBackgroundColor(getResources().getColor(R.color.c_2196f3));
                    h.actionButtonText.setEnabled(true);
                }
                return convertView;
            } catch (IndexOutOfBoundsException e) {
                return convertView;
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }
    }


}
