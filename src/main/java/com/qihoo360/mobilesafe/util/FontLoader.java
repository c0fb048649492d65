/*
 * Chooses the text typeface: the bundled Futura asset when the current language is English,
 * otherwise the system default.
 */
package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.graphics.Typeface;

import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.LocaleUtils;

public class FontLoader {
    private static Typeface cachedTypeface;
    public static synchronized Typeface getTypeface(Context context){
        if(!LocaleUtils.isLanguage(context, LocaleManager.getInstance().getCurrentLanguage(), "en")){
            return Typeface.DEFAULT;
        }

        // The asset is loaded once and reused; the method is synchronized, so concurrent first
        // calls create only one instance.
        if(cachedTypeface == null){
            cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Futura_Hv_BT.ttf");
        }
        return cachedTypeface;
    }
}
