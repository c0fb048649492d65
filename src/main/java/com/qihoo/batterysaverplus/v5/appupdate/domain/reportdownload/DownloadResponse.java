/*
 * Reply type for a download report, carrying no data from the server.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

public class DownloadResponse {

    public DownloadResponse() {
    }

}
