/*
 * Shows a caller-supplied view as a floating banner at the top of the screen. A tap opens an
 * intent, a wide horizontal swipe slides the banner away, and it dismisses itself after 10
 * seconds. show replaces any banner already up, reports a stats event for the type and adds the
 * view to WindowManager. dismiss cancels the pending timeout and removes the view. context,
 * windowManager and contentView are kept from the last show so that dismiss can remove that view.
 */
package com.qihoo.batterysaverplus.notify.function;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.applock.util.PermissionUtil2;

/**
 * Singleton banner added straight to WindowManager at the top of the screen. Every entry point
 * does nothing unless it is called on the main thread.
 */
public class SlideNotifyWindow {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int downX;
    private int offsetX;
    private View contentView;
    private Handler handler;

    /**
     * The holder creates the instance on the first getInstance call, so the thread of that call
     * decides whether the constructor makes the handler.
     */
    private static class Holder {
        public static final SlideNotifyWindow INSTANCE = new SlideNotifyWindow();
    }

    private SlideNotifyWindow() {
        // The handler exists only if the instance was created on the main thread. show() creates
        // it lazily otherwise.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static SlideNotifyWindow getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Any exception during setup is swallowed, so a failed addView leaves no banner and no
     * timeout.
     */
    public void show(final View view, final Intent intent, final int notifyType) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                // Removes the previous banner and cancels its timeout before the fields are
                // overwritten. Otherwise the old view would stay on screen with no reference left
                // to remove it.
                dismiss();
                // Types not listed report nothing.
                switch (notifyType) {
                    case NotifyManager.ID_EXAM:
                        StatsReporter.reportEvent(29028);
                        break;
                    case NotifyManager.ID_HEAVY_USAGE:
                        StatsReporter.reportEvent(29002);
                        break;
                    case NotifyManager.ID_DRAIN_APP_LIST:
                        StatsReporter.reportEvent(29003);
                        break;
                    case NotifyManager.ID_DRAIN_APP:
                        StatsReporter.reportEvent(29005);
                        break;
                    case NotifyManager.ID_REMAIN_TIME:
                        StatsReporter.reportEvent(29008);
                        break;
                    case NotifyManager.ID_AUTO_RUN_COUNT:
                        StatsReporter.reportEvent(29032);
                        break;
                }
                this.context = BatteryPlusApplication.getAppContext();
                this.contentView = view;
                this.layoutParams = new WindowManager.LayoutParams();
                this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                if (PermissionUtil2.canDrawOverlays(this.context)) {
                    // TYPE_PHONE is used when overlay permission is granted, TYPE_TOAST otherwise.
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                this.layoutParams.gravity = Gravity.TOP;
                // Not focusable and not touch-modal, so touches outside reach the app behind.
                this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                // A short tap opens the intent; a wide horizontal swipe dismisses the window
                this.contentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        // getRawX is relative to the screen, so it stays steady while the view moves.
                        int rawX = (int) motionEvent.getRawX();
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                SlideNotifyWindow.this.downX = rawX;
                                SlideNotifyWindow.this.offsetX = 0;
                                break;
                            case MotionEvent.ACTION_UP:
                                // Example with a width of 1080: an offset of 20 counts as a tap,
                                // 100 snaps back to 0, and 300 exceeds 270, so the banner slides
                                // off that side and is dismissed.
                                if (Math.abs(SlideNotifyWindow.this.offsetX) >= 30) {
                                    if (Math.abs(SlideNotifyWindow.this.offsetX) > view.getWidth() / 4) {
                                        if (SlideNotifyWindow.this.offsetX > 0) {
                                            // Moves the view fully past the right edge before
                                            // removal.
                                            view.layout(view.getWidth(), view.getTop(), view.getWidth() * 2, view.getBottom());
                                        } else {
                                            view.layout(-view.getWidth(), view.getTop(), 0, view.getBottom());
                                        }
                                        SlideNotifyWindow.this.dismiss();
                                        break;
                                    }
                                    view.layout(0, view.getTop(), view.getWidth(), view.getBottom());
                                    break;
                                }
                                // Tap path: report the type's event, remove the banner, then start
                                // the intent from the application context.
                                switch (notifyType) {
                                    case NotifyManager.ID_EXAM:
                                        StatsReporter.reportEvent(29029);
                                        break;
                                    case NotifyManager.ID_HEAVY_USAGE:
                                        StatsReporter.reportEvent(29018);
                                        break;
                                    case NotifyManager.ID_DRAIN_APP_LIST:
                                        StatsReporter.reportEvent(29019);
                                        break;
                                    case NotifyManager.ID_DRAIN_APP:
                                        StatsReporter.reportEvent(29021);
                                        break;
                                    case NotifyManager.ID_REMAIN_TIME:
                                        StatsReporter.reportEvent(29024);
                                        break;
                                    case NotifyManager.ID_AUTO_RUN_COUNT:
                                        StatsReporter.reportEvent(29033);
                                        break;
                                }
                                SlideNotifyWindow.this.dismiss();
                                SlideNotifyWindow.this.context.startActivity(intent);
                                // Returns false on a tap; every other case handled here returns
                                // true.
                                return false;
                            case MotionEvent.ACTION_MOVE:
                                // Offset from the down position; it moves the view here and lets
                                // ACTION_UP classify the gesture.
                                SlideNotifyWindow.this.offsetX = rawX - SlideNotifyWindow.this.downX;
                                view.layout(SlideNotifyWindow.this.offsetX, view.getTop(), view.getWidth() + SlideNotifyWindow.this.offsetX, view.getBottom());
                                break;
                        }
                        return true;
                    }
                });
                if (this.windowManager != null) {
                    this.windowManager.addView(this.contentView, this.layoutParams);
                    // Covers the case where the singleton was created off the main thread and so
                    // has no handler yet.
                    if (this.handler == null) {
                        this.handler = new Handler(Looper.getMainLooper());
                    }
                    // Auto-dismiss after 10000 ms; an earlier dismiss clears this callback.
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SlideNotifyWindow.this.dismiss();
                        }
                    }, 10000);
                }
            } catch (Exception e) {
            }
        }
    }

    public void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (this.handler != null) {
                // A null token removes every pending callback and message, including the
                // auto-dismiss timer.
                this.handler.removeCallbacksAndMessages(null);
            }
            // Removes the view only while it is attached; the contentView reference itself is
            // kept.
            if (this.contentView != null && this.contentView.getParent() != null) {
                try {
                    if (this.windowManager != null) {
                        this.windowManager.removeView(this.contentView);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
