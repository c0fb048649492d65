package com.mnt;

import android.content.Context;

/** STAND-IN for the Mnt ad SDK (MntBuild): one load request. */
public class MntBuild {
    final String unitId;
    final int adType;
    final IAdListener listener;
    final int adsNum;

    MntBuild(Builder b) {
        unitId = b.unitId;
        adType = b.adType;
        listener = b.listener;
        adsNum = b.adsNum;
    }

    /** Builds a request. */
    public static class Builder {
        private final String unitId;
        private final int adType;
        private final IAdListener listener;
        private int adsNum = 1;

        public Builder(Context context, String unitId, int adType, IAdListener listener) {
            this.unitId = unitId;
            this.adType = adType;
            this.listener = listener;
        }

        public Builder setAdsNum(int adsNum) {
            this.adsNum = adsNum;
            return this;
        }

        public Builder setCreatives(String[] sizes) {
            return this;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}
