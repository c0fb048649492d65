package com.qihoo360.mobilesafe.util;

/** Text wrapped in an HTML font colour tag, for Html.fromHtml. */
public class HtmlColorUtils {

    public static String colorText(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }
}
