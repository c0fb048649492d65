/*
 * Abstract base for the app's ongoing main notification. It keeps the application context, a
 * locale helper, a NotificationManagerCompat and an enabled flag loaded from the "notification"
 * preference. buildNotification fills the shared notification field with a max-priority ongoing
 * notification whose tap opens NotificationActivity. Subclasses post that notification through
 * postNotification and supply the battery update, default display, level change and message
 * handling. Messages sent to handler reach dispatchMessage only while this instance is still
 * reachable.
 */
package com.qihoo.batterysaverplus.notify.main;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.notify.function.NotifyUtils;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.lang.ref.WeakReference;

/**
 * 主通知栏管理类基类。
 */
public abstract class BaseNotification {
    protected static final String TAG = "a";

    /**
     * Filled by buildNotification. It stays at its previous value, null at first, if building
     * throws.
     */
    protected Notification notification;

    /**
     * Overwritten from the preference in the constructor. setNotificationEnabled forces it to
     * false in daemon mode.
     */
    protected boolean notificationEnabled = true;

    protected final Context context;
    protected NotifyHandler handler;
    protected final LocaleManager localeHelper;
    protected final NotificationManagerCompat notificationManager;


    public BaseNotification(Context context) {
        // The application context is kept so this long-lived object does not hold on to whatever
        // Context was passed in.
        this.context = context.getApplicationContext();
        localeHelper = LocaleManager.getInstance();
        notificationManager = NotificationManagerCompat.from(this.context);
        notificationEnabled = SharedPref.getBoolean(this.context, "notification", true);

        handler = new NotifyHandler(this);
    }

    public abstract void updateBatteryInfo(BatteryInfo info);

    /**
     * In daemon mode the flag is forced off, and the cancel path runs on every call, even when
     * already disabled. Outside daemon mode, a call with an unchanged value returns early.
     * Enabling redraws through updateBatteryInfo(null).
     */
    public void setNotificationEnabled(boolean open) {
        if (NotifyUtils.isDaemonMode(context)) {
            notificationEnabled = false;
        } else {
            if (notificationEnabled == open) {
                return;
            }
            notificationEnabled = open;
        }
        if (notificationEnabled) {
            updateBatteryInfo(null);
        } else {
            cancelNotification();
        }
    }

    protected abstract void showDefaultNotification();

    protected void buildNotification() {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.notify_main_icon);
            builder.setTicker(localeHelper.getString(R.string.app_name));
            builder.setOngoing(true);
            builder.setPriority(Notification.PRIORITY_MAX);

            builder.setSortKey("sort_key_00");
            // The when timestamp depends on the API level: a fixed constant below 14,
            // Long.MAX_VALUE above 14, and the current time on 14 itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                builder.setWhen(17000000L);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                builder.setWhen(Long.MAX_VALUE);
            } else {
                builder.setWhen(System.currentTimeMillis());
            }
            // When battery info is available, the main icon set above is replaced by the icon for
            // the current level. Otherwise the main icon stays.
            BatteryInfo info = BatteryTemperatureManager
                    .getInstance().getBatteryInfo(null);
            if (info != null) {
                builder.setSmallIcon(NotifyUtils.getBatteryIconRes(info.mLevel));
            }
            notification = builder.build();
            // The tap carries action MAIN and type 257, which NotificationActivity reports before
            // opening the app. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request
            // code 257, so the extras always match this build.
            Intent mainIntent = new Intent(context, NotificationActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("notify_type", 257);
            mainIntent.setAction("com.qihoo.batterysaverplus.action.function.MAIN");
            notification.contentIntent = PendingIntent.getActivity(context, 257, mainIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            notification.contentView = null;
        } catch (Exception e) {
        }
    }

    public abstract void onLevelChanged(int newLevel);

    /**
     * Any exception from notify is swallowed, so a failed post leaves whatever was shown before.
     */
    protected void postNotification(int command, Notification notification) {
        try {
            notificationManager.notify(command, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Pending handler messages are removed first, so none of them can act after the cancel. Id 257
     * is then removed, and outside daemon mode the subclass shows its default notification.
     */
    public void cancelNotification() {
        handler.removeCallbacksAndMessages(null);
        notificationManager.cancel(257);
        if (!NotifyUtils.isDaemonMode(context)) {
            showDefaultNotification();
        }
    }


    /**
     * 处理消息。
     */
    protected abstract void dispatchMessage(Message msg);

    /**
     * Holds its owner through a WeakReference, so queued messages do not keep the notification
     * object alive. A message that arrives after the owner is collected, or a null message, is
     * dropped.
     */
    protected static final class NotifyHandler extends Handler {

        private final WeakReference<BaseNotification> ownerRef;

        public NotifyHandler(BaseNotification owner) {
            ownerRef = new WeakReference<BaseNotification>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            ownerRef.get().dispatchMessage(msg);
        }
    }


}
