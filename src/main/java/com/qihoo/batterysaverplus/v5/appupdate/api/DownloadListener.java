/*
 * Callbacks for a download's start, its byte progress against the total size, and its success or
 * status-coded failure.
 */
package com.qihoo.batterysaverplus.v5.appupdate.api;

public interface DownloadListener {

    public void onStart();

    public void onSuccess();

    public void onFailure(int statusCode, Throwable error);

    public void onProgress(long bytesWritten, long totalSize);

}
