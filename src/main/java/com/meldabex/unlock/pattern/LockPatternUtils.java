package com.meldabex.unlock.pattern;

import java.util.List;

/** Turns a drawn pattern into the text that is stored and compared. */
public class LockPatternUtils {

    /** One digit per cell, row * 3 + column + 1, in drawing order; "" for none. */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            builder.append(cell.row * 3 + cell.column + 1);
        }
        return builder.toString();
    }
}
