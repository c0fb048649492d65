package com.qihoo.batterysaverplus.ui.fragment.result;

/**
 * One row of the result page's scan checklist: what is checked, what it does, its state (0 still
 * being checked, 1 nothing to do, 2 a suggestion is left) and the PowerSaveTasks id it stands for.
 */
public class OptimizeItem {
    public String title;
    public String summary;
    public int status;
    public int taskId;

    public OptimizeItem(String title, String summary, int status, int taskId) {
        this.title = title;
        this.summary = summary;
        this.status = status;
        this.taskId = taskId;
    }
}
