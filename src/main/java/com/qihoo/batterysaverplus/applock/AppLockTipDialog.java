package com.qihoo.batterysaverplus.applock;

import android.content.Context;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.CommonDialog;

/**
 * The lock overlay's result-card dialog: it shows what the card's action will do; confirming
 * tells the listener (the overlay then shows the card's result) and closes it.
 */
public class AppLockTipDialog extends CommonDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener listener;

    public AppLockTipDialog(Context context) {
        super(context);
        setButtonText(R.string.confirm);
        setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public void setListener(OnConfirmListener listener, String tip) {
        this.listener = listener;
        updateTip(tip);
    }

    public void updateTip(String tip) {
        setDialogMessage(tip);
    }

    public void release() {
        listener = null;
        if (isShowing()) {
            dismiss();
        }
    }
}
