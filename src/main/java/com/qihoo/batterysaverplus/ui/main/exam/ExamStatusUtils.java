/*
 * Maps an exam status to a text color, and keeps the current status in a static field that any
 * caller can read or replace. Only NEED_OPTIMIZE and DANGER map to tx_g.
 */
package com.qihoo.batterysaverplus.ui.main.exam;

import android.content.Context;

import com.qihoo.batterysaverplus.R;

public class ExamStatusUtils {
    /**
     * Process-wide state that starts at EXCELLENT and changes through setCurrentStatus or a direct
     * write.
     */
    public static ExamStatus currentStatus = ExamStatus.EXCELLENT;

    public static int getStatusColor(ExamStatus status, Context context) {
        // Loaded up front so that any status without a case below still gets tx_e.
        int color = context.getResources().getColor(R.color.tx_e);
        switch (status) {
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
