/*
 * Gives every MainListener method an empty body, so a subclass overrides only the callbacks it
 * needs. Void methods ignore their arguments, and the two boolean queries, isScrollable and
 * handleFragment, return false. The class is abstract, so it must be subclassed. Its only
 * constructor stores the given Handler in a private field that subclasses cannot reach.
 */
package com.qihoo.batterysaverplus.ui.main;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.nineoldandroids.animation.Animator;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;

public abstract class MainListenerAdapter implements MainListener {
    private Handler handler = null;

    public MainListenerAdapter(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void refresh() {
    }

    /**
     * The default animateIn and animateOut never call the passed listener, so a caller that waits
     * for its callbacks gets none unless a subclass overrides these.
     */
    @Override
    public void animateIn(Animator.AnimatorListener eventListener, boolean ignoreAnimation) {
    }

    @Override
    public void animateOut(Animator.AnimatorListener eventListener, boolean ignoreAnimation) {
    }

    @Override
    public boolean handleFragment(Fragment fragment) {
        return false;
    }

    @Override
    public void setProgress(float progress) {
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void hideContent() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void setTab(int id) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void onExamStatusChanged(ExamStatus status, boolean withAnimation) {
    }
}
