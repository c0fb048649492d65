/*
 * Shows the app-lock list screen. It binds to BatteryPlusService, and once the AppLockInterface
 * binder arrives it sends message 102 so handleMessage starts an AppLockLoader, whose callback
 * rebuilds the grouped list. Selecting or clicking a row calls unlockPackage or lockPackage on the
 * binder, removes the row and rewrites the count line. EventBus events reload the lock state or
 * close the screen. onResume keeps a managed usage-access dialog (id 1) in step with
 * PermissionUtil2 through two flags it shares with that dialog's dismiss listener, while a second
 * managed dialog (id 2) lists locked packages and a capped reminder asks for a security question.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.applock.item.ApplockItem;
import com.qihoo.batterysaverplus.applock.item.ApplockItemManager;
import com.qihoo.batterysaverplus.applock.item.ApplockItemNode;
import com.qihoo.batterysaverplus.applock.item.ItemCallbacks;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.applock.util.PermissionUtil2;
import com.qihoo.batterysaverplus.dialog.MessageDialog;
import com.qihoo.batterysaverplus.eventbus.PasscodeEvent;
import com.qihoo.batterysaverplus.eventbus.UsageAccessEvent;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.ui.settings.UsageAccessDialogActivity;
import com.qihoo.batterysaverplus.utils.NoticeUtils;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.ipc.AppLockEntry;
import com.qihoo.security.library.applock.ipc.AppLockInterface;
import com.qihoo.security.library.applock.loader.AppLockLoader;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo360.common.utils.Utils;
import com.qihoo.batterysaverplus.utils.LocaleToast;
import com.qihoo360.mobilesafe.share.SharedPref;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with each new adapter through setItemListener(this) in refreshList, so row callbacks
 * land in onItemSelected and onItemClick.
 */
