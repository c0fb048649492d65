/*
 * Puts the lock screen root view on screen as an overlay window and takes it down again. The
 * static show and remove helpers start the service with an action string, and onStartCommand
 * routes each action to showView, dismissView or a visibility change. While the window is
 * attached, the service also listens to SystemStatusObserver, so a phone state change closes the
 * lock screen. Service callbacks and the handler made in onCreate both run on the main thread.
 */
package com.seltarix.lockscreen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.seltarix.lockscreen.LockScreenTypeEnum;
import com.seltarix.lockscreen.R;
import com.seltarix.lockscreen.activity.DismissActivity;
import com.seltarix.lockscreen.activity.JustGo;
import com.seltarix.lockscreen.utils.LockScreenUtils;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.seltarix.lockscreen.systemobserver.SystemStatusListenerAdapter;
import com.seltarix.lockscreen.systemobserver.SystemStatusObserver;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenRootView;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenViewManager;
import com.qihoo360.common.utils.Utils;

public class LockScreenFloatViewService extends Service {
    public static void show(Context context) {
        Intent it = new Intent(context, LockScreenFloatViewService.class);
        it.setAction("com.qihoo.security.action.floatview.show");
        context.startService(it);
    }

    public static void remove(Context context) {
        Intent it = new Intent(context, LockScreenFloatViewService.class);
        it.setAction("com.qihoo.security.action.floatview.remove");
        context.startService(it);
    }

    private LockScreenRootView rootView;
    private WindowManager windowManager;
    private Handler handler;

    /**
     * Registered only while the window is attached. The dismissal is posted to the handler so that
     * it runs after the observer's dispatch loop returns, rather than inside that loop.
     */
    private SystemStatusListenerAdapter systemStatusListener = new SystemStatusListenerAdapter() {
        @Override
        public void onPhoneStateChanged() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissView();
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) Utils.getSystemService(getApplicationContext(), Context.WINDOW_SERVICE);
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void ensureRootView() {
        /** 初始化根布局 **/
        if (rootView != null) {
            return;
        }
        rootView = new LockScreenRootView(this);
        rootView.setOnLockScreenFinishListener(new LockScreenRootView.OnLockScreenFinishListener() {
            @Override
            public void onLockScreenFinish() {
                dismissView();
            }
        });
    }

    private void showView() {
        // These steps run before the attached check, so a repeated show still marks the float view
        // as current, makes it visible and selects pager page index 1.
        LockScreenManager.getInstance().setLockScreenType(LockScreenTypeEnum.FLOAT_VIEW);
        ensureRootView();
        LockScreenUtils.prepare(this);
        rootView.setVisibility(View.VISIBLE);
        ((ViewPager) rootView.findViewById(R.id.main_float_viewPager_id)).setCurrentItem(1);

        // Already added.
        if (rootView != null && rootView.getParent() != null) {
            // Stopping here keeps a repeated show from adding the view twice, which WindowManager
            // rejects, and from registering the listener again.
            return;
        }
        /** 通知自定义界面显示 **/
        LockScreenViewManager.getInstance.onScreenLockViewShow(this, rootView.getCustomScreenLockView());
        // The listener is registered only after addView returns, so a failing add leaves no
        // listener behind.
        windowManager.addView(rootView, FloatWindowParams.createLayoutParams(this));
        SystemStatusObserver.getInstance.addSystemStatusChangeListener(LockScreenViewManager.getInstance,
                systemStatusListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action to route. Returning START_NOT_STICKY means the system does
        // not restart the service by itself after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        if ("com.qihoo.security.action.floatview.show".equals(intent.getAction())) {
            this.showView();

        } else if ("com.qihoo.security.action.floatview.remove".equals(intent.getAction())) {
            this.dismissView();

        } else if ("com.qihoo.security.action.floatview.hide".equals(intent.getAction())) {
            // Hide only makes the view GONE: the window, rootView and listener all stay, so a
            // later show makes the view visible again without a second add.
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }

        return START_NOT_STICKY;
    }

    private void dismissView() {
        if (!LockScreenUtils.isLocked(this)) {
            DismissActivity.start(this);
        }

        // Reset the type if the float view is the current lock screen
        if (LockScreenManager.getInstance().getLockScreenType() == LockScreenTypeEnum.FLOAT_VIEW) {
            LockScreenManager.getInstance().setLockScreenType(LockScreenTypeEnum.NONE);
        }

        // Removing the listener first stops later phone state changes from scheduling another
        // dismissal.
        SystemStatusObserver.getInstance.removeSystemStatusChangeListener(LockScreenViewManager.getInstance,
                systemStatusListener);
        /** 通知自定义界面销毁 **/
        try {
            // This call and removeView below are wrapped in try because rootView may be null here,
            // after a remove with nothing shown or after a second dismissal; the catches let the
            // method still reach the reset and the JustGo start.
            LockScreenViewManager.getInstance.onScreenLockViewDestroy(this, rootView.getCustomScreenLockView());
        } catch (Exception ignored) {
            // ignored
        }
        try {
            windowManager.removeView(rootView);
        } catch (Exception ignored) {
        }
        // With rootView cleared, the next show builds a new LockScreenRootView.
        rootView = null;
        JustGo.start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike dismissView, teardown removes the window only if it is still attached and calls
        // release() on the view; it starts no activity and does not reset the lock screen type.
        SystemStatusObserver.getInstance.removeSystemStatusChangeListener(LockScreenViewManager.getInstance,
                systemStatusListener);
        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        windowManager = null;
        if (rootView != null) {
            rootView.release();
            rootView = null;
        }
    }

}
