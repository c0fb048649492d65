package support.ui.common.core;

import android.content.Context;

/** Keeps the application context for the app wall's helpers. */
public class ApplicationContextHolder {
    private static Context context;

    public static void init(Context context) {
        ApplicationContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
