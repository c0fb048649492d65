package com.qihoo.batterysaverplus.v5.appupdate.http;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.HttpResponseException;

/**
 * Writes the response body into the file starting at startOffset, so an interrupted download can
 * resume by appending.
 */
public class FileResponseHandler extends FileAsyncHttpResponseHandler {

    private final long startOffset;

    public FileResponseHandler(File file, long offset) {
        super(file);
        startOffset = offset;
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        // 检查线程是否终止
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        StatusLine status = response.getStatusLine();

        // Any status of 300 or above, redirects included, is a failure, and its body is not
        // written. 206 Partial Content counts as success.
        if (status.getStatusCode() >= 300) {
            if (!Thread.currentThread().isInterrupted()) {
                sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null, new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
            }
            return;
        }

        // A server that ignores the Range header answers 200 with the whole file, which then
        // replaces the partial file instead of following it.
        byte[] bytes = writeEntityToFile(response.getEntity(), status.getStatusCode() == 206 ? startOffset : 0);

        if (!Thread.currentThread().isInterrupted()) {
            sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), bytes);
        }
    }

    private byte[] writeEntityToFile(HttpEntity entity, long offset) throws IOException {
        byte[] responseBody = null;
        int totalBytesRead = 0;
        // With no entity nothing is written to the file, and a success message is still sent for a
        // status below 300.
        if (entity == null) {
            return responseBody;
        }

        // "rwd" writes each block's content through to storage synchronously, so the file length
        // stays accurate for the next resume.
        RandomAccessFile raf = new RandomAccessFile(getTargetFile(), "rwd");
        raf.setLength(offset);
        raf.seek(offset);

        InputStream instream = entity.getContent();

        // getContentLength is -1 when unknown, which makes the reported total offset - 1.
        long shouldTotalBytes = entity.getContentLength();

        if (instream != null) {
            try {
                byte[] tmp = new byte[4096];
                int l;

                // On interrupt the loop stops and leaves the bytes already written, and the next
                // download resumes from that length.
                while ((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                    totalBytesRead += l;
                    raf.write(tmp, 0, l);
                    // Example: offset 1000 and Content-Length 500 report progress up to 1500
                    // of 1500.
                    sendProgressMessage((int) (offset + totalBytesRead), (int) (offset + shouldTotalBytes));
                }
            } finally {
                instream.close();
                raf.close();
            }
        }
        return responseBody;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        // do nothing
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        // do nothing
    }

}
