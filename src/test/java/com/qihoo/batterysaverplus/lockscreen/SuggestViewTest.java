/*
 * Checks that a click on the content view of a freshly built SuggestView starts the auto-start app
 * list activity.
 */
package com.qihoo.batterysaverplus.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.qihoo.batterysaverplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestViewTest {

    @Test
    public void tappingTheChargingScreenSuggestionOpensTheAutoStartList() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Thread.sleep(650); // ClickThrottle drops a tap within 600 ms of the last one (another test's, too)
        // performClick calls the click listener directly, so the view needs no window or layout
        // pass.
        new SuggestView(app).findViewById(R.id.content).performClick();
        assertEquals("com.qihoo.batterysaverplus.autorun.ui.AutorunAppListActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
