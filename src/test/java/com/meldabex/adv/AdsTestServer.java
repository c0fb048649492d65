package com.meldabex.adv;

import android.os.Looper;

import com.qihoo.batterysaverplus.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The server replacement on the port src/test/assets/mac.ini names, with files written per test. */
final class AdsTestServer {
    static final int PORT = 18766;
    final File dir;
    final ReplacementServer server;

    AdsTestServer() throws Exception {
        dir = Files.createTempDirectory("ads").toFile();
        server = new ReplacementServer(PORT, dir).start();
    }

    AdsTestServer file(String path, String content) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return this;
    }

    /** Runs the main looper until done holds (HTTP answers arrive from Volley's threads). */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