public class AppLockListActivity extends AppLockBaseActivity implements ItemCallbacks.ApplockItemClickListener<ApplockItem>,
        ItemCallbacks.ApplockItemExpandListener<ApplockItem> {

    private ListView listView = null;
    private View loadingView = null;
    private View emptyView = null;
    private LocaleTextView tipsView = null;
    private LocaleTextView emptyTitleView=null;
    private AppLockLoader lockLoader = null;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each remote call below
     * checks it for null first.
     */
    private AppLockInterface appLockService = null;
    private ApplockItemManager itemManager;
    private AppLockListAdapter listAdapter = null;
    /**
     * BIND_AUTO_CREATE makes the system create the service if needed for as long as this binding
     * exists.
     */
    private final int bindFlags = Context.BIND_AUTO_CREATE;

    /**
     * True while usage-access dialog 1 is up; the dialog's dismiss listener clears it.
     */
    private boolean dialogShowing = false;
    /**
     * Set only when onResume itself dismisses dialog 1, so the dismiss listener can tell that case
     * apart and keep the activity open; reset at the start of each onResume.
     */
    private boolean dismissRequested = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            appLockService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            appLockService = AppLockInterface.Stub.asInterface(service);
            // The loader is not started inline but through message 102, which reaches
            // handleMessage and then startLockLoader.
            handler.sendEmptyMessage(102);
        }
    };

    private final AppLockLoader.LoaderCallback lockCallback = new AppLockLoader.LoaderCallback() {

        @Override
        public void onLoaded(List<AppLockEntry> list, boolean isFirstLoad) {
            // isFirstLoad is ignored, so every load, including reloads from reloadLockState,
            // replaces the groups and rebuilds the adapter.
            itemManager.update(list);
            itemGroups = itemManager.getGroups();
            refreshList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_lock_list);
        // Runs before bindService and before itemManager exists; none of its branches touch the
        // list.
        handleInitialState();
        // Binding is asynchronous and onServiceConnected is delivered on the main thread after
        // onCreate returns, by which time itemManager below has been assigned.
        Utils.bindService(BatteryPlusApplication.getAppContext(), BatteryPlusService.class, "com.qihoo.batterysaverplus.service.APP_LOCK",serviceConnection, bindFlags);
        ImageView imageView = (ImageView) findViewById(R.id.icon_imgview_bg);
        imageView.setImageResource(R.mipmap.applock_icon);
        tipsView = (LocaleTextView)findViewById(R.id.tips);
        tipsView.setLocalText(null);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.empty_view_no_appbox);
        emptyTitleView=(LocaleTextView)emptyView.findViewById(R.id.empty_view_title);
        emptyTitleView.setLocalText("");
        listView = (ListView) findViewById(R.id.clear_listview);
        // The ListView shows emptyView on its own whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        setStatusBarColor(getResources().getColor(R.color.applock_bg_color));
        // Pairs with the unregister in onDestroy; the two onEventMainThread methods then receive
        // their events on the main thread.
        EventBus.getDefault().register(this);
        itemManager = new ApplockItemManager();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        if (actionBar != null) {
            setActionBarBackground(new ColorDrawable(getResources().getColor(R.color.applock_bg_color)));
            setActionBarTitle(R.string.applock);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_more, menu);
        super.setMenuItemIcon(menu, R.id.menu_item_more, R.mipmap.applock_setting);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_item_more) {
            com.qihoo.batterysaverplus.support.StatsReporter.report(70021);
            // markSkipLock is called before leaving for the settings page, as before the other
            // navigation in this class.
            markSkipLock();
            AppLockNavigator.openAppLockSettings(context);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // lockLoader exists only after the service has connected, so a screen closed before that
        // skips this step.
        if (lockLoader != null) {
            lockLoader.unregisterCallback(lockCallback);
        }
        if (serviceConnection != null) {
            Utils.unbindService("AppLockListActivity", BatteryPlusApplication.getAppContext(), serviceConnection);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so that only a dismissal issued by this call counts as
        // requested.
        dismissRequested = false;
        // Example: with access denied, dialog 1 is shown; when the user returns with access, the
        // else branch sets dismissRequested before dismissDialog, so the listener skips finish()
        // and the list stays.
        if (PermissionUtil2.isSpecialAccessDenied(context)) {
            showDialog(1);
            dialogShowing = true;
            markSkipLock();
        } else if (dialogShowing) {
            dismissRequested = true;
            dismissDialog(1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the launching one.
        setIntent(intent);
    }

    private void checkSecurityQuestionNotice() {
        // Any one of these three checks ends the reminder: notices blocked, a question already
        // stored, or lock disabled according to AppLockSettings, a different source from
        // AppLockConfig.
        if (NoticeUtils.isNoticeBlocked(context)) {
            return;
        }

        if (!TextUtils.isEmpty(AppLockKeyProvider.getQuestion(context))) {
            return;
        }

        if (!AppLockSettings.isLockEnabled(context)) {
            return;
        }

        // Remind at most three times, no more than once a week.
        int count = SharedPref.getInt(context, "key_applock_notice_set_question_count", 0);
        // Times are kept in seconds, and with the stored default of 0 the first eligible check
        // passes at once; 604800 seconds is one week, and Math.abs lets a stored time later than
        // now pass as well once the gap reaches a week.
        long time = SharedPref.getLong(context, "key_applock_notice_set_question_time", 0L);
        long currentTime = System.currentTimeMillis() / 1000;
        if (count < 3 && Math.abs(currentTime - time) >= 60 * 60 * 24 * 7) {
            showSetQuestionDialog();
            // Time and count are written only when the dialog is actually shown, so count goes 0,
            // 1, 2, 3, after which the count < 3 test blocks further prompts.
            SharedPref.setLong(context, "key_applock_notice_set_question_time", currentTime);
            SharedPref.setInt(context, "key_applock_notice_set_question_count", ++count);
        }
    }

    private void showSetQuestionDialog() {
        com.qihoo.batterysaverplus.support.StatsReporter.report(70048);
        final MessageDialog dialog = new MessageDialog(this,
                R.string.applock_question_set,
                R.string.applock_question_set_msg);
        dialog.setButtonText(new int[]{R.string.confirm, R.string.cancel});
        // Not cancelable, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markSkipLock();
                        AppLockNavigator.openQuestionPage(context, 0, false);
                        com.qihoo.batterysaverplus.support.StatsReporter.report(70049);
                        Utils.dismissDialog(dialog);
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.dismissDialog(dialog);
                    }
                });
        Utils.showDialog(dialog);
    }

    private void handleInitialState() {
        // needsUsageAccess is true when AppLockConfig has lock enabled and special access is not
        // denied, and then the locked-apps dialog may show. If lock is enabled but access is
        // denied, the second branch turns it off. The question reminder runs only when lock is
        // disabled.
        if (needsUsageAccess()) {
            showLockedAppsDialog();
        } else if (isLockEnabled()) {
            AppLockConfig.getInstance().setEnabled(false);
        } else {
            checkSecurityQuestionNotice();
        }
    }

    private boolean isLockEnabled() {
        return AppLockConfig.getInstance().isEnabled();
    }

    private boolean needsUsageAccess() {
        return isLockEnabled() && !PermissionUtil2.isSpecialAccessDenied(context);
    }

    private void showLockedAppsDialog() {
        List<String> list = AppLockConfig.getInstance().getLockedPackages();
        // With no locked packages, nothing is shown and the enabled flag is left as it is.
        if (list != null && list.size() > 0) {
            com.qihoo.batterysaverplus.support.StatsReporter.report(70018);
            showDialog(2);
            // Enabling happens after the dialog is requested, and only for a non-empty list.
            AppLockConfig.getInstance().setEnabled(true);
        }
    }

    @Override
    protected void handleMessage(Message message) {
        int what = message.what;
        switch (what) {
            case 102:
                // 102 is the only message this screen handles, and it is sent from
                // onServiceConnected.
                startLockLoader();
                break;
            default:
                break;
        }
    }

    private void startLockLoader() {
        // Built with the binder current at connect time; reloadLockState later reuses this same
        // loader.
        lockLoader = new AppLockLoader(context, appLockService);
        lockLoader.registerCallback(lockCallback);
        lockLoader.startLoad();
    }

    private List<ApplockItemNode<ApplockItem>> itemGroups = null;

    private void refreshList() {
        // A new adapter is built on every load, and expandGroups then reopens the groups flagged
        // with isExpand.
        listAdapter = new AppLockListAdapter(context, itemGroups);
        listAdapter.setItemListener(this);
        listView.setAdapter(listAdapter);
        // The first count comes from rows whose checkStatus is 0; after a tap, onItemSelected and
        // onItemClick pass the adapter's remaining item count instead.
        updateLockedCountText(getUnlockedItems().size());
        loadingView.setVisibility(View.GONE);
        expandGroups();
    }

    /**
     * Walks each group's children and keeps those with checkStatus 0, the status for which a
     * selection calls unlockPackage. Returns an empty list, never null, before any load has
     * finished.
     */
    public ArrayList<ApplockItemNode<ApplockItem>> getUnlockedItems() {
        ArrayList<ApplockItemNode<ApplockItem>> list = new ArrayList<>();
        if (itemGroups != null) {
            for (ApplockItemNode<ApplockItem> group : itemGroups) {
                List<ApplockItemNode<ApplockItem>> items = group.getChildren();
                for (ApplockItemNode<ApplockItem> item : items) {
                    if (item.getData().checkStatus == 0) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    private void expandGroups() {
        // Called only from refreshList, after a load has set itemGroups.
        for (ApplockItemNode<ApplockItem> group : itemGroups) {
            ApplockItem item = group.getData();
            // Groups with isExpand 0 are left alone; the others are expanded once, and groups
            // already open are skipped.
            if (item.isExpand == 0)
                continue;
            if (!group.isExpanded()) {
                listAdapter.expand(group);
            }
        }
    }

    private void reloadLockState() {
        // Before the service connects there is no loader, so events that arrive then are ignored;
        // otherwise the loader callback rebuilds the list.
        if (lockLoader != null)
            lockLoader.startLoad();
    }

    public void onEventMainThread(PasscodeEvent event) {
        if (event != null) {
            switch (event) {
                case UNLOCK:
                    // UNLOCK reloads through the loader, while EXIT closes this screen.
                    reloadLockState();
                    break;
                case EXIT:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(UsageAccessEvent event) {
        if (event != null) {
            switch (event) {
                // This is the event type that dialog 1's button passes to
                // UsageAccessDialogActivity.
                case USAGE_TYPE_ACTIVITY_APPLOCK:
                    // Both calls run: the success dialog appears only if locked packages exist,
                    // and the reload refreshes the rows.
                    showLockedAppsDialog();
                    reloadLockState();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemSelected(ApplockItemNode<ApplockItem> node) {
        ApplockItem item = node.getData();
        // checkStatus 0 leads to unlockPackage, and any other value leads to lockPackage.
        if (item.checkStatus == 0) {
            com.qihoo.batterysaverplus.support.StatsReporter.report(70020,
                    item.pkgName, null);
            // A RemoteException from unlockPackage is swallowed, and flow continues to the row
            // removal below.
            try {
                if (appLockService != null) {
                    appLockService.unlockPackage(item.pkgName);
                    LocaleToast.getInstance().show(stringHelper.getString(R.string.applock_unlock_success, item
                            .label));
                } else {
                    // Without a binder the unlock is not sent, so the item is marked 1 and a
                    // failure toast is shown; the row is still removed below.
                    item.checkStatus = 1;
                    LocaleToast.getInstance().show(stringHelper.getString(R.string.applock_faild_unlock, item
                            .label));
                    com.qihoo.batterysaverplus.support.StatsReporter.report(70067, item.pkgName, null);
                }
            } catch (RemoteException e) {
            }
        } else {
            try {
                // On the lock side, a missing binder or a RemoteException returns early, leaving
                // the row in place and the count unchanged.
                if (appLockService == null) {
                    return;
                }
                appLockService.lockPackage(item.pkgName);
            } catch (RemoteException e) {
                return;
            }
            // The lock message and stat are issued only after the remote call ran.
            LocaleToast.getInstance().show(stringHelper.getString(R.string.applock_lock_success, item.label));
            com.qihoo.batterysaverplus.support.StatsReporter.report(70019, item.pkgName, null);
        }
        // Both the unlock path and a successful lock end here: the row leaves the adapter and the
        // count line is set from the rows that remain.
        listAdapter.remove(node);
        updateLockedCountText(listAdapter.getItems().size());
    }

    @Override
    public void onItemClick(View expandView, ApplockItemNode<ApplockItem> node) {
        ApplockItem item = node.getData();
        // Only rows with isExpand 0 react to a click; the others fall through to default and
        // nothing happens.
        switch (item.isExpand) {
            case 0:
                if (item.checkStatus == 0) {
                    com.qihoo.batterysaverplus.support.StatsReporter.report(70020,
                            item.pkgName, null);
                    try {
                        if (appLockService != null) {
                            appLockService.unlockPackage(item.pkgName);
                            LocaleToast.getInstance().show(stringHelper.getString(R.string.applock_unlock_success, item
                                    .label));
                        } else {
                            item.checkStatus = 1;
                            LocaleToast.getInstance().show(stringHelper.getString(R.string.applock_faild_unlock, item
                                    .label));
                            com.qihoo.batterysaverplus.support.StatsReporter.report(70067, item.pkgName, null);
                        }
                    } catch (RemoteException e) {
                    }
                } else {
                    // Unlike onItemSelected, this lock path does not return when the binder is
                    // null or the call throws: the success toast, the stat and the row removal
                    // happen in every case.
                    try {
                        if (appLockService != null) {
                            appLockService.lockPackage(item.pkgName);
                        }
                    } catch (RemoteException e) {
                    }
                    LocaleToast.getInstance().show(stringHelper.getString(R.string.applock_lock_success, item.label));
                    com.qihoo.batterysaverplus.support.StatsReporter.report(70019, item.pkgName, null);
                }
                listAdapter.remove(node);
                updateLockedCountText(listAdapter.getItems().size());
                break;
            default:
                break;
        }
    }

    private void updateLockedCountText(int count) {
        String content;
        // Example: a count of 1 picks the singular string, while 0, 2 or 5 use the plural string
        // formatted with the number.
        if (count == 1) {
            content = stringHelper.getString(R.string.applock_app_locked_1);
        } else {
            content = stringHelper.getString(R.string.applock_app_locked_n, count);
        }
        tipsView.setLocalText(content);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // These are managed dialogs: the framework calls this once per id and reuses the Dialog on
        // later showDialog calls, so listeners and content are set up only here.
        switch (id) {
            case 1:
                com.qihoo.batterysaverplus.support.StatsReporter.report(70059);
                dialogShowing = true;
                final com.qihoo.batterysaverplus.dialog.CommonDialog dialog = new com.qihoo.batterysaverplus.dialog.CommonDialog
                        (AppLockListActivity.this);
                dialog.setDialogTitle(stringHelper.getString(R.string.notification_manager_last_step));
                dialog.setDialogMessage(stringHelper.getString(
                        R.string.applock_activated_faild_des));
                dialog.setButtonText(new CharSequence[]{stringHelper.getString(R.string.applock_confirm)});
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                        // Any dismissal that onResume did not request, including the button path
                        // below, closes the whole activity.
                        if (!dismissRequested) {
                            finish();
                        }
                    }
                });
                dialog.setButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        com.qihoo.batterysaverplus.support.StatsReporter.report(70060);
                        // With access granted, the button dismisses the dialog, which through the
                        // listener finishes the activity unless onResume requested the dismissal;
                        // otherwise it opens the usage-access screen and the dialog stays up.
                        if (PermissionUtil2.hasUsageStatsAccess(
                                    context)) {
                            Utils.dismissDialog(dialog);
                        } else {
                            // The USAGE_TYPE_ACTIVITY_APPLOCK tag matches the case handled by
                            // onEventMainThread(UsageAccessEvent).
                            startActivity(UsageAccessDialogActivity.createIntent(context,R.string.usage_authorize, UsageAccessEvent.USAGE_TYPE_ACTIVITY_APPLOCK));
                        }
                    }
                });
                return dialog;
            case 2:
                return createLockSuccessDialog();
            default:
                return null;
        }
    }

    private Dialog createLockSuccessDialog() {
        // Packages are read when the dialog is first built, and because managed dialogs are
        // reused, later showDialog(2) calls show this same list.
        List<String> list = AppLockConfig.getInstance().getLockedPackages();
        final LockSuccessDialog dialog = new LockSuccessDialog(this);
        dialog.setDialogIcon(R.mipmap.applock_lock);
        dialog.setDialogTitle(R.string.applock_lock_success_title);
        dialog.setDialogMessage(R.string.applock_lock_success_message);
        if (list != null) {
            // The dialog gets its own copy of the list rather than the config's instance.
            dialog.setPackages(new ArrayList<>(list));
        }
        dialog.setButtonText(new int[]{R.string.confirm});
        dialog.setButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.dismissDialog(dialog);
            }
        });
        return dialog;
    }
}
