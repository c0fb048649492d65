package com.qihoo360.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES and MD5 for the data the app stores for the user (credentials, answers). Cipher text is
 * hex. The key's first 8 UTF-8 bytes (zero-padded) make the DES key; with no key there is
 * nothing to encrypt with, and the text passes unchanged.
 */
public class SecurityUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String DES_encrypt(String source, String key) {
        if (source == null || key == null || key.length() == 0) {
            return source;
        }
        try {
            return ByteConvertor.bytesToHexString(des(Cipher.ENCRYPT_MODE, key).doFinal(source.getBytes(UTF8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String DES_decrypt(String source, String key) {
        if (source == null || key == null || key.length() == 0) {
            return source;
        }
        try {
            return new String(des(Cipher.DECRYPT_MODE, key).doFinal(ByteConvertor.hexStringToBytes(source)), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher des(int mode, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(Arrays.copyOf(key.getBytes(UTF8), 8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    public static String getMD5(String source) {
        if (source == null) {
            return null;
        }
        try {
            return ByteConvertor.bytesToHexString(MessageDigest.getInstance("MD5").digest(source.getBytes(UTF8)));
        } catch (Exception e) {
            return null;
        }
    }
}
