/*
 * A single shared toast built around a custom inflated layout with an icon and a text view.
 * getInstance lazily creates it from LockScreenHelper.getContext2() under the class lock, and the
 * constructor inflates the layout once. Each show call reconfigures that same view before calling
 * show().
 */
package com.qihoo.security.opti.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.qihoo.security.opti.app.LockScreenHelper;
import com.qihoo.security.trashclear.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

public class CustomToast extends Toast {
    private static CustomToast instance;
    private final Context context;
    private final LockScreenHelper appEnv;
    private View view;
    private LocaleTextView textView;
    private ImageView iconView;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized CustomToast getInstance() {
        if (instance == null) {
            instance = new CustomToast(LockScreenHelper.getContext2());
        }
        return instance;
    }

    private CustomToast(Context context) {
        super(context);
        this.context = context;
        appEnv = LockScreenHelper.getInstance();
        initView(this.context);
    }

    private void initView(Context context) {
        this.view = View.inflate(this.context, R.layout.toast_default_layout1, null);
        this.iconView = (ImageView) this.view.findViewById(R.id.toast_img);
        this.textView = (LocaleTextView) this.view.findViewById(R.id.toast_text);
        this.setView(this.view);
    }

    /**
     * Resolves the string through appEnv.getLocalString6 and shows it with no icon.
     */
    public void showMessage(int resId) {    //id of string resource
        showMessage(appEnv.getLocalString6(resId));
    }

    public void showMessage(CharSequence msg) {
        showWithIcon(msg, 0);
    }

    public void showMessageWithIcon(CharSequence msg, int iconId) {
        showWithIcon(msg, iconId);
    }

    /**
     * An iconId of zero or below hides the icon, and a positive id shows that drawable. An empty
     * or null message leaves the text from the previous call in the reused view. The duration is
     * reset to short on every call.
     */
    private void showWithIcon(CharSequence msg, int iconId) {
        if (iconId > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconId);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg)) {
            textView.setLocalText(msg);
        }
        setDuration(Toast.LENGTH_SHORT);
        show();
    }
}
