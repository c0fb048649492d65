package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads (VideoOptions): video settings of native ads. */
public class VideoOptions {
    private final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public boolean getStartMuted() {
        return startMuted;
    }

    /** Builds the options. */
    public static class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
