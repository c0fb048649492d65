/*
 * Shows two rows that summarize the power-based and time-based smart schedules, and opens the
 * matching settings screen when a row is tapped. setupItems wraps the layout's rows once the view
 * exists. The two update methods read SmartModeUtils and render either an active HTML summary,
 * with the values highlighted and the bound mode name appended, or a prompt to set the schedule
 * up. onResume renders both rows again, so edits made elsewhere show when the fragment returns.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo360.mobilesafe.util.HtmlColorUtils;

public class SmartModeFragment extends Fragment implements View.OnClickListener {
    private ModeListItemView powerItem;

    private ModeListItemView timeItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_smart_mode, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupItems calls getView(), which returns the root only after onCreateView, so it runs
        // here and not in onCreate.
        setupItems();
    }

    public void setupItems() {
        ModeManager.getInstance(getActivity());
        StatsReporter.report(12110);
        // Each ModeListItemView wraps a LinearLayout that already exists in this fragment's
        // layout.
        powerItem = new ModeListItemView(getActivity(), (LinearLayout) getView().findViewById(R.id.smart_mode_item_power));
        timeItem = new ModeListItemView(getActivity(), (LinearLayout) getView().findViewById(R.id.smart_mode_item_time));

        updatePowerItem(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER));
        updateTimeItem(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME));
        powerItem.container.setOnClickListener(this);
        timeItem.container.setOnClickListener(this);
    }

    private void updatePowerItem(boolean isModeOpen) {
        powerItem.titleView.setLocalText(R.string.schedule_by_power);
        powerItem.selected = isModeOpen;
        // The arrow colour is set whether or not the schedule is open. Only its text changes
        // between the two states.
        powerItem.arrowView.setTextColor(0xff989898);
        if (isModeOpen) {
            // For a threshold of 20 and a bound mode named Sleep, the lower_than format receives a
            // blue "20%" and " -Sleep" is appended. The result is parsed as HTML so the colour
            // applies.
            String format = LocaleManager.getInstance().getString(R.string.lower_than);
            String percent = HtmlColorUtils.colorText("#2196f3",
                    SmartModeUtils.getPowerThreshold() + "%");
            ModeItem modeItem = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.POWER_LOWER);
            String modeName = "";
            if (modeItem != null) {
                modeName = " -" + modeItem.getName();
            }
            powerItem.summaryView.setLocalText(Html.fromHtml(String.format(format, percent.toString()) + modeName));
            // An open schedule clears the arrow text. A closed one shows the set prompt instead of
            // a summary.
            powerItem.arrowView.setLocalText("");
        } else {
            powerItem.summaryView.setLocalText(R.string.change_mode);
            powerItem.arrowView.setLocalText(R.string.smart_mode_set);
        }
    }

    private void updateTimeItem(boolean isModeOpen) {
        timeItem.selected = isModeOpen;
        timeItem.titleView.setLocalText(R.string.schedule_by_time);
        if (isModeOpen) {
            int[] startTimes = SmartModeUtils.getStartTime(getActivity());
            String start = "";
            // Hours and minutes are zero-padded, so 7 and 5 become "07:05". A missing start or end
            // time passes an empty string into the format.
            if (startTimes != null) {
                start = HtmlColorUtils.colorText("#2196f3",
                        String.format("%02d", startTimes[0]) + ":" + String.format("%02d", startTimes[1]));
            }
            String end = "";
            int[] endTimes = SmartModeUtils.getEndTime(getActivity());
            if (endTimes != null) {
                end = HtmlColorUtils.colorText("#2196f3", String.format("%02d", endTimes[0])
                        + ":" + String.format("%02d", endTimes[1]));
            }
            String format = LocaleManager.getInstance().getString(R.string.time_to_time);
            ModeItem modeItem = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.TIME_DURING);
            String modeName = "";
            if (modeItem != null) {
                modeName = " -" + modeItem.getName();
            }
            timeItem.summaryView.setLocalText(Html.fromHtml(String.format(format, start, end) + modeName));
            timeItem.arrowView.setLocalText("");
        } else {
            timeItem.summaryView.setLocalText(R.string.change_modes_based_on);
            timeItem.arrowView.setLocalText(R.string.smart_mode_set);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Renders both rows again on every resume, so changes made in the settings screen appear
        // when it closes.
        updatePowerItem(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER));
        updateTimeItem(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME));
    }

    @Override
    public void onClick(View view) {
        // 0 opens the power schedule and 1 the time schedule, the same numbering
        // SmartModeSettingActivity uses for its mode.
        if (view == powerItem.container) {
            UiHelper.openSmartMode(getActivity(), 0);
        } else if (view == timeItem.container) {
            UiHelper.openSmartMode(getActivity(), 1);
        }
    }
}
