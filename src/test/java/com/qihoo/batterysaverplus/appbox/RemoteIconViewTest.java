/*
 * Checks that RemoteIconView replaces its placeholder with a loaded image, once from an installed
 * package's icon and once from an HTTP URL served on the local machine. Both tests start the load
 * and then poll. Each round advances the main looper 150 ms and sleeps 10 ms so background work
 * can post back. Polling stops once the drawable is a TransitionDrawable, which the tests take as
 * the loaded image fading in over the default.
 */
package com.qihoo.batterysaverplus.appbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteIconViewTest {

    /** A package's icon is read from the package manager through Volley and replaces the default. */
    @Test
    public void packageIconReplacesTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.icon";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.icon";
        // Both packageName fields are set, so the package manager shadow holds a complete entry
        // that the view can look up by name.
        shadowOf(app.getPackageManager()).installPackage(info);

        RemoteIconView view = new RemoteIconView(app);
        view.loadPackageIcon("com.example.icon", R.mipmap.app_icon);
        Drawable shown = null;
        // At most 300 rounds, about 45 s of looper time. After that the assertion fails and prints
        // whatever drawable was last seen.
        for (int i = 0; i < 300 && !(shown instanceof TransitionDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            shown = view.getDrawable();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(shown), shown instanceof TransitionDrawable);
    }

    /** An image URL is fetched from the server (the replacement, as test settings name it). */
    @Test
    public void imageUrlIsFetchedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.io.File dir = java.nio.file.Files.createTempDirectory("img").toFile();
        // An 8x8 bitmap compressed as PNG gives the server a decodable image file to return.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "icon.png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The server serves files from dir on port 18766, which must match the port in the URL
        // below; start returns the server itself.
        com.qihoo.batterysaverplus.server.ReplacementServer server = new com.qihoo.batterysaverplus.server.ReplacementServer(18766, dir).start();
        try {
            RemoteIconView view = new RemoteIconView(app);
            view.loadUrl("http://127.0.0.1:18766/icon.png", R.mipmap.app_icon);
            Drawable shown = null;
            for (int i = 0; i < 300 && !(shown instanceof TransitionDrawable); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
                shown = view.getDrawable();
                Thread.sleep(10);
            }
            assertTrue(String.valueOf(shown), shown instanceof TransitionDrawable);
            // Exactly one request for the path shows that the view fetched the image once.
            assertTrue(server.getRequests("/icon.png").size() == 1);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
