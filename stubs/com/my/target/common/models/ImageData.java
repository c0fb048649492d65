package com.my.target.common.models;

/** STAND-IN for the myTarget SDK (ImageData): an image asset. */
public class ImageData {
    private final String url;

    public ImageData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
