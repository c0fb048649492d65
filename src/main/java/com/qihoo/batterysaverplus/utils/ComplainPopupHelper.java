package com.qihoo.batterysaverplus.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.complain.ComplainPopupView;
import com.prirara.module.ads.keep.Complain;

/**
 * The reasons to report an ad, over its card once the card's "report ad" entry is tapped: a pick
 * reports the ad with the reason, hides the card and closes the popup. The last popup is kept so
 * that its caller can hook its dismissal.
 */
public class ComplainPopupHelper {
    private static PopupWindow popupWindow;

    public static void showPopup(View anchor, View adView, Context context, AdvData data, int from) {
        FrameLayout container = new FrameLayout(context);
        final PopupWindow popup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        new ComplainPopupView(context, adView, data, new Complain.ComplainListener() {
            @Override
            public void onComplainClick(View view) {
            }

            @Override
            public void onPopupClick(View view) {
            }

            @Override
            public void onPopupDismiss() {
                popup.dismiss();
            }

            @Override
            public void onItemClick() {
            }
        }).show(container);
        popupWindow = popup;
        // over the card: the entry that was tapped sits in a popup that closes now
        popup.showAtLocation(adView != null ? adView : anchor, Gravity.CENTER, 0, 0);
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
