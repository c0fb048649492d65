/*
 * Small Android view helpers: coloring the last occurrence of a substring, converting dp to
 * pixels, null-guarded Activity lookups and a plain toast. The static block configures the shared
 * numberFormat to print exactly two fraction digits in US format.
 */
package com.qihoo.security.opti.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Locale;

public class ViewUtils {

    private static String[] UNITS = { "B", "KB", "MB", "GB" };

    public static NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

    static {
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
    }

    /**
     * Colors from the last occurrence of partMatched to its end. The span is exclusive at start
     * and inclusive at end, so text inserted right after the match also takes the color.
     */
    public static SpannableStringBuilder highlightLastMatch(Context context, String name, int resColorId, String partMatched) {
        SpannableStringBuilder style = new SpannableStringBuilder(name);
        int start = name.lastIndexOf(partMatched);
        int end = start + partMatched.length();
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(resColorId)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and
     * 3 dp at 1.5 gives 4.5, which becomes 5.
     */
    public static int dpToPx(Context context, float dp){
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float px = dp * (displayMetrics.density);
        return (int)(px+0.5f);
    }

    /**
     * A null activity yields null instead of an exception; getActivityIntent and setLayoutRes use
     * the same guard.
     */
    public static View findView(Activity activity, int viewId) {
        if (activity != null) {
            return activity.findViewById(viewId);
        }
        return null;
    }

    public static Intent getActivityIntent(Activity activity) {
        if (activity != null) {
            return activity.getIntent();
        }
        return null;
    }

    public static void setLayoutRes(Activity activity, int resLayoutId) {
        if (activity == null) {
            return;
        }
        activity.setContentView(resLayoutId);
    }

    /**
     * toastLevel is passed straight through as the toast duration.
     */
    public static void showToast(Context context, int resId, int toastLevel) {
        Toast.makeText(context, resId, toastLevel).show();
    }
}
