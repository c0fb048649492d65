/*
 * Discards the reply text, so every call returns a new empty DownloadResponse for any input,
 * including null.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

import com.qihoo.batterysaverplus.v5.appupdate.api.ResponseParser;

public class ReportDownloadParser implements ResponseParser<DownloadResponse> {

    @Override
    public DownloadResponse parse(String text) {
        return parseJson(text);
    }

    public DownloadResponse parseJson(String json) {
        DownloadResponse rb = new DownloadResponse();
        return rb;
    }

}
