/*
 * Watches call activity from three sources and sets the flags that decide when a call reminder is
 * shown. A dual-SIM call state listener and an outgoing-call broadcast receiver arm the reminder.
 * A content observer on the call log then, once armed, reads the newest row into callLog and
 * passes it to CallReminderHelper.showCallReminder when its date differs from the last one
 * handled. The singleton uses the application context. Each source is active only after its
 * registration method is called, and unregisterAll releases them.
 */
package com.qihoo.batterysaverplus.calldisplay;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.optimization.FloatViewManager;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

import java.util.Date;

/**
 * 监听通话状态和通话记录，在通话结束后显示通话提醒
 */

public class CallDisplayHelper {

    private CallDisplayHelper(Context context) {
        this.context = context;
    }

    private static CallDisplayHelper instance;

    /**
     * Creates the single instance lazily on first use; synchronized so two threads cannot both
     * create one.
     */
    public static synchronized CallDisplayHelper getInstance() {
        if (instance == null) {
            instance = new CallDisplayHelper(BatteryPlusApplication.getAppContext());
        }
        return instance;
    }

    private ContentResolver resolver;
    private Context context;
    private CallLogBean callLog;
    private Uri callLogUri = CallLog.Calls.CONTENT_URI;
    private CallLogObserver observer;
    private CallStateListener phoneListener;
    private CallStateReceiver callReceiver;
    private Handler handler;

    public void startPhoneListener() {
        phoneListener = new CallStateListener();
        // Any Error thrown while registering is caught and printed, so this method does not throw
        // it.
        try {
            OperatorInterface.getDefault(BatteryPlusApplication.getAppContext()).listen(phoneListener, 32);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private class CallStateListener extends DualPhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber, int simId) {
            // State changes are tracked only while the reminder feature is on; while it is off,
            // lastCallState is not updated.
            if (CallReminderHelper.shouldShowReminder()) {
                // A ring straight after idle marks an incoming call. lastCallState starts at 0,
                // the value of CALL_STATE_IDLE, so the first ring after startup also counts.
                if (lastCallState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_RINGING) {
                    // 空闲状态下来电响铃
                    showCallReminder();
                    // Float views registered under the key CallReminderView are removed when a new
                    // call rings.
                    FloatViewManager.getInstance(context).removeFloatViews("CallReminderView", null);
                }
                //打入接听或打出电话，设置下次打出/接入电话后可以做弹窗提醒的FLag
                CallReminderHelper.setReminderEnabled(true);
                // Static, so the previous state is shared across listener instances.
                lastCallState = state;
            }
        }
    }


    public void registerCallLogObserver() {
        resolver = context.getContentResolver();
        // The observer's onChange runs on this handler's thread, which is the caller's thread, so
        // call this from a thread with a Looper.
        handler = new Handler();
        observer = new CallLogObserver(handler);
        if (resolver != null && callLogUri != null) {
            // notifyForDescendants is true, so changes to single call-log rows also trigger
            // onChange.
            resolver.registerContentObserver(callLogUri, true, observer);
        }
        callLog = new CallLogBean();
    }

    /**
     * 注册监听拨出电话
     */
    public void registerOutgoingCallReceiver() {
        callReceiver = new CallStateReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered on the application context; unregisterAll removes it.
        context.registerReceiver(callReceiver, filter);
    }

    public class CallStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                if (CallReminderHelper.shouldShowReminder()) {
                    showCallReminder();
                }
            }
        }
    }

    /**
     * Preloads ads under the same id that CallReminderActivity later reads, then sets the reminder
     * flag.
     */
    void showCallReminder() {
        AdvDataLoader.preloadAdv(988);
        CallReminderHelper.setReminderFlag(true);
    }

    private class CallLogObserver extends ContentObserver {
        public CallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Returns early while the feature is off, leaving the enabled flag as it was.
            if (!CallReminderHelper.shouldShowReminder()) {
                return;
            }
            // 只有通话状态变化过之后才读取最新的通话记录
            if (CallReminderHelper.getReminderEnabled()) {
                // 查询最新的日志记录
                loadLatestCall();
                // 重置 Flag，等待下次通话状态变化
                CallReminderHelper.setReminderEnabled(false);
            }
        }
    }

    private static int lastCallState;

    private void loadLatestCall() {
        // Fetches only the five columns that are copied into callLog.
        String[] projection = new String[]{CallLog.Calls.TYPE, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.DURATION};
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        // Sorting by date descending with limit 1 returns at most the newest call.
        Cursor cursor = resolver.query(callLogUri, projection, null, null, "date desc limit 1");
        // callLog is reused across queries, and each field is overwritten from the newest row.
        if (callLog == null) {
            callLog = new CallLogBean();
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                callLog.callType = type;

                String num = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                callLog.callNum = num;

                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                // When the call log has no cached name, contacts are searched by number; that
                // lookup yields an empty string when nothing matches.
                if (TextUtils.isEmpty(name)) {
                    name = lookupContactName(context, callLog.callNum);
                }
                callLog.callName = name;

                long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                callLog.date = date;
                callLog.callData = new Date(callLog.date);

                int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                callLog.callDuration = duration;

                // The dates are compared as strings, which gives the same result as comparing the
                // longs. A reminder fires only when the newest row's date differs from the last
                // one handled, so repeated onChange calls for the same call show it once.
                if (lastCallLog == null || !String.valueOf(lastCallLog.date).equals(String.valueOf(callLog.date))) {
                    // Only the date is recorded in lastCallLog; its other fields stay at their
                    // defaults.
                    lastCallLog.date = callLog.date;
                    //日志内有变化才设置
                    CallReminderHelper.setReminderFlag(false);
                    CallReminderHelper.showCallReminder(callLog);
                }
            }
            cursor.close();
        }
    }

    /**
     * Holds the date of the last call handled. It starts at 0, so the first real call read always
     * differs.
     */
    CallLogBean lastCallLog = new CallLogBean();

    /**
     * 查询指定电话号码的联系人姓名，查不到时返回空字符串
     */
    public String lookupContactName(Context context, String phoneNum) {
        // Matches the number column by exact equality with phoneNum.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{phoneNum}, null);
        String name = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Takes DISPLAY_NAME from the first matching row only.
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();
        }
        return name;
    }


    /**
     * Passing 0 to listen stops the call-state listener. Each source is released only if it was
     * registered.
     */
    public void unregisterAll() {
        if (phoneListener != null) {
            OperatorInterface.getDefault(BatteryPlusApplication.getAppContext()).listen(phoneListener, 0);
            phoneListener = null;
        }
        //unregisterCallLogObserver
        if (resolver != null) {
            if (observer != null) {
                resolver.unregisterContentObserver(observer);
            }
        }
        if (callReceiver != null) {
            context.unregisterReceiver(callReceiver);
        }
        resolver = null;
        observer = null;
    }
}
