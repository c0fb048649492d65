/*
 * Builds a settings screen with two stacked rows, one for the battery-level smart mode and one for
 * the time-window smart mode, each showing whether it is on plus a summary. onCreate lays the rows
 * and dividers into a FrameLayout by hand, fills both rows from SmartModeUtils and registers the
 * activity as their click listener. onResume refills the rows, so changes made on the screen
 * opened by a row click show up on return. updatePowerItem and updateTimeItem follow one pattern:
 * when enabled they show a blue-highlighted value and the assigned mode name, when disabled a
 * fixed text and a pinkish arrow colour.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.HtmlColorUtils;

/**
 * 智能模式设置界面
 */
public class SmartModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each row's container is also the identity that onClick compares against to tell which row
     * was tapped.
     */
    private ModeListItemView powerItemView;
    private ModeListItemView timeItemView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setActivityTitle(context.getString(R.string.qk));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned instance is unused; the call only runs before SmartModeUtils is read below.
        ModeManager.getInstance(this);
        StatsReporter.report(12110);

        // A FrameLayout stacks every child at the top by default, so each row and divider below is
        // placed by its topMargin.
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(0xFFFEFEFE);
        LayoutInflater.from(this).inflate(R.layout.a0, content);

        powerItemView = new ModeListItemView(this);
        timeItemView = new ModeListItemView(this);

        // 列表分割线颜色0xFFEAEAEA
        int itemHeight = DensityUtil.dpToPx(this, 72.0F);
        // With density 2 the row is 144 px and the divider 2 px, so the first divider sits at 144,
        // the time row at 146 and the second divider at 290.
        int dividerHeight = DensityUtil.dpToPx(this, 1.0F);
        // -1 is MATCH_PARENT, so rows and dividers span the full width.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-1, itemHeight);
        content.addView(powerItemView.container, lp1);
        View firstDivider = new View(this);
        firstDivider.setBackgroundColor(0xFFEAEAEA);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-1, dividerHeight);
        lp2.topMargin = itemHeight;
        content.addView(firstDivider, lp2);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-1, itemHeight);
        lp3.topMargin = itemHeight + dividerHeight;
        content.addView(timeItemView.container, lp3);
        View secondDivider = new View(this);
        secondDivider.setBackgroundColor(0xFFEAEAEA);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(-1, dividerHeight);
        lp4.topMargin = itemHeight + dividerHeight + itemHeight;
        content.addView(secondDivider, lp4);

        // Initial fill; onResume repeats these same two calls.
        updatePowerItem(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER));
        updateTimeItem(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME));

        powerItemView.container.setOnClickListener(this);
        timeItemView.container.setOnClickListener(this);

        setContentView(content);
    }

    private void updatePowerItem(boolean selected) {
        powerItemView.titleView.setLocalText(R.string.p8);
        powerItemView.selected = selected;
        if (selected) {
            String summary = LocaleManager.getInstance().getString(R.string.kq);
            // A threshold of 20 becomes "20%", wrapped in blue colour markup.
            String power = HtmlColorUtils.colorText("#2196f3", SmartModeUtils.getPowerThreshold() + "%");
            ModeItem mode = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.POWER_LOWER);
            // The mode name gets a " -" prefix and is empty when no mode is assigned to the
            // low-power scene.
            String modeName = mode == null ? "" : (" -" + mode.getName());
            // The summary resource's one placeholder takes the coloured percentage, and
            // Html.fromHtml turns the colour markup into styled text.
            powerItemView.summaryView.setLocalText(Html.fromHtml(String.format(summary, power.toString()) + modeName));
            powerItemView.arrowView.setLocalText(R.string.n_);
            powerItemView.arrowView.setTextColor(0xFF989898);
        } else {
            powerItemView.summaryView.setLocalText(R.string.f9);
            powerItemView.arrowView.setLocalText(R.string.m4);
            powerItemView.arrowView.setTextColor(0xFFFDAEA5);
        }
    }

    private void updateTimeItem(boolean selected) {
        timeItemView.selected = selected;
        timeItemView.titleView.setLocalText(R.string.p9);
        if (selected) {
            String start;
            int[] startTime = SmartModeUtils.getStartTime(contextHelper);
            if (startTime != null) {
                // Index 0 is printed as hours and index 1 as minutes, each zero-padded, so {7, 5}
                // gives "07:05".
                start = String.format("%02d", startTime[0]) + ":" + String.format("%02d", startTime[1]);
                start = HtmlColorUtils.colorText("#2196f3", start);
            } else {
                // With no stored start time the placeholder is filled with an empty string rather
                // than failing.
                start = "";
            }
            String end;
            int[] endTime = SmartModeUtils.getEndTime(contextHelper);
            if (endTime != null) {
                end = String.format("%02d", endTime[0]) + ":" + String.format("%02d", endTime[1]);
                end = HtmlColorUtils.colorText("#2196f3", end);
            } else {
                end = "";
            }
            String summary = LocaleManager.getInstance().getString(R.string.rd);
            ModeItem mode = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.TIME_DURING);
            String modeName = mode == null ? "" : (" -" + mode.getName());
            // This summary resource takes two placeholders, filled in order with the start time
            // and the end time.
            timeItemView.summaryView.setLocalText(Html.fromHtml(String.format(summary, start, end) + modeName));
            timeItemView.arrowView.setLocalText(R.string.n_);
            timeItemView.arrowView.setTextColor(0xFF989898);
        } else {
            timeItemView.summaryView.setLocalText(R.string.f_);
            timeItemView.arrowView.setLocalText(R.string.m4);
            timeItemView.arrowView.setTextColor(0xFFFDAEA5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads both states because the screen opened by onClick may have switched a mode on or
        // off.
        updatePowerItem(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER));
        updateTimeItem(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME));
    }

    @Override
    public void onClick(View v) {
        if (v == powerItemView.container) {
            // The second argument selects the row: 0 for the power row, 1 for the time row.
            UiHelper.openSmartMode(this, 0);
        } else if (v == timeItemView.container) {
            UiHelper.openSmartMode(this, 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Nothing beyond the base class teardown is released here.
        super.onDestroy();
    }

}
