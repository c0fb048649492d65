/*
 * Guide screen that lists apps in groups, lets the user check which to lock, and starts passcode
 * setup for them. onCreate binds to the app-lock service. On connection, message 102 reaches
 * handleMessage, which starts an AppLockLoader. Its callback feeds ApplockItemManager, whose
 * groups become lockItems, and refreshList rebuilds the adapter and the texts. The bottom button
 * saves the checked package names as pending lock apps and opens the passcode page. A SET
 * PasscodeEvent then closes this screen, and onDestroy undoes the bus registration, the loader
 * callback and the binding.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.applock.item.ApplockItem;
import com.qihoo.batterysaverplus.applock.item.ApplockItemManager;
import com.qihoo.batterysaverplus.applock.item.ApplockItemNode;
import com.qihoo.batterysaverplus.applock.item.ItemCallbacks;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.eventbus.PasscodeEvent;
import com.qihoo.batterysaverplus.extratime.task.TaskReporter;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.security.library.applock.ipc.AppLockEntry;
import com.qihoo.security.library.applock.ipc.AppLockInterface;
import com.qihoo.security.library.applock.loader.AppLockLoader;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppLockGuideActivity extends BaseActivity implements
        View.OnClickListener, ItemCallbacks.ApplockItemClickListener<ApplockItem>,
        ItemCallbacks.ApplockItemExpandListener<ApplockItem> {

    private LocaleTextView titleView;
    private LocaleTextView emptyTitleView;
    private LocaleTextView tipsView;
    private ListView listView = null;
    private View loadingView = null;
    private View emptyView = null;
    private LocaleTextView bottomButtonText = null;

    private AppLockLoader appLockLoader = null;

    /**
     * Set on connection and cleared on disconnection; loadApps hands it to the loader, so loading
     * starts only after the service is connected.
     */
    private AppLockInterface appLockService = null;
    private ApplockItemManager itemStore;
    private AppLockListAdapter guideAdapter = null;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            appLockService = AppLockInterface.Stub.asInterface(service);
            // Loading is not run inside the connection callback; 102 goes through the activity's
            // handler, and handleMessage maps it to loadApps.
            handler.sendEmptyMessage(102);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            appLockService = null;
        }
    };
    private final AppLockLoader.LoaderCallback loadCallback =
            new AppLockLoader.LoaderCallback() {
                @Override
                public void onLoaded(List<AppLockEntry> data, boolean targets) {
                    // lockItems is re-read from the store after every load, and refreshList builds
                    // a new adapter from it rather than updating the old one.
                    itemStore.update(data);
                    lockItems = itemStore.getGroups();
                    refreshList();
                }
            };
    /**
     * Top-level group nodes whose children are the app items; null until the first load, when
     * getSelectedItems returns an empty list and countAllItems returns 0.
     */
    private List<ApplockItemNode<ApplockItem>> lockItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_lock_guide);

        // Bound through the application context with BIND_AUTO_CREATE; onDestroy unbinds through
        // the same context with the same connection object.
        Utils.bindService(BatteryPlusApplication.getAppContext(), BatteryPlusService.class,
                "com.qihoo.batterysaverplus.service.APP_LOCK", serviceConnection, Context.BIND_AUTO_CREATE);

        ImageView hView = (ImageView) findViewById(R.id.icon_imgview_bg);
        hView.setImageResource(R.mipmap.applock_icon);

        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        titleView = (LocaleTextView) findViewById(R.id.title);
        // The title shows a count of 0 until the first load, when refreshList writes the real
        // count.
        titleView.setLocalText(LocaleManager.getInstance().getString(R.string.applock_guide_title_msg, 0));
        tipsView = (LocaleTextView) findViewById(R.id.tips);
        tipsView.setLocalText(LocaleManager.getInstance().getString(R.string.applock_lock_protect_subtitle));
        emptyView = findViewById(R.id.empty_view_no_appbox);
        emptyTitleView = (LocaleTextView) emptyView.findViewById(R.id.empty_view_title);
        emptyTitleView.setLocalText("");

        listView = (ListView) findViewById(R.id.clear_listview);
        // The ListView shows this view on its own whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        bottomButtonText = (LocaleTextView) findViewById(R.id.custom_button_text);
        bottomButtonText.setLocalText(LocaleManager.getInstance().getString(R.string.applock_lock_protect, 0));
        bottomButtonText.setOnClickListener(this);

        setStatusBarColor(getResources().getColor(R.color.applock_bg_color));

        StatsReporter.reportCount(70002);

        // Registration lets onEventMainThread receive PasscodeEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        itemStore = new ApplockItemManager();

        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
            // A missing extra reads as 0, and nothing is reported; any nonzero code is reported.
            int code = intent.getIntExtra("notify_type", 0);
            if (code != 0) {
                TaskReporter.reportCode(code);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Event 70004 carries 0 for the system back key and 1 for the action-bar back arrow, so
        // the two exits can be told apart.
        StatsReporter.reportValue(70004, 0L);
        super.onBackPressed();
    }

    @Override
    protected void onActionBarBack() {
        StatsReporter.reportValue(70004, 1L);
        super.onActionBarBack();
    }

    private void handleIntent(Intent intent) {
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (actionBar != null) {
            setActionBarBackground(new ColorDrawable(getResources().getColor(R.color.applock_bg_color)));
            setActionBarTitle(R.string.applock);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                loadApps();
                break;
            default:
                break;
        }
    }

    private void loadApps() {
        appLockLoader = new AppLockLoader(getApplicationContext(), appLockService);
        appLockLoader.registerCallback(loadCallback);
        appLockLoader.startLoad();
    }

    private void refreshList() {
        // The adapter is recreated and re-attached on each load, and the item listener is set
        // again each time.
        guideAdapter = new AppLockListAdapter(context, lockItems);
        guideAdapter.setItemListener(this);
        listView.setAdapter(guideAdapter);
        int selectSize = getSelectedItems().size();
        updateButtonText(selectSize);
        // When nothing is selected the title shows the total app count instead. For example,
        // groups of 4 and 6 apps with none checked show 10, while 3 checked show 3.
        if (selectSize == 0) {
            titleView.setLocalText(LocaleManager.getInstance().getString(R.string.applock_guide_title_msg, countAllItems()));
        } else {
            titleView.setLocalText(LocaleManager.getInstance().getString(R.string.applock_guide_title_msg, selectSize));
        }
        loadingView.setVisibility(View.GONE);
        //展开可展开的分组
        expandItems();
    }

    /**
     * 获取全部选中的item
     */
    public ArrayList<ApplockItemNode<ApplockItem>> getSelectedItems() {
        ArrayList<ApplockItemNode<ApplockItem>> selectedItems = new ArrayList<>();
        if (lockItems != null) {
            Iterator<ApplockItemNode<ApplockItem>> groupIt = lockItems.iterator();
            while (groupIt.hasNext()) {
                List<ApplockItemNode<ApplockItem>> lockItem = groupIt.next().getChildren();

                Iterator<ApplockItemNode<ApplockItem>> childIt = lockItem.iterator();
                while (childIt.hasNext()) {
                    ApplockItemNode<ApplockItem> child = childIt.next();
                    // Only children whose checkStatus equals 0 count as selected; group nodes
                    // themselves are never added.
                    if (child.getData().checkStatus == 0) {
                        selectedItems.add(child);
                    }
                }
            }
        }
        return selectedItems;
    }

    /**
     * 获取全部item的数量
     */
    public int countAllItems() {
        // Counts the children of every group; groups of 4 and 6 children give 10, and no groups
        // give 0.
        ArrayList<ApplockItemNode<ApplockItem>> allItems = new ArrayList<>();
        if (lockItems != null) {
            Iterator<ApplockItemNode<ApplockItem>> groupIt = lockItems.iterator();
            while (groupIt.hasNext()) {
                List<ApplockItemNode<ApplockItem>> lockItem = groupIt.next().getChildren();

                Iterator<ApplockItemNode<ApplockItem>> childIt = lockItem.iterator();
                while (childIt.hasNext()) {
                    ApplockItemNode<ApplockItem> child = childIt.next();
                    allItems.add(child);
                }
            }
        }
        return allItems.size();
    }

    private void expandItems() {
        // Called only from refreshList, after lockItems has been set. Groups with a nonzero
        // isExpand are opened, and the isExpanded check keeps an already open group from being
        // expanded again.
        for (ApplockItemNode<ApplockItem> node : lockItems) {
            int status = node.getData().isExpand;
            if (status != 0) {
                if (!node.isExpanded()) {
                    guideAdapter.expand(node);
                }
            }
        }
    }

    @Override
    public void onItemSelected(ApplockItemNode<ApplockItem> item) {
        guideAdapter.toggleCheck(item);
        // The button count follows the adapter's checked list, not getSelectedItems.
        updateButtonText(guideAdapter.getCheckedItems().size());
    }

    @Override
    public void onItemClick(View view, ApplockItemNode<ApplockItem> applockItemNode) {
        ApplockItem data = applockItemNode.getData();
        // Only rows with isExpand 0 toggle their check on a click; any other value leaves the
        // click to do nothing here.
        switch (data.isExpand) {
            case 0:
                guideAdapter.toggleCheck(applockItemNode);
                updateButtonText(guideAdapter.getCheckedItems().size());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped so the passcode page is not opened twice.
        if (ClickThrottle.isDoubleTap()) {
            return;
        }
        if (v.getId() == R.id.custom_button_text) {
            // empty stays true both before the first load, when there is no adapter, and when
            // nothing is checked; either case shows the selection toast and goes no further.
            boolean empty = true;
            if (guideAdapter != null) {
                ArrayList<ApplockItem> newLockAppList = guideAdapter.getCheckedItems();
                if (newLockAppList.size() > 0) {
                    empty = false;
                    ArrayList<String> pkgList = new ArrayList<>();
                    for (ApplockItem item : newLockAppList) {
                        pkgList.add(item.pkgName);
                    }
                    // The pending list is stored before the passcode page opens, so it is already
                    // saved when passcode setup starts.
                    AppLockConfig.getInstance().setPendingLockApps(pkgList);

                    AppLockNavigator.openPasswordPage(this,
                            AppLockPasswordActivity.PasscodeType.SET, "", true, false);
                    // Event 70003 carries the number of chosen apps as a string together with the
                    // full package list.
                    StatsReporter.reportDetail(70003,
                            "" + pkgList.size(), pkgList.toString());
                }
            }
            if (empty) {
                LocaleToast.getInstance().show(R.string.applock_toast_select);
                return;
            }

        }
    }

    private void updateButtonText(int selectCount) {
        bottomButtonText.setLocalText(localeManager.getString(R.string.applock_lock_protect, selectCount));
    }

    public void onEventMainThread(PasscodeEvent e) {
        if (e != null) {
            // Only a SET event closes the guide, once the passcode has been set; other events and
            // null are ignored.
            switch (e) {
                case SET:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // The loader exists only if the service connected; removing the callback keeps late load
        // results from reaching this destroyed activity.
        if (appLockLoader != null) {
            appLockLoader.unregisterCallback(loadCallback);
        }
        if (serviceConnection != null) {
            Utils.unbindService("AppLockGuideActivity", BatteryPlusApplication.getAppContext(), serviceConnection);
        }

    }

}
