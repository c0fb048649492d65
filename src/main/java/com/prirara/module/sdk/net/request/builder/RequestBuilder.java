/*
 * Fluent builder whose setters each overwrite one field and return the builder; build copies the
 * current values into an HttpRequest. Whichever of get or post is called last decides the method,
 * since get also drops any body.
 */
package com.prirara.module.sdk.net.request.builder;

import com.prirara.module.sdk.net.core.RequestHeaders;
import com.prirara.module.sdk.net.request.HttpRequest;
import com.prirara.module.sdk.net.request.body.BodyBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a request for HttpClient; GET unless a body is posted.
 */
public class RequestBuilder {
    private String url;
    private Object tag;
    private boolean post;
    private BodyBuilder.Body body;
    /**
     * These start empty, so a request built without params or headers still gives HttpClient
     * non-null maps.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> options = new HashMap<>();

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder get() {
        post = false;
        body = null;
        return this;
    }

    public RequestBuilder post(BodyBuilder.Body body) {
        post = true;
        this.body = body;
        return this;
    }

    public RequestBuilder params(RequestHeaders params) {
        // Takes the map that RequestHeaders wraps, replacing any earlier params rather than
        // merging with them.
        this.params = params.toMap();
        return this;
    }

    public RequestBuilder headers(RequestHeaders headers) {
        this.headers = headers.toMap();
        return this;
    }

    public RequestBuilder options(Map<String, String> options) {
        // A null map keeps the previous options.
        if (options != null) this.options = options;
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(url, tag, post, params, headers, options, body);
    }
}
