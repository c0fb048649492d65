/*
 * Handles each start command on its own. It reads the extras, and installs without downloading if
 * a file already on disk passes the check. Otherwise the network layer fetches into the version's
 * APK file. The listener then cancels the progress notice, checks the file, installs it or deletes
 * it, and reports the result with the elapsed time. It stops only that command's startId, so
 * overlapping starts do not end one another.
 */
package com.qihoo.batterysaverplus.v5;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.v5.appupdate.AppUpdateNetWorkHelper;
import com.qihoo.batterysaverplus.v5.appupdate.api.DownloadListener;
import com.qihoo.batterysaverplus.v5.appupdate.api.TypedCallback;
import com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload.DownloadErrorType;
import com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload.DownloadReport;
import com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload.DownloadResponse;
import com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload.DownloadResultType;
import com.qihoo.batterysaverplus.v5.appupdate.http.NetWorkLayerInterface;
import com.qihoo.batterysaverplus.v5.appupdate.utils.AppUpdateFiles;

import java.io.File;

/**
 * Downloads the new version's APK (extras url, md5, app_version; is_silent hides the progress
 * notice), resuming a partial file. A file that fails the MD5 and signature check is deleted.
 * Each outcome is reported to the update server ("apklog"); a valid APK is handed to the installer.
 */
public class UpdateDownloadUIService extends Service {
    /**
     * One id for every download, so each progress update replaces the previous notice and one
     * cancel clears it.
     */
    private static final int NOTIFY_ID = 4107;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without extras there is nothing to download; stopping by startId ends this command
        // without cutting short another one still running.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra("url");
        final String md5 = intent.getStringExtra("md5");
        final boolean silent = intent.getBooleanExtra("is_silent", false);
        final File apk = AppUpdateFiles.getApkFile(intent.getStringExtra("app_version"));
        if (apk == null || url == null || md5 == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // An APK from an earlier run that already passes the check is installed at once, with no
        // download and no report.
        if (AppUpdateFiles.isApkValid(apk.getAbsolutePath(), md5)) {
            install(apk);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final long start = SystemClock.elapsedRealtime();
        NetWorkLayerInterface.getInstance.downLoadFile(url, apk, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // Cancelled before the check, so the ongoing progress notice never outlives the
                // download, whatever the outcome.
                NotificationManagerCompat.from(UpdateDownloadUIService.this).cancel(NOTIFY_ID);
                if (AppUpdateFiles.isApkValid(apk.getAbsolutePath(), md5)) {
                    report(DownloadResultType.SUCCESS, DownloadErrorType.DEFAULT, start, url);
                    install(apk);
                } else {
                    // Removing the bad file means the next start downloads afresh instead of
                    // building on it.
                    apk.delete();
                    report(DownloadResultType.FAILURE, DownloadErrorType.DEFAULT, start, url);
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                NotificationManagerCompat.from(UpdateDownloadUIService.this).cancel(NOTIFY_ID);
                // A positive status means the server answered, so it is reported as a server
                // error. Zero or less means no response and is reported as a lost connection.
                report(DownloadResultType.FAILURE, statusCode > 0 ? DownloadErrorType.SERVER_ERROR
                        : DownloadErrorType.DISCONNECT_NETWORK, start, url);
                stopSelf(startId);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // A total of 0 or less means the length is unknown, and skipping it also avoids
                // dividing by zero. Example: 3,000,000 of 12,000,000 bytes gives 25 on the 0–100
                // bar.
                if (!silent && totalSize > 0) {
                    NotificationManagerCompat.from(UpdateDownloadUIService.this).notify(NOTIFY_ID,
                            new NotificationCompat.Builder(UpdateDownloadUIService.this)
                                    .setSmallIcon(R.mipmap.notify_main_icon)
                                    .setContentTitle(getString(R.string.update_downloading))
                                    .setProgress(100, (int) (bytesWritten * 100 / totalSize), false)
                                    .setOngoing(true).build());
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void report(DownloadResultType result, DownloadErrorType error, long start, String url) {
        // Both callbacks are empty, so a failed report is dropped and changes neither the install
        // nor the stop.
        AppUpdateNetWorkHelper.getInstance.requestDomainBean(
                new DownloadReport(result, SystemClock.elapsedRealtime() - start, error, url),
                new TypedCallback<DownloadResponse>() {
                    @Override
                    public void onError(int statusCode, Throwable error) {
                    }

                    @Override
                    public void onSuccess(DownloadResponse respondBean) {
                    }
                });
    }

    private void install(File apk) {
        // getUriForFile throws IllegalArgumentException unless a provider with this authority
        // covers the file. The content URI plus the read grant let the installer open the app's
        // private file, and NEW_TASK is needed to start an activity from a service.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
