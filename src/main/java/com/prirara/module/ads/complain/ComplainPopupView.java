/*
 * show builds a white vertical panel with a title and one clickable row per reason, and centres it
 * in the given container. Picking a row reports the ad with that reason's text, removes the panel,
 * hides parent when there is one, and tells the listener. Each call to show adds a new panel.
 */
package com.prirara.module.ads.complain;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.R;
import com.prirara.module.ads.keep.Complain;

/**
 * The "report this ad" panel laid over a card: the reasons to pick from; a pick reports the ad
 * with its reason, hides the card and closes the panel.
 */
public class ComplainPopupView {
    /**
     * Rows appear under the title in this order, five in all.
     */
    private static final int[] REASONS = {R.string.popwindow_report_reason_dating, R.string.popwindow_report_reason_political,
            R.string.popwindow_report_reason_repeat, R.string.popwindow_report_reason_unlike, R.string.popwindow_report_reason_other};
    private final Context context;
    private final View parent;
    private final AdvData data;
    private final Complain.ComplainListener listener;

    public ComplainPopupView(Context context, View parent, AdvData data, Complain.ComplainListener listener) {
        this.context = context;
        this.parent = parent;
        this.data = data;
        this.listener = listener;
    }

    public void show(final FrameLayout container) {
        // A null container shows nothing and reports nothing.
        if (container == null) return;
        final LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(R.string.popwindow_report_title);
        panel.addView(title);
        // Each row captures its own final reason id, so a click reports the row it was on.
        for (final int reason : REASONS) {
            TextView item = new TextView(context);
            item.setText(reason);
            item.setTextColor(Color.DKGRAY);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getString turns the reason into text in the device's current language, and
                    // that text is what gets reported.
                    AdvReportHelper.doAdvComplainReport(context, data, context.getString(reason));
                    container.removeView(panel);
                    // parent is the card hidden after a report. A null parent just leaves it in
                    // place.
                    if (parent != null) parent.setVisibility(View.GONE);
                    // The listener is told last, after the panel is gone and the card is hidden.
                    if (listener != null) listener.onPopupDismiss();
                }
            });
            panel.addView(item);
        }
        // The panel spans the container's width, wraps its height and is centred.
        container.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
