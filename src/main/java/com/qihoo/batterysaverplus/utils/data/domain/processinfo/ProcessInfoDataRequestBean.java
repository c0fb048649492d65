/*
 * Describes one process request in one of two modes: listing running processes or killing them.
 * The first two constructors leave killList null, which isBoost reads as list mode; the third
 * always allocates both lists, choosing kill mode even when both inputs are empty.
 */
package com.qihoo.batterysaverplus.utils.data.domain.processinfo;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;
import com.qihoo360.mobilesafe.service.KillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择性清理进程列表
 * 或 一键清理 数据请求实体.
 */
public class ProcessInfoDataRequestBean extends BaseDataRequestBean<ProcessInfoDataResponseBean> {
    List<KillBean> killList;
    final boolean isOneKey;
    /**
     * True from the first and third constructors; only the one-argument constructor can turn it
     * off.
     */
    final boolean isGetAppSize;
    List<KillBean> chooseNotSuggestToKillList;

    public ProcessInfoDataRequestBean() {
        isOneKey = false;
        isGetAppSize = true;
    }

    public ProcessInfoDataRequestBean(boolean isGetAppSize) {
        this.isOneKey = false;
        this.isGetAppSize = isGetAppSize;
    }

    public ProcessInfoDataRequestBean(List<KillBean> suggestToKillList,
            List<KillBean> chooseNotSuggestToKillList,
            boolean isOneKey) {
        this.killList = new ArrayList<KillBean>();
        this.chooseNotSuggestToKillList = new ArrayList<KillBean>();
        // Null or empty inputs give empty lists, never null ones.
        if (suggestToKillList != null && !suggestToKillList.isEmpty()) {
            this.killList.addAll(suggestToKillList);
        }
        if (chooseNotSuggestToKillList != null && !chooseNotSuggestToKillList.isEmpty()) {
            this.chooseNotSuggestToKillList.addAll(chooseNotSuggestToKillList);
        }

        this.isOneKey = isOneKey;
        isGetAppSize = true;
    }

    boolean isBoost() {
        return killList != null;
    }
}
