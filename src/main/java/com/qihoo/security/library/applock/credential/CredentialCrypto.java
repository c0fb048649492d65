/*
 * Wraps SecurityUtil's DES helpers with three key choices: a default key derived from
 * NativeManager.desKey, a caller key used as is, or the MD5 of a caller key. decrypt(s, key)
 * undoes encryptWithMd5Key, and decrypt(s) undoes encrypt(s).
 */
package com.qihoo.security.library.applock.credential;

import android.text.TextUtils;

import com.qihoo360.common.utils.SecurityUtil;
import com.qihoo360.mobilesafe.support.NativeManager;

public class CredentialCrypto {
    public static String decrypt(String strSource){
        return SecurityUtil.DES_decrypt(strSource, getDefaultKey());
    }
    public static String encrypt(String strSource){
        return SecurityUtil.DES_encrypt(strSource, getDefaultKey());
    }

    /**
     * Same operation as encryptPlain: the key is used directly, not hashed.
     */
    public static String encrypt(String strSource, String key){
        return SecurityUtil.DES_encrypt(strSource, key);
    }

    public static String decrypt(String strSource, String key){
        return SecurityUtil.DES_decrypt(strSource, SecurityUtil.getMD5(key));
    }

    public static String encryptWithMd5Key(String strSource, String key){
        return SecurityUtil.DES_encrypt(strSource,  SecurityUtil.getMD5(key));
    }

    /**
     * Encrypts the answer (key) under the MD5 of buildAnswerKey, so the key depends on both
     * question and answer. It is only ever compared, never decrypted.
     */
    public static String encryptAnswer(String strSource, String key){
        return SecurityUtil.DES_encrypt(key, SecurityUtil.getMD5(buildAnswerKey(strSource, key)));
    }
    public static String encryptPlain(String strSource, String key){
        return SecurityUtil.DES_encrypt(strSource, key);
    }

    private static String buildAnswerKey(String strSource, String key) {
        return SecurityUtil.getMD5(strSource + key + "question_answer_append_for_security(T_T)");
    }

    /**
     * Returns null when NativeManager.desKey is empty; otherwise it joins a value decrypted with
     * desKey to fixed suffixes.
     */
    private static String getDefaultKey() {
        String signKey = NativeManager.desKey;
        if (!TextUtils.isEmpty(signKey)) {
            String id = SecurityUtil.DES_decrypt("10b0a1c65aae5e0b253080cfd67f517e80009a8c66f76e47a25db2b7a3c3540d2c6ec5a8efc588f8c7366c6daf74c28a", signKey);
            return id + ":" + "unkown" + ":" + "android";
        }
        return null;
    }
}
