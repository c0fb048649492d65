/*
 * Base for full-screen overlay views that sit in their own window through FloatViewManager. The
 * constructor builds default window parameters and passes them through setParams, where the window
 * type is adjusted for old platforms. showFloatView checks overlay permission where needed, then
 * adds the view and registers a receiver that reports home presses to the key listener.
 * dismissFloatView, or the category variant, removes the view and the receiver again. Subclasses
 * supply their layout with setContentView and their content with setData.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BaseFloatView<T> extends FrameLayout {
    final String homeKeyValue;
    final String reasonExtraKey;
    protected Context context;
    /**
     * Kept here as well as in View so dispatchKeyEvent and the home receiver can call it directly.
     */
    View.OnKeyListener keyListener = null;
    /**
     * Non-null only while a home receiver is registered; removeReceiver clears it.
     */
    private BroadcastReceiver homeKeyReceiver;
    private View contentView;
    private WindowManager.LayoutParams layoutParams;
    private FloatViewManager viewManager;
    private IntentFilter closeDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");

    /**
     * Subclasses fill their views from the data of type T.
     */
    public abstract void setData(T data);

    public BaseFloatView(@NonNull Context context) {
        super(context);
        this.reasonExtraKey = "reason";
        this.homeKeyValue = "homekey";
        this.context = context;
        this.viewManager = FloatViewManager.getInstance(this.context);
        initLayoutParams();
        setParams(this.layoutParams);
    }

    /**
     * Default window: toast type, centered and covering the whole screen. FLAG_NOT_TOUCH_MODAL
     * lets touches outside the window reach windows behind it, and FLAG_TURN_SCREEN_ON wakes the
     * screen when the window appears.
     */
    private void initLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.gravity = Gravity.CENTER;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
    }

    /**
     * The layout is inflated without a parent, so its root's layout attributes are not applied.
     * Each call adds another child, and the field keeps only the latest.
     */
    protected View setContentView(@LayoutRes int layoutResID) {
        this.contentView = View.inflate(this.context, layoutResID, null);
        addView(this.contentView);
        return this.contentView;
    }

    /**
     * A null view changes nothing and returns the current content view, which may itself be null.
     */
    protected View setContentView(View contentView) {
        if (contentView != null) {
            this.contentView = contentView;
            addView(this.contentView);
        }
        return this.contentView;
    }

    /**
     * A null argument keeps the current parameters. On API 18 and below a toast-type window is
     * switched to TYPE_PHONE, so subclasses replacing the parameters get the same adjustment.
     */
    protected void setParams(WindowManager.LayoutParams params) {
        if (params != null) {
            this.layoutParams = params;
            if (this.layoutParams.type == WindowManager.LayoutParams.TYPE_TOAST && Build.VERSION.SDK_INT <= 18) {
                this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
    }

    protected WindowManager.LayoutParams getWindowPameras() {
        return this.layoutParams;
    }

    /**
     * From API 23, windows other than toast type need the overlay permission. Without it the user
     * is sent to the settings screen and nothing is shown, so the caller must show the view again
     * after permission is granted.
     */
    public void showFloatView() {
        if (Build.VERSION.SDK_INT >= 23 && this.layoutParams.type != WindowManager.LayoutParams.TYPE_TOAST) {
            if (Settings.canDrawOverlays(this.context)) {
                showView();
            } else {
                requestOverlayPermission();
            }
        } else {
            showView();
        }
    }

    @RequiresApi(api = 23)
    private void requestOverlayPermission() {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * Does nothing unless the view is on screen and the given parameters are non-null.
     */
    public void updateFloatView(WindowManager.LayoutParams params) {
        if (params != null && this.viewManager != null && isShown()) {
            this.viewManager.updateView(this, this.layoutParams);
        }
    }

    /**
     * Adds the given view under a category kept by FloatViewManager instead of as a single window,
     * and starts watching for home presses.
     */
    protected void showAssignCategoryView(String category, BaseFloatView baseFloatView, WindowManager.LayoutParams params) {
        if (this.viewManager != null && params != null) {
            this.viewManager.addFloatView(category, baseFloatView, params);
            registerCloseReceiver();
        }
    }

    /**
     * A view that already has a parent is removed first, so showing it again moves it instead of
     * adding it a second time.
     */
    private void showView() {
        if (this.viewManager != null && getParent() != null) {
            this.viewManager.removeView(this);
        }
        if (this.viewManager != null && this.layoutParams != null) {
            this.viewManager.addViewSafely(this, this.layoutParams);
            registerCloseReceiver();
        }
    }

    /**
     * Does nothing unless the view is shown; isShown needs it attached and visible, so a hidden
     * view is neither removed nor unregistered.
     */
    public void dismissFloatView() {
        if (this.viewManager == null || this.layoutParams == null || !isShown()) {
            return;
        }
        this.viewManager.removeView(this);
        removeReceiver();
    }

    /**
     * The guard checks this view's own state, as in dismissFloatView, then removes the given view
     * from its category.
     */
    protected void dismissAssignCategoryFloatView(String category, BaseFloatView baseFloatView) {
        if (this.viewManager == null || this.layoutParams == null || !isShown()) {
            return;
        }
        this.viewManager.removeFloatViews(category, baseFloatView);
        removeReceiver();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and menu are both reported as back and consumed. Without a listener the event is
        // dispatched normally.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU) && this.keyListener != null) {
            this.keyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The super call keeps View's normal key listener handling working alongside the local copy.
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        this.keyListener = l;
        super.setOnKeyListener(l);
    }

    /**
     * Clearing the field makes a second call do nothing; an unregister failure is swallowed and
     * leaves the field as it was.
     */
    private void removeReceiver() {
        try {
            if (this.homeKeyReceiver != null) {
                this.context.unregisterReceiver(this.homeKeyReceiver);
                this.homeKeyReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    private void registerCloseReceiver() {
        this.homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String stringExtra = intent.getStringExtra("reason");
                if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    // A home press arrives as a CLOSE_SYSTEM_DIALOGS broadcast with reason
                    // "homekey". It is reported as KEYCODE_HOME with a null event, so listeners
                    // must handle a null event.
                    if (stringExtra != null && stringExtra.equals("homekey") && BaseFloatView.this.keyListener != null) {
                        BaseFloatView.this.keyListener.onKey(BaseFloatView.this, KeyEvent.KEYCODE_HOME, null);
                    }
                }
            }
        };
        this.context.registerReceiver(this.homeKeyReceiver, this.closeDialogFilter);
    }
}
