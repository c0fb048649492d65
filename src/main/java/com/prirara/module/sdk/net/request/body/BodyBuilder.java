/*
 * Collects a type and text and builds an immutable Body, whose content HttpClient sends as UTF-8
 * bytes under contentType.
 */
package com.prirara.module.sdk.net.request.body;

/**
 * Builds a request body: "body_text" is sent as UTF-8 text.
 */
public class BodyBuilder {
    private String type;
    private String content;

    /** A built body. */
    public static class Body {
        public final String type;
        public final String content;

        Body(String type, String content) {
            this.type = type;
            this.content = content;
        }

        public String contentType() {
            // Any other type, null included, is labelled application/octet-stream.
            return "body_text".equals(type) ? "text/plain; charset=utf-8" : "application/octet-stream";
        }
    }

    public BodyBuilder type(String type) {
        this.type = type;
        return this;
    }

    public BodyBuilder content(String content) {
        this.content = content;
        return this;
    }

    public Body build() {
        // A null content becomes an empty string, so an unset body posts zero bytes.
        return new Body(type, content == null ? "" : content);
    }
}
