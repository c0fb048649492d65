/*
 * Shows short toasts with an optional icon and localized text through one shared Toast built on
 * the application context. The custom view is inflated once in the constructor. Every public show
 * variant goes through displayToast, which updates that same icon and text before showing.
 * Overloads that take a resource id first resolve the string through LocaleManager.
 */
package com.qihoo.batterysaverplus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

/**
 * 定制化的Toast类，带图标
 * <p>
 * 单例使用
 *
 */

public class LocaleToast extends Toast {
    private final Context context;
    private View view;
    private ImageView iconView;
    private LocaleTextView messageText;
    private static LocaleToast instance;
    private final LocaleManager localeManager;


    private LocaleToast(Context context) {
        super(context);
        this.context = context;
        localeManager = LocaleManager.getInstance();
        initView();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls return that
     * same instance, so all callers share its view.
     */
    static public synchronized LocaleToast getInstance() {
        if (instance == null) {
            instance = new LocaleToast(BatteryPlusApplication.getContext());
        }
        return instance;
    }

    private void initView() {
        // The icon and text views are cached here and changed on each display, instead of a new
        // layout being inflated.
        view = View.inflate(context, R.layout.toast_outer_layout, null);
        iconView = (ImageView) view.findViewById(R.id.toast_img);
        messageText = (LocaleTextView) view.findViewById(R.id.toast_text);
        setView(view);
    }


    public void showMessageId(int strResId) {
        showMessage(localeManager.getString(strResId));
    }

    public void showMessage(CharSequence message) {
        displayToast(message, R.mipmap.app_icon);
    }

    /**
     * 通过发送任意图标形式显示Toast
     */
    public void showMessageWithIcon(CharSequence message, int iconResource) {
        displayToast(message, iconResource);
    }


    // The callers' other names of the members above.

    public void show(CharSequence message) {
        showMessage(message);
    }

    public void showText(CharSequence message) {
        showMessage(message);
    }

    public void show(int strResId) {
        showMessageId(strResId);
    }

    public void showToast(int strResId) {
        showMessageId(strResId);
    }

    public void showMessage(int strResId) {
        showMessageId(strResId);
    }

    public void show(int strResId, int iconResource) {
        showMessageWithIcon(localeManager.getString(strResId), iconResource);
    }

    private void displayToast(CharSequence message, int iconResource) {
        // A resource id of zero or below hides the icon, so passing 0 gives a text-only toast.
        if (iconResource > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResource);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // Because the view is reused, a null or empty message leaves the previous toast's text in
        // place.
        if (!TextUtils.isEmpty(message)) {
            messageText.setLocalText(message);
        }
        setDuration(Toast.LENGTH_SHORT);
        // Calls Toast's inherited no-argument show, not the overloads declared in this class.
        show();
    }
}
