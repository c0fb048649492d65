package com.prirara.module.sdk.net.request;

import com.prirara.module.sdk.net.core.RequestHeaders;

import java.util.Map;

/**
 * Wraps a map of parameters or headers for a request; null values are sent empty.
 */
public class ParamEncoder {
    public static RequestHeaders encode(Map<String, String> values) {
        RequestHeaders encoded = new RequestHeaders(values);
        for (Map.Entry<String, String> e : encoded.toMap().entrySet()) {
            if (e.getValue() == null) e.setValue("");
        }
        return encoded;
    }
}
