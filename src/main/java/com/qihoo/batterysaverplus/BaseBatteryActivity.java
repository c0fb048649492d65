package com.qihoo.batterysaverplus;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatusHelper;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.app.ProcessScanAdapter;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo.batterysaverplus.view.TopPiecesView;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.util.List;
import java.util.Map;

/**
 * Base of the battery screens that list apps under a header (power ranking, auto-start, peer
 * wake-up): builds the views ({@link #getLayoutResId}, {@link #initViews}, {@link #onPostInit}),
 * holds the header and state views the subclasses find, and hands them the running processes
 * with their CPU use once a process scan reports ({@link #onProcessListLoaded} and its other
 * names).
 */
public abstract class BaseBatteryActivity extends BaseActivity {

    protected View loadingView;
    protected View emptyView;
    protected View topLayout;
    protected View contentView;
    protected View listContainer;
    protected View bottomButtonShadow;
    protected TopPiecesView topPiecesView;
    protected LocaleTextView suggestedDesc;
    protected LocaleTextView summaryText;
    protected LocaleTextView actionButton;
    protected LocaleTextView bottomButtonText;

    private final AppConfig.ProcessScanListener scanListener = new ProcessScanAdapter() {
        @Override
        public void onProcessListLoaded(List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> usage) {
            if (!isFinishing()) {
                BaseBatteryActivity.this.onProcessListLoaded(processes, usage);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId();
        if (layout != 0) {
            setContentView(layout);
        }
        initViews();
        onPostInit();
        AppConfig config = AppConfig.getInstance(context);
        config.addListener(scanListener);
        config.scanProcesses(false);
    }

    @Override
    protected void onDestroy() {
        AppConfig.getInstance(context).removeListener(scanListener);
        super.onDestroy();
    }

    /** The screen's layout, or 0 when {@link #initViews} sets it. */
    protected int getLayoutResId() {
        return 0;
    }

    /** Finds the views (and sets the layout when {@link #getLayoutResId} gives none). */
    protected abstract void initViews();

    protected void onPostInit() {
    }

    /** The running processes and their CPU use, on the main thread. */
    protected void onProcessListLoaded(List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> usage) {
        onProcessInfoLoaded(processes, usage);
        onProcessesLoaded(processes, usage);
    }

    // The other names of the process hook.
    protected void onProcessInfoLoaded(List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> usage) {
    }

    protected void onProcessesLoaded(List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> usage) {
    }

    /** The screen's list is loaded: the header text follows it. */
    protected void onDataLoaded() {
        updateSuggestedDesc();
        updateSummary();
    }

    /** Refreshes the header text; the other name is {@link #updateSummary}. */
    protected void updateSuggestedDesc() {
    }

    protected void updateSummary() {
    }

    /** The number of apps the screen flags; the other name is {@link #getAppCount}. */
    protected int getIssueCount() {
        return getAppCount();
    }

    protected int getAppCount() {
        return 0;
    }

    private ExamStatus examStatus = ExamStatus.EXCELLENT;
    private List<String> processFilter;

    /** The packages a process load looks at; null for all. */
    protected List<String> getProcessFilter() {
        return processFilter;
    }

    protected void loadProcesses(List<String> filter) {
        processFilter = filter;
    }

    /** Scans the running processes again; the result comes to {@link #onProcessListLoaded}. */
    protected void startLoading() {
        AppConfig.getInstance(context).scanProcesses(true);
    }

    public void setExamStatus(ExamStatus status) {
        examStatus = status;
    }

    /** Nothing flagged is excellent; anything flagged needs optimising. */
    protected ExamStatus computeExamStatus() {
        return getIssueCount() > 0 ? ExamStatus.NEED_OPTIMIZE : ExamStatus.EXCELLENT;
    }

    /** Colours the header and title bar by the exam status and refreshes the header text. */
    protected void refreshHeader() {
        int color = ExamStatusHelper.getStatusColor(examStatus, context);
        if (topLayout != null) {
            topLayout.setBackgroundColor(color);
        }
        setTitleBarBackground(new ColorDrawable(color));
        updateSuggestedDesc();
    }
}
