/*
 * Connects download reporting to the shared log machinery under the log name "apklog".
 * DownloadReport values are written out by DownloadLogFormatter, and content read back becomes
 * DownloadLog through DownloadLogParser. Each getter builds a new instance.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

import com.qihoo.batterysaverplus.v5.appupdate.base.LogConfig;
import com.qihoo.batterysaverplus.v5.appupdate.base.LogFormatter;
import com.qihoo.batterysaverplus.v5.appupdate.base.LogParser;

public class DownloadLogConfig implements LogConfig<DownloadReport,DownloadLog> {

    @Override
    public LogFormatter<DownloadReport> getFormatter() {
        return new DownloadLogFormatter();
    }

    @Override
    public LogParser<DownloadLog> getParser() {
        return new DownloadLogParser();
    }

    @Override
    public String getLogName() {
        return "apklog";
    }
}
