package com.qihoo.batterysaverplus.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.R;

/**
 * The "report ad" popup under an ad card's menu: a tap reports the ad and hides its card. The
 * last popup is kept so that its caller can hook its dismissal.
 */
public class ComplainPopupHelper {
    private static PopupWindow popupWindow;

    public static void showPopup(View anchor, final View adView, final Context context, final AdvData data, int from) {
        View content = View.inflate(context, R.layout.ads_complaint_popwindow, null);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        content.findViewById(R.id.ads_complaint_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvReportHelper.doAdvComplainReport(context, data, "Other");
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                popup.dismiss();
            }
        });
        popupWindow = popup;
        popup.showAsDropDown(anchor);
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
