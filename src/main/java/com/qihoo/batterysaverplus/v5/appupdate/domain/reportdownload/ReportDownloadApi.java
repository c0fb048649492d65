/*
 * Binds the download report to the type name "apklog". Its builder puts a DownloadReport into four
 * string parameters, and its parser ignores the reply and returns an empty DownloadResponse. Each
 * factory call returns a new instance.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

import com.qihoo.batterysaverplus.v5.appupdate.api.NetApi;
import com.qihoo.batterysaverplus.v5.appupdate.api.ParamsBuilder;
import com.qihoo.batterysaverplus.v5.appupdate.api.ResponseParser;

public class ReportDownloadApi implements NetApi<DownloadReport, DownloadResponse> {

    @Override
    public String getTypeName() {
        return "apklog";
    }

    @Override
    public ParamsBuilder<DownloadReport> createParamsBuilder() {
        return new ReportDownloadParams();
    }

    @Override
    public ResponseParser<DownloadResponse> createParser() {
        return new ReportDownloadParser();
    }

}
