/*
 * Dialog whose body is the upload_progressbar layout, with a title set at construction. The text
 * beside the progress bar is changed through setMessage, which clears BaseDialog's own message
 * first so the text appears only once.
 */
package com.qihoo.batterysaverplus.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context, int titleResId, int messageResId) {
        this(context, LocaleManager.getInstance().getString(titleResId), LocaleManager.getInstance().getString(messageResId));
    }

    public ProgressDialog(Context context, CharSequence title, CharSequence message) {
        super(context);
        setDialogMessage(message);
        setDialogTitle(title);
    }

    @Override
    protected View createView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent view, so no layout parameters from a root are applied here.
        View view = inflater.inflate(R.layout.upload_progressbar, null, false);
        return view;
    }

    public void setMessage(final int msgId) {
        // Resolves the id through BaseDialog.getLocaleString, then shows it through the string
        // overload.
        setMessage(BaseDialog.getLocaleString(msgId));
    }

    public void setMessage(String content) {
        // Blanks the dialog-level message so only the layout's text view carries the content.
        setDialogMessage("");
        LocaleTextView textView = (LocaleTextView) findViewById(R.id.dialog_progress_textview);
        textView.setLocalText(content);
    }
}
