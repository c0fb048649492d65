package com.qihoo.security.adv.utils;

/**
 * 清理和安装apk 之后显示的广告
 */

public class CleanAndInstallAdvToastUIActivity extends CleanAndInstallAdvToastActivity  {
}
