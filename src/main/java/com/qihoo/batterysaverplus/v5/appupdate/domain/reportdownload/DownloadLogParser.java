/*
 * Reads download log content back. parseLog ignores the content and returns a new empty
 * DownloadLog, and parse only forwards to it.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

import com.qihoo.batterysaverplus.v5.appupdate.base.LogParser;

public class DownloadLogParser implements LogParser<DownloadLog> {

    @Override
    public DownloadLog parse(String content) {
        return parseLog(content);
    }

    public DownloadLog parseLog(String content) {
        return new DownloadLog();
    }
}
