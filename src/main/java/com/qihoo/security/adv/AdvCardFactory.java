/*
 * Builds the card view that shows one loaded ad, and shows the dialog for reporting an ad.
 * createCard picks a builder by the ad's sid. A fixed group of sids gets a native or smart-lock
 * native card depending on the applock flag, sid 3 gets a Google native card, and any other sid
 * gets a native card only when hasRealTime is set. Each builder creates the view and then hands it
 * the ad through setAdvContent. showReportDialog does not use the card builders and returns the
 * user's choice through ReportCallback.
 */
package com.qihoo.security.adv;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.R;
import com.qihoo.security.adv.holder.AdvCardView;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.security.widget.dialog.ReportDialog;
import com.qihoo360.mobilesafe.util.DialogHelper;
import com.qihoo.batterysaverplus.utils.LocaleToast;

public class AdvCardFactory {

    /**
     * Returns null in three cases: data is null, a sid 3 ad has no Google native ad, or an
     * unlisted sid lacks hasRealTime. Callers must check for null before adding the card.
     */
    public static AdvCardView createCard(Context context, AdvData data, int layoutStyle, boolean applock) {
        AdvCardView card = null;
        if (data != null) {
            switch (data.sid) {
                case 0:
                case 1:
                case 2:
                case 7:
                case 16:
                case 27:
                case 100:
                    // applock is read only for the sids listed above; sid 3 and every other sid
                    // ignore it.
                    card = applock ? createSmartLockCard(context, data, layoutStyle)
                            : createNativeCard(context, data, layoutStyle);
                    break;
                case 3:
                    // Only this branch passes a background drawable, because only the Google
                    // builder sets one.
                    card = createGoogleCard(context, data, layoutStyle, R.drawable.round_black_backgroud);
                    break;
                default:
                    if (data.hasRealTime) {
                        card = createNativeCard(context, data, layoutStyle);
                    }
                    break;
            }
        }
        return card;
    }

    /**
     * Both googleAd and its nativeAd must be present. Any native ad that is not a NativeContentAd
     * gets the install view, so the view class always matches the cast that view makes later in
     * setAdvData.
     */
    private static AdvCardView createGoogleCard(Context context, AdvData data, int layoutStyle, int bgId) {
        AdvCardView card = null;
        if (data != null && data.googleAd != null && data.googleAd.nativeAd != null) {
            if (data.googleAd.nativeAd instanceof NativeContentAd) {
                card = new AdvGpContentCardView(context, layoutStyle);
            } else {
                card = new AdvGpInstallCardView(context, layoutStyle);
            }
            card.setAdvCardBackground(bgId);
            card.setAdvContent(data);
        }
        return card;
    }

    private static AdvCardView createNativeCard(Context context, AdvData data, int layoutStyle) {
        AdvCardView card = new AdvNativeCardView(context, layoutStyle);
        card.setAdvContent(data);
        return card;
    }

    private static AdvCardView createSmartLockCard(Context context, AdvData data, int layoutStyle) {
        AdvCardView card = new SmartLockAdvNativeCardView(context, layoutStyle);
        card.setAdvContent(data);
        return card;
    }

    /**
     * Opens a single-choice dialog. The confirm button needs a choice and passes an English reason
     * to the callback; the cancel button only dismisses the dialog.
     */
    public static void showReportDialog(Activity activity, final ReportCallback callback) {
        final ReportDialog dialog = new ReportDialog(activity, R.string.popwindow_report_title);

        // The order of these localized labels must match the index-to-reason mapping in the
        // confirm handler below.
        String[] reportReasons = new String[]{
                LocaleManager.getInstance().getString(R.string.popwindow_report_reason_dating)
                , LocaleManager.getInstance().getString(R.string.popwindow_report_reason_political)
                , LocaleManager.getInstance().getString(R.string.popwindow_report_reason_repeat)
                , LocaleManager.getInstance().getString(R.string.popwindow_report_reason_unlike)
                , LocaleManager.getInstance().getString(R.string.popwindow_report_reason_other)
        };

        // The dialog starts with no item selected (-1). That is what makes the index < 0 check
        // below fire when the user confirms without choosing.
        dialog.setSingleChoiceItems(reportReasons, -1, null);
        dialog.setButtonText(new int[]{R.string.popwindow_complaint_text, com.meldabex.lockscreen.R.string.cancel});
        dialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = dialog.getSelectedIndex();
                // With no selection the dialog stays open and a toast asks the user to choose.
                if (index < 0) {
                    LocaleToast.getInstance().show(R.string.popwindow_report_toast_choose);
                    return;
                }
                DialogHelper.dismiss(dialog);
                // Maps the chosen position to a fixed English string, whatever the display locale.
                // For example, picking the third label (index 2) sends "Repetitive". An index
                // above 4 would leave res null.
                String res = null;

                if (index == 0) {
                    res = "Sexually Explicit";
                } else if (index == 1) {
                    res = "Political or Religious";
                } else if (index == 2) {
                    res = "Repetitive";
                } else if (index == 3) {
                    res = "Uninteresting";
                } else if (index == 4) {
                    res = "Other";
                }

                // The success toast is shown even when no callback was given.
                LocaleToast.getInstance().show(R.string.popwindow_report_toast_success);
                if (callback != null) {
                    callback.onReasonSelected(res);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
            }
        });
        DialogHelper.show(dialog);
    }

    /**
     * Receives the English reason string picked in the report dialog.
     */
    public interface ReportCallback {
        void onReasonSelected(String reason);
    }
}
