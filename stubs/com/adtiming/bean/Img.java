package com.adtiming.bean;

/** STAND-IN for the AdTiming SDK (bean.Img): an image asset. */
public class Img {
    private final String url;

    public Img(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
