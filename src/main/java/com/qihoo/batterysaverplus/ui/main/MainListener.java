/*
 * Declares the callbacks a main-screen page answers: scrolling, refresh, enter and exit animations
 * that report through an Animator listener, progress, loading, message and content visibility, tab
 * selection, visibility and exam status changes.
 */
package com.qihoo.batterysaverplus.ui.main;

import android.support.v4.app.Fragment;

import com.nineoldandroids.animation.Animator;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;

public interface MainListener {

    boolean isScrollable();
    void scrollToTop();
    void refresh();

    void animateIn(Animator.AnimatorListener eventListener, boolean ignoreAnimation);

    void animateOut(Animator.AnimatorListener eventListener, boolean ignoreAnimation);

    boolean handleFragment(Fragment fragment);

    void setProgress(float progress);

    void setLoading(boolean loading);

    void showMessage(String message);

    void hideContent();

    void showContent();

    void setTab(int id);

    void setVisible(boolean visible);

    void onExamStatusChanged(ExamStatus status, boolean withAnimation);
}
