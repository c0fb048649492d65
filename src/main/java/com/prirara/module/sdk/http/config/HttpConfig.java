package com.prirara.module.sdk.http.config;

/**
 * The HTTP client's settings: which engine carries the requests.
 */
public class HttpConfig {
    public enum Engine {
        VOLLEY
    }
}
