package com.meldabex.adv;

import android.os.Looper;

import com.qihoo.batterysaverplus.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The server replacement on the port src/test/assets/mac.ini names, with files written per test. */
public final class AdsTestServer {
    public static final int PORT = 18766;
    final File dir;
    public final ReplacementServer server;

    public AdsTestServer() throws Exception {
        dir = Files.createTempDirectory("ads").toFile();
        server = new ReplacementServer(PORT, dir).start();
    }

    public AdsTestServer file(String path, String content) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return this;
    }

    /** Starts the ad SDK the way the app does, on this app, and waits for its ad config. */
    public static void startSdk(final int mid) throws Exception {
        reset();
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
        idleUntil(() -> com.prirara.module.sdk.core.config.AdConfigManager.getInstance().hasConfig(mid));
    }

    /** Forgets what the ad SDK kept from an earlier test, so that the app's start starts it anew. */
    public static void reset() throws Exception {
        java.lang.reflect.Field initialized = com.meldabex.adv.help.init.MagicSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        // The SDK's request queue and ad config outlive a test: drop the last test's requests still
        // in flight (their answers, config included, would land in this test) and its config, so
        // that a wait for the config is for this test's server.
        java.lang.reflect.Field queue = com.prirara.module.sdk.net.HttpClient.class.getDeclaredField("queue");
        queue.setAccessible(true);
        com.android.volley.RequestQueue requests = (com.android.volley.RequestQueue) queue.get(com.prirara.module.sdk.net.HttpClient.getInstance());
        if (requests != null) requests.cancelAll(request -> true);
        java.lang.reflect.Method parse = com.prirara.module.sdk.core.config.AdConfigManager.class.getDeclaredMethod("parse", String.class);
        parse.setAccessible(true);
        parse.invoke(com.prirara.module.sdk.core.config.AdConfigManager.getInstance(), "{\"mids\":{}}");
        // The ad opener keeps (static final) the app's context from when it first loaded, in an
        // earlier test: hand it this test's app.
        java.lang.reflect.Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        java.lang.reflect.Field opener = com.meldabex.adv.base.BaseHandler.class.getDeclaredField("mContext");
        unsafe.putObject(unsafe.staticFieldBase(opener), unsafe.staticFieldOffset(opener), org.robolectric.RuntimeEnvironment.getApplication());
        // Its double-tap guard holds the last tap's time on an earlier test's clock, which restarts.
        java.lang.reflect.Field lastClick = com.prirara.module.ads.util.AdvSafetyCheck.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** Runs the main looper until done holds (HTTP answers arrive from Volley's threads). */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
