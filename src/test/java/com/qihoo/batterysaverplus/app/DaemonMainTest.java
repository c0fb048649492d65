package com.qihoo.batterysaverplus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.batterysaverplus.service.BatteryPlusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaemonMainTest {

    /**
     * The app's start starts DaemonService, refreshes the status bar and writes the daemon script for this APK (and
     * holds the lock on .d). Under Android 15 the job stops here: nothing in the app runs files/d, and an app may not
     * exec app_process, so DaemonMain.main (the force-stop watch: the hidden IPackageManager through ServiceManager,
     * which apps may not reach either, then the files/stopped marker) never runs.
     */
    @Test
    public void appStartPreparesTheDaemon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File script = new File(app.getFilesDir(), "d");
        for (int i = 0; i < 200 && !script.setExecutable(true); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        assertTrue(new File(app.getFilesDir().getParentFile(), ".d").isFile());
        String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
        assertEquals("export CLASSPATH=" + app.getApplicationInfo().sourceDir + "\nexec app_process "
                + app.getFilesDir().getAbsolutePath() + " " + DaemonMain.class.getName(), text);

        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName() + " " + intent.getAction());
        }
        assertTrue(started.toString(), started.contains(DaemonService.class.getName() + " null"));
        assertTrue(started.toString(), started.contains(BatteryPlusService.class.getName() + " " + BatteryPlusService.ACTION_NOTIFICATION));
    }
}
