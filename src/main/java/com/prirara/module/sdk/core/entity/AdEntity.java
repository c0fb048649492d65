package com.prirara.module.sdk.core.entity;

import java.io.Serializable;

/**
 * The open and report fields of an ad record, kept with it when it is cached or handed to the
 * opening service.
 */
public class AdEntity implements Serializable, Cloneable {
    public String key;
    public String openUrl;
    public String openUrl2;
    public String fbprUrl;
    public String c1;
    public String c2;
    public String c3;
    public String impr;
    public String impr2;
    public int openType;
    public int parserType;
    public boolean isCache;
    public boolean isReportShow;
    public boolean isReportClick;
    public int p1;
    public int p2;
    public int backup;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
