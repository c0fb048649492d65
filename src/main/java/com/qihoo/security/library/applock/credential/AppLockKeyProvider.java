/*
 * Manages the app lock's credentials (pattern, password, security question and answer, and lock
 * mode) as one CredentialInfo record persisted by CredentialStore. A token, stored encrypted under
 * CredentialCrypto's default key, keys the password, pattern and question; getToken decrypts it
 * from the stored record. setCredential creates the record, and the other setters return silently
 * when none exists. Each setter saves to internal storage and then copies the file outward with
 * migrateToExternal. All methods synchronize on the class, so load-modify-save sequences do not
 * interleave.
 */
package com.qihoo.security.library.applock.credential;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.security.library.applock.util.DeviceIdHelper;
import com.qihoo360.common.utils.Utils;

public class AppLockKeyProvider {

    private static final String TAG = "d";

    /**
     * Reads the internal file on every call with no caching, so each method sees the latest saved
     * state.
     */
    private static synchronized CredentialInfo loadInfo(Context context) {
        return CredentialStore.load(context);
    }

    /**
     * Reuses an existing token; otherwise it uses the device ID when non-empty, else a random
     * string. Password and pattern are both derived from the same credential. Email, question and
     * answer are left unset in the new record, replacing any stored before.
     */
    public static synchronized void setCredential(Context context, String credential, int lockMode) {
        String token = getToken(context);
        if (token == null) {
            if (!TextUtils.isEmpty(DeviceIdHelper.getDeviceId(context))) {
                token = DeviceIdHelper.getDeviceId(context);
            } else {
                token = Utils.generateRandomString();
            }
        }

        CredentialInfo info = new CredentialInfo();
        info.setToken(CredentialCrypto.encrypt(token));
        info.setLockMode(lockMode);
        info.setPassword(CredentialCrypto.encrypt(credential, token));
        info.setPattern(CredentialCrypto.encryptPlain(credential, token));
        CredentialStore.save(context, info);
        CredentialStore.migrateToExternal(context);
    }

    public static synchronized void setPattern(Context context, String pattern) {
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return;
        }
        // setPattern stores lock mode 1 and setPassword stores 2.
        info.setLockMode(1);
        String token = getToken(context);
        info.setPattern(CredentialCrypto.encryptPlain(pattern, token));
        CredentialStore.save(context, info);
        CredentialStore.migrateToExternal(context);
    }

    public static synchronized void setPassword(Context context, String password) {
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return;
        }
        info.setLockMode(2);
        String token = getToken(context);
        info.setPassword(CredentialCrypto.encrypt(password, token));
        CredentialStore.save(context, info);
        CredentialStore.migrateToExternal(context);
    }

    public static synchronized void setQuestion(Context context, String question, String answer) {
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return;
        }
        String token = getToken(context);
        // The question is keyed with the MD5 of the token. The answer uses a key built from the
        // question and answer instead, so verifyAnswer needs the identical question text.
        info.setQuestion(CredentialCrypto.encryptWithMd5Key(question, token));
        info.setAnswer(CredentialCrypto.encryptAnswer(question, answer));
        CredentialStore.save(context, info);
        CredentialStore.migrateToExternal(context);
    }

    public static synchronized void setLockMode(Context context, int lockMode) {
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return;
        }
        info.setLockMode(lockMode);
        CredentialStore.save(context, info);
        CredentialStore.migrateToExternal(context);
    }

    public static synchronized String getToken(Context context) {
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return null;
        }
        return CredentialCrypto.decrypt(info.getToken());
    }

    public static synchronized boolean verifyPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return false;
        }
        String token = getToken(context);
        // Verification re-encrypts the input with the token and compares ciphertexts; the stored
        // password is never decrypted.
        String encryptPassword = CredentialCrypto.encrypt(password, token);
        boolean result = info.getPassword().equals(encryptPassword);
        // CredentialStore.load marks every record it returns as a data file, so this resave
        // applies only to records read with that flag false.
        if (result && !info.isDataFile()) {
            CredentialStore.save(context, info);
        }
        return result;
    }

    public static synchronized boolean verifyPattern(Context context, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return false;
        }
        String token = getToken(context);
        String encryptPattern = CredentialCrypto.encryptPlain(pattern, token);
        boolean result = info.getPattern().equals(encryptPattern);
        if (result && !info.isDataFile()) {
            CredentialStore.save(context, info);
        }
        return result;
    }

    public static synchronized boolean verifyAnswer(Context context, String question,
                                                    String answerPlain) {
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return false;
        }
        // The same answer under a different question yields a different ciphertext and fails.
        String answer = CredentialCrypto.encryptAnswer(question, answerPlain);
        return info.getAnswer().equals(answer);
    }

    public static synchronized String getQuestion(Context context) {
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return null;
        }
        // Returns null both when no record exists and when no question was ever set.
        if (TextUtils.isEmpty(info.getQuestion())) {
            return null;
        }
        String token = getToken(context);
        return CredentialCrypto.decrypt(info.getQuestion(), token);
    }

    /**
     * Defaults to 1, the mode setPattern selects, when no record exists.
     */
    public static synchronized int getLockMode(Context context) {
        CredentialInfo info = loadInfo(context);
        if (info == null) {
            return 1;
        }
        return info.getLockMode();
    }
}
