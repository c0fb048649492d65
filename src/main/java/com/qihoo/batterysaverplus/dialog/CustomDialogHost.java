package com.qihoo.batterysaverplus.dialog;

import android.view.View;

import com.qihoo.batterysaverplus.locale.widget.LocaleButton;

/** What the app's dialogs offer their callers: icon, title, message and up to three buttons. */
public interface CustomDialogHost {

    void setDialogIcon(int resId);

    void hideDialogTitle();

    void setDialogTitle(int resId);

    void setDialogTitle(CharSequence title);

    void setDialogMessage(int resId);

    void setDialogMessage(CharSequence message);

    /** Shows one button per text, in order. */
    void setButtonText(int... resIds);

    void setButtonText(CharSequence... text);

    void setButtonTextColor(int... colors);

    /** The listeners of the shown buttons, in order. */
    void setButtonOnClickListener(View.OnClickListener... listener);

    LocaleButton[] getShownButtons();
}
