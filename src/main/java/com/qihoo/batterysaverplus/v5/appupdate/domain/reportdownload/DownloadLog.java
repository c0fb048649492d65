/*
 * Empty record that DownloadLogParser returns for any content.
 */
package com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload;

public class DownloadLog {
}
