/*
 * Builds one list row in code: a horizontal container holding a title-over-summary text column
 * that takes all leftover width, and a trailing text view with a right-arrow icon. Callers fill in
 * text and read the row's parts through the public fields.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.meldabex.widget.material.MaterialRippleLinearlayout;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo360.mobilesafe.util.DensityUtil;

public class ModeListItemView {
    public boolean selected;

    public LinearLayout container;
    public LocaleTextView titleView;
    public LocaleTextView summaryView;
    public LocaleTextView arrowView;

    public ModeListItemView(Context context) {
        // With no root supplied, the row uses a ripple LinearLayout as its container.
        this(context, new MaterialRippleLinearlayout(context));
    }

    /**
     * The given root is reused and reconfigured as a horizontal, vertically centred row with 16dp
     * side padding.
     */
    public ModeListItemView(Context context, LinearLayout root) {
        container = root;
        root.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil.dipToPx(context, 16F);
        root.setPadding(padding, 0, padding, 0);
        root.setGravity(Gravity.CENTER_VERTICAL);

        titleView = new LocaleTextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.SANS_SERIF);
        titleView.setTextColor(0xff4c4c4c);
        titleView.setLines(1);

        summaryView = new LocaleTextView(context);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        summaryView.setTextSize(14);
        summaryView.setTypeface(Typeface.SANS_SERIF);
        summaryView.setTextColor(0xff989898);
        summaryView.setLines(1);

        LinearLayout textLayout = new LinearLayout(context);
        // Right padding on the text column keeps the text apart from the arrow view.
        textLayout.setPadding(0, 0, padding, 0);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.addView(titleView);
        // summaryView must be added before its layout params are read on the next line, because
        // addView is what assigns LinearLayout.LayoutParams; the 4dp top margin spaces it below
        // the title.
        textLayout.addView(summaryView);
        ((LinearLayout.LayoutParams) summaryView.getLayoutParams()).topMargin = DensityUtil.dipToPx(context, 4F);

        // Zero width with weight 1 in a weight sum of 1 makes the text column fill whatever width
        // the arrow view leaves, so long text ellipsizes instead of pushing the arrow off the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.weight = 1F;
        root.setWeightSum(1F);
        root.addView(textLayout, lp);
        arrowView = new LocaleTextView(context);
        arrowView.setEllipsize(TextUtils.TruncateAt.END);
        arrowView.setTextSize(14);
        arrowView.setTypeface(Typeface.SANS_SERIF);
        arrowView.setTextColor(0xff989898);
        arrowView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable arrow = context.getResources().getDrawable(R.mipmap.arrow_right);
        // setCompoundDrawables uses the drawable's own bounds, so the intrinsic size is set here
        // or the icon would not be drawn.
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        arrowView.setCompoundDrawables(null, null, arrow, null);
        LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        alp.gravity = Gravity.CENTER_VERTICAL;
        root.addView(arrowView, alp);
    }
}
