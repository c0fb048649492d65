/*
 * Walks AppLockKeyProvider's stored credential through pattern, password and security question,
 * checking the lock mode and that each verify accepts only the value set.
 */
package com.qihoo.security.library.applock.credential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockKeyProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void credentialsRoundTripThroughTheStoreWithoutTheHiddenKey() {
        // getLockMode reports 1 for a pattern and 2 for a password, as the later checks show.
        assertEquals("no credential yet: pattern", 1, AppLockKeyProvider.getLockMode(context));
        assertNull(AppLockKeyProvider.getToken(context));
        // With nothing stored, verifying any pattern fails.
        assertFalse(AppLockKeyProvider.verifyPattern(context, "1235"));

        // Mode 1 stores the string as a pattern.
        AppLockKeyProvider.setCredential(context, "1235", 1);
        assertEquals(1, AppLockKeyProvider.getLockMode(context));
        assertTrue(AppLockKeyProvider.verifyPattern(context, "1235"));
        assertFalse(AppLockKeyProvider.verifyPattern(context, "1236"));

        // Setting a password switches the mode to 2, and the earlier pattern string no longer
        // passes as a password.
        AppLockKeyProvider.setPassword(context, "4321");
        assertEquals(2, AppLockKeyProvider.getLockMode(context));
        assertTrue(AppLockKeyProvider.verifyPassword(context, "4321"));
        assertFalse(AppLockKeyProvider.verifyPassword(context, "1235"));

        AppLockKeyProvider.setQuestion(context, "When?", "20000101");
        assertEquals("When?", AppLockKeyProvider.getQuestion(context));
        // The answer is checked together with its question.
        assertTrue(AppLockKeyProvider.verifyAnswer(context, "When?", "20000101"));
        assertFalse(AppLockKeyProvider.verifyAnswer(context, "When?", "20000102"));
        assertTrue("the password survives the question", AppLockKeyProvider.verifyPassword(context, "4321"));
    }
}
