/*
 * Covers the screens reached once a pattern credential exists. Each test starts from two installed
 * apps, the pattern "1236" (dots 0,1,2,5), the chat app locked and locking on. One test logs in,
 * lands on the lock list and unlocks an app by tapping it. The other sets a security question,
 * then answers it from the login page's menu to reset the forgotten passcode. startNext pops the
 * next activity started on the application, checks its class and builds it, so each step relies on
 * the previous one having started exactly that activity.
 */
package com.qihoo.batterysaverplus.applock.ui;

import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.app;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.drawPattern;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.installApp;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.serveAppLockBinder;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.tap;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.tapApp;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.waitUntilGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.widget.editText.FloatLabel;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.monitor.AppLockMonitor;
import com.qihoo.security.library.applock.util.DateFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppLockListActivityTest {

    @Before
    public void setUp() {
        installApp("com.example.chat", "Chat");
        installApp("com.example.notes", "Notes");
        serveAppLockBinder();
        // Mode 1 stores the credential as a pattern, so the login page shows the pattern view.
        AppLockKeyProvider.setCredential(app(), "1236", 1);
        // With an app locked and locking enabled, the navigator opens the login page rather than
        // the guide.
        AppLockConfig.getInstance().lockPackage("com.example.chat");
        AppLockConfig.getInstance().setEnabled(true);
    }

    @After
    public void tearDown() {
        AppLockMonitor.stop(app());
    }

    /**
     * Fails on a started activity of another class; with none started, the null intent throws on
     * getComponent.
     */
    private <T extends android.app.Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void loginOpensTheListWhereTappingAnAppUnlocksIt() throws Exception {
        AppLockNavigator.openLoginOrGuide(app());
        AppLockPasswordActivity login = startNext(AppLockPasswordActivity.class);
        // A three-dot draw is refused with "Wrong pattern" and the login stays open; the correct
        // draw follows.
        drawPattern(login.findViewById(R.id.pattern_lock_view), 0, 1, 2);
        assertEquals("Wrong pattern", ((TextView) login.findViewById(R.id.tips)).getText().toString());
        drawPattern(login.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
        assertTrue(login.isFinishing());

        AppLockListActivity list = startNext(AppLockListActivity.class);
        // Logging in brings up the list with a success dialog over it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LockSuccessDialog);
        waitUntilGone(list.findViewById(R.id.loading_view));
        TextView header = (TextView) list.findViewById(R.id.tips);
        // Only the chat app was locked in setUp, hence a count of one.
        assertEquals("1 app locked", header.getText().toString());

        // Tapping a locked app unlocks it, and the header count drops right away, from 1 to 0.
        tapApp((ListView) list.findViewById(R.id.clear_listview), "com.example.chat");
        assertEquals("0 apps locked", header.getText().toString());
        assertFalse(AppLockConfig.getInstance().isPackageLocked("com.example.chat"));

        // The list's overflow item leads to the settings screen.
        shadowOf(list).clickMenuItem(R.id.menu_item_more);
        assertEquals(ApplockSettingActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void securityQuestionIsSetThenAnsweredToResetAForgottenPasscode() {
        // Page mode 0 sets a question; confirming with the form untouched saves the first question
        // of the array.
        AppLockNavigator.openQuestionPage(app(), 0, false);
        ApplockQuestionActivity set = startNext(ApplockQuestionActivity.class);
        String question = app().getResources().getStringArray(R.array.privacy_question)[0];
        tap(set.findViewById(R.id.custom_button_text));
        assertTrue(set.isFinishing());
        assertEquals(question, AppLockKeyProvider.getQuestion(app()));

        AppLockNavigator.openLoginOrGuide(app());
        AppLockPasswordActivity login = startNext(AppLockPasswordActivity.class);
        // The login page's passcode menu item opens the question page for a forgotten passcode.
        shadowOf(login).clickMenuItem(R.id.menu_item_passcode);

        // The stored answer is swapped for a fixed date code before the page is built. Confirming
        // the untouched form is refused here but passes later, once the answer is today's code, so
        // the untouched date field answers with today.
        AppLockKeyProvider.setQuestion(app(), question, "20000101");
        ApplockQuestionActivity wrong = startNext(ApplockQuestionActivity.class);
        // the question to answer, in its disabled field, reads as the date line does (not the framework's grey)
        assertEquals(0xFF212121, ((FloatLabel) wrong.findViewById(R.id.applock_float_label_question)).getEditText().getCurrentTextColor());
        tap(wrong.findViewById(R.id.custom_button_text));
        assertFalse("a wrong date is refused", wrong.isFinishing());
        // A refused page stays open, so it is finished here before the next page is started.
        wrong.finish();

        AppLockKeyProvider.setQuestion(app(), question, DateFormatter.toCode(new Date()));
        // Page mode 2 checks the answer; on success it finishes, and the login page, still open,
        // switches to setting a new passcode.
        AppLockNavigator.openQuestionPage(app(), 2, false);
        ApplockQuestionActivity find = startNext(ApplockQuestionActivity.class);
        tap(find.findViewById(R.id.custom_button_text));
        assertTrue(find.isFinishing());
        assertEquals("Set a new passcode", ((TextView) login.findViewById(R.id.title)).getText().toString());

        // Dots 2,4,6,8 are stored as "3579" and replace the old pattern, which no longer verifies.
        drawPattern(login.findViewById(R.id.pattern_lock_view), 2, 4, 6, 8);
        drawPattern(login.findViewById(R.id.pattern_lock_view), 2, 4, 6, 8);
        assertTrue(AppLockKeyProvider.verifyPattern(app(), "3579"));
        assertFalse(AppLockKeyProvider.verifyPattern(app(), "1236"));
    }
}
