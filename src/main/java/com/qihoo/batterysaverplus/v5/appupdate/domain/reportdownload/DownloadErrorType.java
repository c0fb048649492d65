/*
 * Failure reasons for a download, each with the code logged under "error".
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

public enum DownloadErrorType {
    DEFAULT("0"), CANCEL("1"), DISCONNECT_NETWORK("2"), SERVER_ERROR("3");

    final String code;

    DownloadErrorType(String code) {
        this.code = code;
    }
}
