package com.qihoo.batterysaverplus.autorun.filter;

import android.text.TextUtils;


import java.util.List;

/**
 * 白名单过滤
 */

public class AutorunFilterUtil {

  /**
   * Tag string for this class; the methods shown never read it.
   */
  private static String TAG = AutorunFilterUtil.class.getSimpleName();

  public static final String[] PROTECTED_PACKAGES = {
      "com.qihoo.batterysaverplus",
      "com.qihoo.security",
      "com.qihoo.security.lite",
      "com.opera.max.global"
  };

  /**
   * 是否是受保护的包名
   */
  public static boolean isProtectedPackage(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }

    // Only exact matches are checked against this list.
    List arrayList = java.util.Arrays.asList(PROTECTED_PACKAGES);
    // The prefix test also accepts names that merely begin with "com.qihoo.batterysaverplus", for
    // example "com.qihoo.batterysaverplusx".
    if (packageName.equals("com.qihoo.batterysaverplus") || packageName
        .startsWith("com.qihoo.batterysaverplus") || arrayList.contains(packageName)) {
      return true;
    }
    return false;
  }

}
