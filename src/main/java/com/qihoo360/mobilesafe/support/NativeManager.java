package com.qihoo360.mobilesafe.support;

/**
 * The DES key that the app's native library hands out. That library is not part of this build
 * and the key is hidden, so it stays unset (null): readers of data encrypted with it find nothing.
 */
public class NativeManager {
    public static String desKey;
}
