/*
 * Carries one request, fixed at construction, from RequestBuilder to HttpClient, which reads its
 * url, post flag, params, headers, body and tag.
 */
package com.prirara.module.sdk.net.request;

import com.prirara.module.sdk.net.request.body.BodyBuilder;

import java.util.Map;

/**
 * One built request: GET with its parameters in the query, or POST of a body.
 */
public class HttpRequest {
    public final String url;
    public final Object tag;
    public final boolean post;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final Map<String, String> options;
    public final BodyBuilder.Body body;

    /**
     * The maps and the body are stored as passed, not copied, so they stay the same objects the
     * builder held.
     */
    public HttpRequest(String url, Object tag, boolean post, Map<String, String> params, Map<String, String> headers,
                       Map<String, String> options, BodyBuilder.Body body) {
        this.url = url;
        this.tag = tag;
        this.post = post;
        this.params = params;
        this.headers = headers;
        this.options = options;
        this.body = body;
    }
}
