/*
 * Reports either a loaded process list with the protection-period flag, or the outcome of a clear.
 * The first constructor serves listing, the second the end of a clear, and isClearFinish tells a
 * reader which one built the object.
 */
package com.qihoo.batterysaverplus.utils.data.domain.processinfo;

import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择性清理进程列表 或 一键清理成功回调实体.
 */
public class ProcessInfoDataResponseBean implements DataResponse {

    public final List<ProcessInfo> processList = new ArrayList<ProcessInfo>();

    public final boolean isClearInProtection;
    public final boolean isClearFinish;
    public final int killPorcessSize;
    public final int killAllMemorySize;

    public ProcessInfoDataResponseBean(List<ProcessInfo> processList, boolean isClearInProtection) {
        // Null or empty input leaves the list empty.
        if (processList != null && !processList.isEmpty()) {
            this.processList.addAll(processList);
        }

        this.isClearInProtection = isClearInProtection;
        isClearFinish = false;
        // -1 marks both counts as absent in list mode, where isClearFinish stays false.
        killPorcessSize = -1;
        killAllMemorySize = -1;
    }

    /**
     * Used when a kill finishes: both flags become true, the counts come from the clear and
     * processList stays empty.
     */
    public ProcessInfoDataResponseBean(int killPorcessSize, int killAllMemorySize) {
        isClearInProtection = isClearFinish = true;
        this.killPorcessSize = killPorcessSize;
        this.killAllMemorySize = killAllMemorySize;
    }

    @Override
    public String toString() {
        return "ProcessInfoDataResponseBean{" +
                "processList=" + processList +
                ", isClearInProtection=" + isClearInProtection +
                ", isClearFinish=" + isClearFinish +
                '}';
    }
}
