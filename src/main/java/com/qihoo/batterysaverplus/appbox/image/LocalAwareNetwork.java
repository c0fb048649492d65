package com.qihoo.batterysaverplus.appbox.image;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * Volley network that answers requests for local package and apk icons itself instead of sending
 * them over HTTP.
 */
public class LocalAwareNetwork extends BasicNetwork {

    public LocalAwareNetwork(HttpStack httpStack) {
        super(httpStack);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Only requests of type j are checked for local schemes. Every other request goes straight
        // to the base network.
        if (request instanceof com.android.volley.toolbox.j) {
            return performUrlRequest((com.android.volley.toolbox.j) request);
        }
        return super.performRequest(request);
    }

    // Local package and apk urls are not fetched over the network.
    private NetworkResponse performUrlRequest(com.android.volley.toolbox.j
                                                    request) throws VolleyError {
        final String url = request.getUrl();
        if (url.startsWith("Package://") || url.startsWith("ApkPath://")) {
            return new NetworkResponse(null);
        }
        return super.performRequest(request);
    }
}
