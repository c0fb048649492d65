/*
 * Tests FeedbackActivity under Robolectric against a local ReplacementServer on the port the test
 * config gives the feedback host. Each test gets a fresh server and a fresh activity in setUp, and
 * tearDown stops the server. pickCategory chooses a category from the popup, submit fills the text
 * and email and presses send, and waitForTask lets the sending work finish and post back. The
 * first test checks the sent parameters, the success toast, that the activity finishes and that
 * the draft is cleared. The second checks that empty text is refused before any request, and that
 * a failed send keeps the draft.
 */
package com.qihoo.batterysaverplus.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.MessageDialog;
import com.qihoo.batterysaverplus.server.ReplacementServer;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** The port src/test/assets/config.ini gives the feedback host. */
    private static final int PORT = 18781;
    /**
     * The second test replaces this with a new server, so tearDown always stops whichever server
     * is current.
     */
    private ReplacementServer server;
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each run hands the server a new, empty temporary directory as its data directory.
        File data = Files.createTempDirectory("feedback").toFile();
        server = new ReplacementServer(PORT, data).start();
        // setupActivity runs the activity through create, start and resume, so its views can be
        // found at once.
        activity = Robolectric.setupActivity(FeedbackActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicking the category view is expected to open a popup; Robolectric's application shadow
     * returns the latest popup, whose R.id.detail list holds the categories.
     */
    private void pickCategory(int position) {
        activity.findViewById(R.id.selecte_category).performClick();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.detail);
        // The item is clicked with a null view and its position as the id; in the first test,
        // position 4 shows as "Bugs".
        list.performItemClick(null, position, position);
    }

    private void submit(String text) throws InterruptedException {
        // Without this wait, a second submit in the same test would fall within the window and be
        // dropped.
        Thread.sleep(700); // past the button's double-tap window
        ((EditText) activity.findViewById(R.id.etContent)).setText(text);
        ((EditText) activity.findViewById(R.id.etAddress)).setText("user@mail.example");
        activity.findViewById(R.id.custom_button_text).performClick();
    }

    /**
     * 100 rounds of draining the main looper with a 50 ms sleep give background work about 5
     * seconds of wall time to post its result back.
     */
    private void waitForTask() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last drain runs anything posted during the final sleep.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsCategoryTextAndEmailToTheFeedbackServer() throws Exception {
        pickCategory(4);
        assertEquals("Bugs", ((TextView) activity.findViewById(R.id.selecte_category)).getText().toString());
        // its Base64 holds a '+': the query carries it encoded
        submit("The battery drains fast overnight >> about 10% per hour");
        waitForTask();

        // get(0) is the first request the server recorded for that path; it throws if the activity
        // sent none.
        ReplacementServer.Request sent = server.getRequests("/api/feedback").get(0);
        // The shown label "Bugs" goes out as "bugs" in k4, while k8 carries the email as typed.
        assertEquals("bugs", sent.params.get("k4"));
        assertEquals("user@mail.example", sent.params.get("k8"));
        // k9 holds the text Base64-encoded; decoding it and reading the bytes as UTF-8 must give
        // back the exact text, including the '>' and '%' characters.
        assertEquals("The battery drains fast overnight >> about 10% per hour", new String(Base64.decode(sent.params.get("k9"), Base64.DEFAULT), "UTF-8"));
        // The toast uses a custom view, so its message is read from R.id.toast_text, not from the
        // plain toast text.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(activity.getString(R.string.feedback_msg_post_success), toast.getText().toString());
        assertTrue(activity.isFinishing());
        // A successful send leaves an empty string under the draft key.
        assertEquals("", SharedPref.getString(activity, "SaveFeedbackContent"));
    }

    @Test
    public void refusesAnEmptyTextAndKeepsTheDraftWhenSendingFails() throws Exception {
        pickCategory(0);
        // With empty text the activity shows a MessageDialog and makes no request.
        submit("");
        MessageDialog refused = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.feedback_error_short_content),
                ((TextView) refused.findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(server.getRequests().isEmpty());

        // Stopping the server makes the next send fail to connect.
        server.stop();
        submit("Please add a dark theme");
        waitForTask();
        MessageDialog failed = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.feedback_error_post),
                ((TextView) failed.findViewById(R.id.dialog_message)).getText().toString());
        // After the failure the activity stays open and keeps the text under the draft key.
        assertFalse(activity.isFinishing());
        assertEquals("Please add a dark theme", SharedPref.getString(activity, "SaveFeedbackContent"));
        // A running server is started again so that tearDown's stop has a live server to stop.
        server = new ReplacementServer(PORT, Files.createTempDirectory("feedback").toFile()).start();
    }
}
