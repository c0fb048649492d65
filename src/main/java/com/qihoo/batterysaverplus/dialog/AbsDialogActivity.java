/*
 * Builds the shared dialog frame inside an activity. onCreate inflates R.layout.common_dialog,
 * keeps its title, icon, message and button views, and puts the subclass's content in the content
 * area. The CustomDialogHost setters then fill those views. Texts given as resource ids are
 * resolved through LocaleManager, so they follow the app's picked language, and the button row is
 * handled by DialogButtons just as BaseDialog does. Every view field is assigned in onCreate, so
 * subclasses may call the setters only after super.onCreate or from inside createContentView.
 */
package com.qihoo.batterysaverplus.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleButton;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;


/**
 * An activity shown as a dialog (dialog theme in the manifest): the common dialog frame with
 * title, message, the subclass's content and up to three buttons.
 */
public abstract class AbsDialogActivity extends Activity implements CustomDialogHost {

    protected Context activityContext;
    protected LocaleManager localeHelper;

    private View titleRow;
    private ImageView iconView;
    private LocaleTextView titleView;
    private LocaleTextView messageView;
    private LocaleButton[] buttons;

    /** The dialog's content below the title, in place of the message, or null for none. */
    protected abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the window feature has to happen before setContentView below, because Android
        // refuses feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activityContext = this;
        localeHelper = LocaleManager.getInstance();
        setContentView(R.layout.common_dialog);
        titleRow = findViewById(R.id.dialog_title_row);
        iconView = (ImageView) findViewById(R.id.dialog_icon);
        titleView = (LocaleTextView) findViewById(R.id.dialog_title);
        messageView = (LocaleTextView) findViewById(R.id.dialog_message);
        buttons = new LocaleButton[]{
                (LocaleButton) findViewById(R.id.dialog_btn_1),
                (LocaleButton) findViewById(R.id.dialog_btn_2),
                (LocaleButton) findViewById(R.id.dialog_btn_3)};
        // This is called after every view field is set, so createContentView may already use
        // setters such as setDialogTitle or setButtonText.
        View content = createContentView();
        if (content != null) {
            ViewGroup contentView = (ViewGroup) findViewById(R.id.dialog_main_content);
            contentView.addView(content);
            contentView.setVisibility(View.VISIBLE);
            // The content takes the message's place; a later setDialogMessage with non-empty text
            // makes the message visible again.
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDialogIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDialogTitle() {
        titleRow.setVisibility(View.GONE);
    }

    @Override
    public void setDialogTitle(int resId) {
        setDialogTitle(localeHelper.getString(resId));
    }

    @Override
    public void setDialogTitle(CharSequence title) {
        titleView.setLocalText(title);
        titleRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDialogMessage(int resId) {
        setDialogMessage(localeHelper.getString(resId));
    }

    @Override
    public void setDialogMessage(CharSequence message) {
        messageView.setLocalText(message);
        // Null or empty text hides the message row instead of leaving a blank gap.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setButtonText(int... resIds) {
        // Each id is resolved in the picked language before the texts go to the CharSequence
        // overload; for example, two ids show buttons 1 and 2 and hide button 3.
        CharSequence[] texts = new CharSequence[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            texts[i] = localeHelper.getString(resIds[i]);
        }
        setButtonText(texts);
    }

    @Override
    public void setButtonText(CharSequence... text) {
        DialogButtons.setText(buttons, text);
    }

    @Override
    public void setButtonTextColor(int... colors) {
        DialogButtons.setTextColor(buttons, colors);
    }

    @Override
    public void setButtonOnClickListener(View.OnClickListener... listener) {
        DialogButtons.setOnClickListener(buttons, listener);
    }

    @Override
    public LocaleButton[] getShownButtons() {
        return DialogButtons.getShown(buttons);
    }
}
