package com.appnext.nativeads;

/** STAND-IN for the Appnext SDK (NativeAdRequest): what a native request asks for. */
public class NativeAdRequest {
    /** What is cached. */
    public enum CachingPolicy { NOTHING, STATIC_ONLY, ALL }

    /** Which creatives. */
    public enum CreativeType { ALL, STATIC_ONLY, VIDEO_ONLY }

    /** Video length. */
    public enum VideoLength { SHORT, LONG }

    /** Video quality. */
    public enum VideoQuality { LOW, HIGH }

    /**
     * These settings are stored only; NativeAd.loadAd here ignores the request, unlike Appnext,
     * which loads by them.
     */
    CachingPolicy cachingPolicy = CachingPolicy.ALL;
    CreativeType creativeType = CreativeType.ALL;
    VideoLength videoLength = VideoLength.SHORT;
    VideoQuality videoQuality = VideoQuality.LOW;

    public NativeAdRequest setCachingPolicy(CachingPolicy policy) {
        cachingPolicy = policy;
        return this;
    }

    public NativeAdRequest setCreativeType(CreativeType type) {
        creativeType = type;
        return this;
    }

    public NativeAdRequest setVideoLength(VideoLength length) {
        videoLength = length;
        return this;
    }

    public NativeAdRequest setVideoQuality(VideoQuality quality) {
        videoQuality = quality;
        return this;
    }
}
