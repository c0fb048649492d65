/*
 * Holds one tag string constant; static but not final.
 */
package com.qihoo.batterysaverplus.cloudconfig;

public class CloudTags {

    public static String TAG_APK_DELETE = "tag_apk_delete";
}
