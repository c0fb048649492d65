/*
 * Gives a plain Dialog the shared frame. The constructor inflates R.layout.common_dialog, installs
 * it as the window content and fills the content area from createView. Both setContentView
 * overloads are redirected to setContentLayout, so callers using the usual Dialog calls fill the
 * content area while title, message and buttons stay in place. The setters resolve resource ids
 * through LocaleManager and pass the button row to DialogButtons, in the same way as
 * AbsDialogActivity.
 */
package com.qihoo.batterysaverplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleButton;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;


/**
 * The app's dialog frame (R.layout.common_dialog): a title row with an icon, a message, a content
 * area that holds what {@link #createView()} returns (or what is set later), and a row of up to
 * three buttons.
 */
public abstract class BaseDialog extends Dialog implements CustomDialogHost {

    private final View titleRow;
    private final ImageView iconView;
    private final LocaleTextView titleView;
    private final LocaleTextView messageView;
    private final ViewGroup contentView;
    private final LocaleButton[] buttons;

    public BaseDialog(Context context) {
        super(context);
        // The feature is requested before any content is installed, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.common_dialog, null, false);
        titleRow = root.findViewById(R.id.dialog_title_row);
        iconView = (ImageView) root.findViewById(R.id.dialog_icon);
        titleView = (LocaleTextView) root.findViewById(R.id.dialog_title);
        messageView = (LocaleTextView) root.findViewById(R.id.dialog_message);
        contentView = (ViewGroup) root.findViewById(R.id.dialog_main_content);
        buttons = new LocaleButton[]{
                (LocaleButton) root.findViewById(R.id.dialog_btn_1),
                (LocaleButton) root.findViewById(R.id.dialog_btn_2),
                (LocaleButton) root.findViewById(R.id.dialog_btn_3)};
        // This calls the superclass method on purpose, because this class's own setContentView
        // would try to add the root into its own content area.
        super.setContentView(root);
        // createView runs from inside this constructor, before any subclass constructor body or
        // field initializer, so a subclass's fields are still unassigned when it is called.
        View custom = createView();
        if (custom != null) {
            setContentLayout(custom);
        }
    }

    /** The dialog's own content, or null for title and message only. */
    protected abstract View createView();

    /**
     * Resolves through the LocaleManager singleton, so the text follows the language picked in the
     * app's settings rather than only the system's.
     */
    public static String getLocaleString(int resId) {
        return LocaleManager.getInstance().getString(resId);
    }

    /** The dialog's parts; the dialog is its own holder. */
    public BaseDialog getDialogView() {
        return this;
    }

    public BaseDialog getDialogHolder() {
        return getDialogView();
    }

    public LocaleTextView getDialogTitle() {
        return titleView;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    public void setContentLayout(View view) {
        // Only one content view is kept: the area is cleared first, so each call replaces the
        // previous content.
        contentView.removeAllViews();
        // With null, the area ends up empty but keeps whatever visibility it had.
        if (view != null) {
            contentView.addView(view);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentLayout(int layoutResId) {
        // Inflates with the content area as parent but without attaching, so the layout's own
        // layout params apply and setContentLayout does the single add.
        setContentLayout(LayoutInflater.from(getContext()).inflate(layoutResId, contentView, false));
    }

    public void setCustomView(View view) {
        setContentLayout(view);
    }

    /** Content set by callers goes into the content area, below title and message. */
    @Override
    public void setContentView(View view) {
        setContentLayout(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentLayout(layoutResID);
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
        setDialogTitle(getLocaleString(resId));
    }

    @Override
    public void setDialogTitle(CharSequence title) {
        titleView.setLocalText(title);
        titleRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDialogMessage(int resId) {
        setDialogMessage(getLocaleString(resId));
    }

    @Override
    public void setDialogMessage(CharSequence message) {
        messageView.setLocalText(message);
        // Null or empty text hides the message row.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setButtonText(int... resIds) {
        // Ids are turned into text in the picked language first; for example, setButtonText(a, b)
        // shows buttons 1 and 2 and hides button 3.
        CharSequence[] texts = new CharSequence[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            texts[i] = getLocaleString(resIds[i]);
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
