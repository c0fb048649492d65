package com.qihoo360.mobilesafe.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.CommonDialog;

/**
 * Offers to share the time an optimisation gained: a dialog with the message, whose Share button
 * hands the text to the system's share chooser. Shown at most once a day.
 */
public class ShareDialogHelper {

    private static final String KEY_LAST_SHOWN = "key_share_dialog_last_time";
    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    /** A positive gain, and no share dialog within the last day. */
    public static boolean shouldShowShare(Context context, int extendTime) {
        long last = SharedPref.getLong(context, KEY_LAST_SHOWN, 0L);
        return extendTime > 0 && Math.abs(System.currentTimeMillis() - last) >= INTERVAL;
    }

    /** type: 0 one-tap, 1 auto-run, 2 peer wake-up result (all share the same way). */
    public static void showShareDialog(final Activity activity, final String message, final int type) {
        SharedPref.setLong(activity, KEY_LAST_SHOWN, System.currentTimeMillis());
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setDialogMessage(message);
        dialog.setButtonText(R.string.cancel, R.string.share);
        dialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, message);
                activity.startActivity(Intent.createChooser(send, null));
            }
        });
        dialog.show();
    }
}
