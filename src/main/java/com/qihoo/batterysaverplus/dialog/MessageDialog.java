/*
 * Dialog that shows only a title and a message. createView returns null, so no custom content view
 * is supplied. The resource-id constructor resolves both strings through LocaleManager before
 * delegating to the text constructor.
 */
package com.qihoo.batterysaverplus.dialog;

import android.content.Context;
import android.view.View;

import com.qihoo.batterysaverplus.locale.LocaleManager;

/**
 * 说明：公共Messagebox
 */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int titleResId, int messageResId) {
        this(context, LocaleManager.getInstance().getString(titleResId), LocaleManager.getInstance().getString(messageResId));
    }

    public MessageDialog(Context context, CharSequence title, CharSequence message) {
        this(context);
        setDialogMessage(message);
        setDialogTitle(title);
    }

    @Override
    protected View createView() {
        return null;
    }
}
