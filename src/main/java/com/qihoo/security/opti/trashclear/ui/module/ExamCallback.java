/*
 * Callback contract through which exam screens report status changes, register a progress listener
 * and hand off fragments.
 */
package com.qihoo.security.opti.trashclear.ui.module;

import android.support.v4.app.Fragment;

public interface ExamCallback {
    void onExamStatusChanged(ExamMainAnim.ExamStatus status, boolean isCleared);
    void setProgressListener(ProgressListener listener);
    boolean handleFragment(Fragment fragment);

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
