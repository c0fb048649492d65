/*
 * Streams an HTTP response body into the file given to the constructor, so that a download can
 * resume where it stopped. a(HttpResponse) chooses the write offset from the status, and
 * writeEntityToFile copies the body. b then receives the status and headers, together with an
 * HttpResponseException for codes of 300 and above.
 */
package com.qihoo.batterysaverplus.v5.appupdate.http;

import com.loopj.android.http.g;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class FileDownloadHandler extends g {
    private final long resumeOffset;


    public FileDownloadHandler(File file, long resumeOffset) {
        super(file);
        this.resumeOffset = resumeOffset;
    }

    private byte[] writeEntityToFile(HttpEntity entity, long offset) throws IOException {

        if (entity != null) {
            final File file = h();
            // setLength(offset) cuts off anything past the offset, so offset 0 empties an old
            // partial file. seek then places the new bytes right after the part that is kept.
            final RandomAccessFile random = new RandomAccessFile(file, "rwd");
            random.setLength(offset);
            random.seek(offset);
            InputStream instream = entity.getContent();
            long contentLength = entity.getContentLength();
            if (instream != null) {
                try {
                    byte[] tmp = new byte[4096];
                    int l, count = 0;
                    // An interrupt ends the loop and keeps the bytes written so far for a later
                    // resume.
                    while ((l = instream.read(tmp)) != -1
                            && !Thread.currentThread().isInterrupted()) {
                        count += l;
                        random.write(tmp, 0, l);
                        // The values are absolute: with offset 1000 and a 500-byte body, a first
                        // read of 300 bytes passes 1300 and 1500.
                        b((int) (offset + count), (int) (contentLength + offset));
                    }
                } finally {
                    instream.close();
                    random.close();

                }
            }
        }
        return null;
    }

    @Override
    public void a(HttpResponse response) throws IOException {

        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        StatusLine status = response.getStatusLine();
        byte[] responseBody = null;
        // A 206 resumes at resumeOffset, and any other code below 300 starts at 0. Codes of 300
        // and above write nothing to the file.
        if (status.getStatusCode() < 300) {
            // A server that ignores the Range header answers 200 with the whole file, which
            // then replaces the partial file instead of following it.
            responseBody = writeEntityToFile(response.getEntity(), status.getStatusCode() == 206 ? resumeOffset : 0);
        }
        // The interrupt is checked again after writing, so a download interrupted mid-stream
        // reports neither success nor failure.
        if (!Thread.currentThread().isInterrupted()) {
            if (status.getStatusCode() >= 300) {
                b(status.getStatusCode(),
                        response.getAllHeaders(), responseBody,
                        new HttpResponseException(status.getStatusCode(),
                                status.getReasonPhrase()));
            } else {
                b(status.getStatusCode(),
                        response.getAllHeaders(), responseBody);
            }
        }
    }

    @Override
    public void a(int statusCode, Header[] headers, File responseBody) {

    }

    @Override
    public void a(int statusCode, Header[] headers,
                          Throwable error, File file) {
    }
}
