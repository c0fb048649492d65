/*
 * Immutable record of one download attempt that DownloadLogFormatter turns into log fields.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

public class DownloadReport {
    /**
     * 下载耗时
     */
    public final long spendTime;
    /**
     * 下载的结果类型
     */
    public final DownloadResultType resultType;
    /**
     * 失败后的失败原因
     */
    public final DownloadErrorType errorType;
    /**
     * 下载链接地址
     */
    public final String url;

    /**
     * The arguments come in this order: result type, elapsed time, error type, URL. None of them
     * is checked for null.
     */
    public DownloadReport(DownloadResultType resultType, long downloadTime,
                          DownloadErrorType error, String url) {
        this.resultType = resultType;
        this.spendTime = downloadTime;
        this.errorType = error;
        this.url = url;
    }
}
