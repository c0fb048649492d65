package com.qihoo.batterysaverplus.appbox.image;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageRequest;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.io.ByteArrayOutputStream;

public class LocalAwareNetwork extends BasicNetwork {

    public LocalAwareNetwork(HttpStack httpStack) {
        super(httpStack);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Only image requests are checked for local schemes. Every other request goes straight
        // to the base network.
        if (request instanceof ImageRequest) {
            return performUrlRequest((ImageRequest) request);
        }
        return super.performRequest(request);
    }

    // Local package and apk urls are not fetched over the network: the icon is read from the
    // installed package or the apk file and answered as PNG bytes.
    private NetworkResponse performUrlRequest(ImageRequest request) throws VolleyError {
        final String url = request.getUrl();
        if (url.startsWith("Package://") || url.startsWith("ApkPath://")) {
            // The ImageRequest then decodes these PNG bytes exactly as it would decode downloaded
            // ones.
            return new NetworkResponse(loadIconBytes(url));
        }
        return super.performRequest(request);
    }

    private static byte[] loadIconBytes(String url) throws VolleyError {
        PackageManager pm = BatteryPlusApplication.getContext().getPackageManager();
        try {
            Drawable icon;
            if (url.startsWith("Package://")) {
                icon = pm.getApplicationInfo(url.substring("Package://".length()), 0).loadIcon(pm);
            } else {
                String path = url.substring("ApkPath://".length());
                // Parses the archive without installing it and yields null when the file can't be
                // parsed, which becomes an error here.
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info == null) {
                    throw new VolleyError("not an apk: " + path);
                }
                // Points both resource paths of the parsed info at the archive, so that loadIcon
                // reads the icon from the apk file.
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                icon = info.applicationInfo.loadIcon(pm);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            NetworkUtil.toBitmap(icon).compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapping the exception lets the request's error listener receive it.
            throw new VolleyError(e);
        }
    }
}
