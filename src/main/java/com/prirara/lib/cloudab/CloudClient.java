/*
 * Makes two blocking HttpURLConnection calls, which must run off the main thread. requestCloud
 * fetches the config for this package. On HTTP 200 it hands the parsed JSON to CloudManager,
 * records last_request_time and starts CloudUIService. send posts one report body. Both calls use
 * 10-second timeouts, catch every exception (logged only in debug) and disconnect in finally.
 * readStream is also used by CloudPrefs.
 */
package com.prirara.lib.cloudab;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prirara.lib.cloudab.serivce.CloudUIService;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The cloud server's client: fetches the config ("cloud/config", JSON of tags, each with Base64
 * "data" and an optional A/B "test") and posts A/B reports ("cloud/report").
 */
public class CloudClient {
    private static final boolean DEBUG = CloudEnv.isDebug();
    /**
     * Ten seconds each for the connection and for every single read.
     */
    private static final int TIMEOUT = 10000;

    /** Fetches the config, stores it, records the time and tells the UI side to reload it. */
    public static void requestCloud() {
        String host = CloudEnv.getHost();
        // An empty host means no server is configured. Nothing is requested, stored or recorded.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Context context = CloudEnv.getContext();
        HttpURLConnection connection = null;
        try {
            // The host is joined directly to the path, so it must end with a slash for the path to
            // be appended correctly.
            connection = (HttpURLConnection) new URL(host + "cloud/config?pkg=" + context.getPackageName()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A response other than 200 leaves the stored config and the recorded time unchanged.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            // A body that is not a JSON object throws here and is caught, so nothing is stored or
            // recorded.
            JSONObject config = new JSONObject(readStream(connection.getInputStream()));
            CloudManager.getInstance().parseCloudData(config, true);
            // Recorded only after the config has been handed over, so a failed fetch does not
            // count as one.
            CloudPrefs.setLong("last_request_time", System.currentTimeMillis());
            // Started only after the new config is stored, so the service it starts can load it.
            context.startService(new Intent(context, CloudUIService.class));
        } catch (Exception e) {
            if (DEBUG) Log.e("ClientHttpUtils", "", e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Posts one A/B report as JSON. */
    public static void send(JSONObject report) {
        HttpURLConnection connection = null;
        try {
            // With an empty host the URL has no protocol and throws. The exception is caught like
            // any other, so nothing is sent.
            connection = (HttpURLConnection) new URL(CloudEnv.getHost() + "cloud/report").openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(report.toString().getBytes("UTF-8"));
            out.close();
            // Reading the response code makes the request complete. The status and the body are
            // ignored.
            connection.getResponseCode();
        } catch (Exception e) {
            if (DEBUG) Log.e("ClientHttpUtils", "", e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, and with a 4096-byte buffer it never
            // returns 0, so the loop ends only at the end.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
