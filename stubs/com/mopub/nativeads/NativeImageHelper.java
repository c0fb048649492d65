package com.mopub.nativeads;

import android.widget.ImageView;

/** STAND-IN for the MoPub SDK (NativeImageHelper): image loading; no network here, so the view is left as it is. */
public class NativeImageHelper {
    public static void loadImageView(String url, ImageView imageView) {
    }
}
