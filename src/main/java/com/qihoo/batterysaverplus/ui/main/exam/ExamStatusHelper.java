/*
 * Holds the current exam status in a process-wide static field and maps each status to a text
 * color resource.
 */
package com.qihoo.batterysaverplus.ui.main.exam;

import android.content.Context;

import com.qihoo.batterysaverplus.R;

public class ExamStatusHelper {
    /**
     * This is a shared mutable static that starts at EXCELLENT until setCurrentStatus is called.
     * Because it is public, any class can also write it directly.
     */
    public static ExamStatus currentStatus = ExamStatus.EXCELLENT;

    public static int getStatusColor(ExamStatus state, Context context) {
        // NEED_OPTIMIZE and DANGER map to tx_g, and the other three states map to tx_e. A null
        // state throws NullPointerException when the switch evaluates it.
        int color = context.getResources().getColor(R.color.tx_e);
        switch (state) {
            case EXCELLENT:
                color = context.getResources().getColor(R.color.tx_e);
                break;
            case NEED_OPTIMIZE:
                color = context.getResources().getColor(R.color.tx_g);
                break;
            case DANGER:
                color = context.getResources().getColor(R.color.tx_g);
                break;
            case SAVE:
                color = context.getResources().getColor(R.color.tx_e);
                break;
            case CHARGE:
                color = context.getResources().getColor(R.color.tx_e);
                break;
        }
        return color;
    }

    public static void setCurrentStatus(ExamStatus status) {
        currentStatus = status;
    }
}
