package com.prirara.module.sdk.net.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name-value pairs of a request: its query parameters or its headers.
 */
public class RequestHeaders {
    private final Map<String, String> values = new LinkedHashMap<>();

    public RequestHeaders(Map<String, String> values) {
        if (values != null) this.values.putAll(values);
    }

    public Map<String, String> toMap() {
        return values;
    }
}
