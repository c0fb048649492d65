/*
 * Finds and verifies the device's Google account through AccountManager. hasGoogleAccount is true
 * only when at least one account of this type is listed. requestAccountVerification asks the
 * authenticator to confirm the first account's credentials and reports a boolean. Any failure,
 * from the account query to reading the result, is reported as false rather than thrown.
 */
package com.qihoo.batterysaverplus.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** The Google account on the device, used to prove who resets a forgotten app-lock passcode. */
public class AppUtils2 {

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public static boolean hasGoogleAccount(Context context) {
        try {
            return AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE).length > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Asks the user to confirm the credentials of the first Google account. */
    public static void requestAccountVerification(Activity activity, final ResultCallback callback) {
        Account[] accounts;
        try {
            accounts = AccountManager.get(activity).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        } catch (RuntimeException e) {
            accounts = new Account[0];
        }
        if (accounts.length == 0) {
            // With no account the callback runs at once on the caller's thread, before this method
            // returns.
            callback.onResult(false);
            return;
        }
        AccountManager.get(activity).confirmCredentials(accounts[0], null, activity,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        boolean ok;
                        try {
                            // A cancelled prompt or an authenticator error is caught and reported
                            // as false. A result bundle without the key also reads as false.
                            ok = future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                        } catch (Exception e) {
                            ok = false;
                        }
                        callback.onResult(ok);
                    }
                }, null);
    }
}
