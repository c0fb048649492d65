/*
 * Converts dp and sp to whole pixels and formats string resources with their arguments
 * highlighted. It also formats second counts as clock text, writes a Bundle to a file, sets a
 * stored flag and closes system dialogs. The many dp and coloured-text methods are aliases that
 * funnel into dip2px(Context, float) and buildColoredText, so changing those two changes them all.
 */
package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import com.qihoo360.mobilesafe.share.SharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Unit conversion (dp/sp to px), coloured format strings, bundle storage and flags.
 */
public class DensityUtil {

    /**
     * With no context it falls back to system resources, which carry the screen's display metrics
     * but none of the app's own resources.
     */
    private static Resources resources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before the int cast to round to the nearest pixel. For example, 3dp at density
        // 1.5 is 4.5, plus 0.5 is 5.0, cast to 5; 10dp at density 2.625 is 26.25, which gives 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources(context).getDisplayMetrics()) + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // sp also scales with the user's font size setting, so the same number can give more
        // pixels than dip2px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                resources(context).getDisplayMetrics()) + 0.5f);
    }

    /**
     * The string resId formatted with args, each arg shown in colorRes and in the given
     * typeface style (Typeface.NORMAL for none).
     */
    public static SpannableStringBuilder buildColoredText(Context context, int resId, int colorRes, int style,
                                                          String... args) {
        String text = context.getString(resId, (Object[]) args);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = context.getResources().getColor(colorRes);
        int from = 0;
        for (String arg : args) {
            if (arg == null || arg.length() == 0) {
                continue;
            }
            // Searching from the end of the previous match keeps repeated values apart. For "Saved
            // %1$s in %2$s" with "5" and "5min", the text "Saved 5 in 5min" colours 6 to 7, then
            // the search from 7 finds "5min" at 11 to 15.
            int start = text.indexOf(arg, from);
            // A missing argument gets no span and leaves the search position where it was.
            if (start < 0) {
                continue;
            }
            int end = start + arg.length();
            // Each span is a new object because setting the same instance again would move it
            // instead of adding a second range.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style != Typeface.NORMAL) {
                builder.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = end;
        }
        return builder;
    }

    public static SpannableStringBuilder buildHighlightText(Context context, int resId, int colorRes, int style,
                                                            String... args) {
        return buildColoredText(context, resId, colorRes, style, args);
    }

    public static SpannableStringBuilder buildHighlightText(Context context, int resId, int colorRes, String... args) {
        return buildColoredText(context, resId, colorRes, Typeface.NORMAL, args);
    }

    public static SpannableStringBuilder getColoredText(Context context, int resId, int colorRes, String... args) {
        return buildColoredText(context, resId, colorRes, Typeface.NORMAL, args);
    }

    public static SpannableStringBuilder getColoredString(Context context, int resId, int colorRes, String... args) {
        return buildColoredText(context, resId, colorRes, Typeface.NORMAL, args);
    }

    public static SpannableStringBuilder formatColoredString(Context context, int resId, int colorRes, String... args) {
        return buildColoredText(context, resId, colorRes, Typeface.NORMAL, args);
    }

    /** A duration in seconds (as the app detail's CPU times come) as [H:]MM:SS. */
    public static String formatDuration(Context context, long seconds) {
        // Negative counts become zero. The result is MM:SS under an hour and H:MM:SS above, so
        // 3725 seconds gives "1:02:05".
        return DateUtils.formatElapsedTime(Math.max(0L, seconds));
    }

    /** Writes the bundle, marshalled, to the file at path (parent folders made); false on failure. */
    public static boolean saveBundle(Bundle bundle, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Goes on when there is no parent path or the folders exist or get created. It returns
        // before a Parcel is taken, so there is nothing to recycle.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        FileOutputStream out = null;
        try {
            bundle.writeToParcel(parcel, 0);
            out = new FileOutputStream(file);
            out.write(parcel.marshall());
            // The finally block still runs after this return, recycling the pooled Parcel and
            // closing the stream on success and failure alike.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            parcel.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Stores a flag under name in the app's settings. */
    public static void putFlag(Context context, String name, boolean value) {
        SharedPref.setBoolean(context, name, value);
    }

    /** Closes the notification shade and other system dialogs over the app. */
    public static void clear(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
