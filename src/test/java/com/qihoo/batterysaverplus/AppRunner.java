/*
 * Launches a single activity in Robolectric for a manual look: it sends a sticky battery broadcast
 * built from the battery property, picks the activity class and its extras from the activity and
 * extras properties, starts it visible and runs the main looper for three seconds. It then prints
 * every visible non-empty text and draws the decor view into a 1080 by 1920 PNG. Native graphics
 * mode makes the drawing produce real pixels.
 */
package com.qihoo.batterysaverplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric (not part of the test suite; see README):
 * mvn -q test -Dtest=AppRunner [-Dactivity=CLASS] [-Dextras=key=value,...] [-Dbattery=LEVEL,PLUGGED]
 * Prints the texts on screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // The default 60,0 means level 60 and unplugged; a value without a comma throws
        // ArrayIndexOutOfBoundsException.
        String[] battery = System.getProperty("battery", "60,0").split(",");
        // Any plugged value other than 0 reports charging, so 80,2 gives level 80 of 100 and
        // charging; 0 gives discharging.
        Intent state = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(battery[0]))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.parseInt(battery[1]))
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(battery[1]) != 0
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
        // Sticky, so receivers registered later by the activity still get this state when they
        // register.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(state);
        // as on a phone, unbinding a service does not call its connection's onServiceDisconnected
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);

        // Needs a fully qualified class name; a class that is not an Activity fails when the
        // activity is built below.
        Class<?> type = Class.forName(System.getProperty("activity", MainActivity.class.getName()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String extras = System.getProperty("extras", "");
        // Pairs are split on commas and then at the first '=', so a value may contain '=' but not
        // ','; pairs without '=' are skipped, which makes the empty default add nothing.
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                // count=5,on=true,name=x gives an int 5, a boolean true and the string x; digits
                // beyond the int range throw NumberFormatException.
                if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().visible().get();
        // Three seconds of main-looper time let delayed posts and animations of the first screen
        // run before the texts are read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName());
        printTexts(root);
        // Measured and laid out at the bitmap's exact size, so the drawing fills the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target directory has to exist or the stream
        // cannot be opened.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, printing every TextView, buttons included, that has text. A view
     * that is not VISIBLE ends the walk for its whole subtree, so texts inside an invisible or
     * gone parent are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
