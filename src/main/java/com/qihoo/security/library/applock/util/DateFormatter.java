package com.qihoo.security.library.applock.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The security answer is a date: shown in the user's format, stored as a fixed code. */
public class DateFormatter {

    public static String toDisplay(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG).format(date);
    }

    public static String toCode(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }
}
