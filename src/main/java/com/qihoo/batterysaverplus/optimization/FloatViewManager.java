/*
 * Keeps overlay views attached to the window manager and groups them under string keys, so that a
 * caller can dismiss the earlier views of one key and keep a single one on screen. addFloatView
 * records a view under its key and then attaches it. removeFloatViews walks a key's list in
 * insertion order, detaching and dismissing views. The remaining methods pass straight through to
 * the window manager, which is stored statically by the first getInstance call, so getInstance
 * must run before any other method.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 根据类型，维护次级窗口，防止同一个类型的次级窗口显示多个，
 * 保证每次只有一个窗口出现
 */

public class FloatViewManager {

    /**
     * Per-key lists hold views in the order they were added, and removeFloatViews depends on that
     * order to know which views come before the excepted one.
     */
    private Map<String, List<BaseFloatView>> viewsByKey = new HashMap<>();
    /**
     * Reassigned by addFloatView to the list of whichever key was added last.
     */
    private List<BaseFloatView> views = new ArrayList<>();
    private static volatile FloatViewManager instance = null;
    private static WindowManager windowManager;

    private FloatViewManager() {
    }

    /**
     * Double-checked locking on the volatile field; the window manager is fetched only when the
     * instance is first created, so the context passed to later calls is ignored.
     */
    public static FloatViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    public void addFloatView(String key, BaseFloatView baseFloatView, WindowManager.LayoutParams layoutParams) {
        // A view that already has a parent is treated as attached and is neither recorded nor
        // added a second time.
        if (baseFloatView.getParent() != null) {
            return;
        }

        if (viewsByKey == null) {
            viewsByKey = new HashMap<>();
        }

        views = viewsByKey.get(key);
        if (views == null) {
            views = new ArrayList<>();
        }
        views.add(baseFloatView);
        viewsByKey.put(key, views);
        // addViewSafely swallows any exception, so the view stays recorded under its key even when
        // attaching it fails.
        addViewSafely(baseFloatView, layoutParams);
    }

    public void removeFloatViews(String key, BaseFloatView exceptView) {
        try {
            if (viewsByKey != null && viewsByKey.size() > 0) {
                List<BaseFloatView> itemViews = viewsByKey.get(key);

                if (itemViews != null && itemViews.size() > 0) {
                    Iterator<BaseFloatView> iterator = itemViews.iterator();
                    // Removes and dismisses views from the front until the excepted view is
                    // reached, and views after it are kept; e.g. [A, B, C] with exceptView B
                    // dismisses A and keeps B and C, while a null exceptView dismisses all three.
                    while (iterator.hasNext()) {
                        BaseFloatView view = iterator.next();
                        if (exceptView == null || view != exceptView) {
                            iterator.remove();
                            view.dismissFloatView();
                        } else {
                            break;
                        }
                    }
                    viewsByKey.put(key, itemViews);
                }
            }
        } catch (Exception e) {

        }
    }

    public void updateView(View view, WindowManager.LayoutParams params) {
        // Not wrapped like addViewSafely, so an exception from the window manager (for example for
        // a view that is not attached) reaches the caller.
        windowManager.updateViewLayout(view, params);
    }

    public void addViewSafely(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
        } catch (Exception ignore) {
        }
    }

    public void removeView(View view) {
        // Removes the view synchronously instead of on a later pass of the window manager.
        windowManager.removeViewImmediate(view);
    }
}
