/*
 * Compound view that inflates a progress bar with activity and background percent labels into
 * itself, and records the width available to the bar.
 */
package com.qihoo.batterysaverplus.ui.opti;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.ScreenUtil;

public class PowerUsageProgress extends FrameLayout {

    private Context context;
    private ProgressBar progressBar;
    private LocaleTextView activityPercent;
    private LocaleTextView backgroundPercent;
    private View container;
    private final TextPaint textPaint;
    /**
     * For example, a 1080 px wide screen at density 3 gives 1080 - 2 * 48 = 984.
     */
    private int progressWidth;

    public PowerUsageProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textPaint = new TextPaint();
        // Converts 14 sp into pixels for the paint.
        textPaint.setTextSize(DensityUtil.spToPx(context, 14.0F));
        initViews();
    }


    private void initViews() {
        // Passing this as the root attaches the layout to this FrameLayout and returns this view,
        // so container is the view itself.
        container = LayoutInflater.from(context).inflate(R.layout.power_progress_layout, this);
        progressBar = (ProgressBar) container.findViewById(R.id.progress);
        activityPercent = (LocaleTextView) container.findViewById(R.id.activily_percent);
        backgroundPercent = (LocaleTextView) container.findViewById(R.id.background_percent);
        // Screen width minus 16dp padding on each side
        progressWidth = ScreenUtil.getScreenSize(context)[0] - 2 * DensityUtil.dpToPx(context, 16.0F);

    }

}
