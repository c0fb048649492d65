/*
 * Download outcomes, each with the code logged under the "Type" key.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

public enum DownloadResultType {
    FAILURE("0"), SUCCESS("1"), INSTALL("2");

    final String code;

    DownloadResultType(String code) {
        this.code = code;
    }
}
