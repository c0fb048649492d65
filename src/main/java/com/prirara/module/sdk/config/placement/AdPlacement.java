package com.prirara.module.sdk.config.placement;

import java.io.Serializable;
import java.util.Map;

/**
 * A real-time ad request as the ad config gives it: where to ask, how, and with what.
 */
public class AdPlacement implements Serializable {
    public String url;
    public Map<String, String> headers;
    public Map<String, String> options;
    /** "get" or anything else for a POST of body. */
    public String method;
    public String body;
}
