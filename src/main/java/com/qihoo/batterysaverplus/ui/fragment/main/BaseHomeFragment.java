package com.qihoo.batterysaverplus.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.ui.fragment.BaseFragment;
import com.qihoo.batterysaverplus.ui.fragment.utils.FragmentAction;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatusHelper;

/**
 * Base of the launcher's tabs: each tab says its status ({@link #getExamStatus}), and while it is
 * the tab shown its status colours the launcher's title bar, its list's scroll fades the title bar
 * in, and it opens and closes the result page over the tabs. Several members stand under two
 * names, the one each tab uses.
 */
public abstract class BaseHomeFragment extends BaseFragment implements BaseFragment.ActionListener {

    /** The app's strings, under the name the tabs use. */
    protected LocaleManager localeHelper = localeManager;

    private Animator headerAnimator;

    protected MainActivity getMainActivity() {
        Activity activity = getActivity();
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    /** The tab's status, which colours the header. */
    public abstract ExamStatus getExamStatus();

    public boolean isSelectedTab() {
        return isCurrentPage(this);
    }

    /** Whether the fragment is the tab the launcher shows. */
    public boolean isCurrentPage(Fragment fragment) {
        MainActivity activity = getMainActivity();
        return activity != null && activity.getCurrentPage() == fragment;
    }

    public boolean isCurrentFragment(Fragment fragment) {
        return isCurrentPage(fragment);
    }

    public boolean isResultShown() {
        MainActivity activity = getMainActivity();
        return activity != null && activity.isInResultPage();
    }

    /** The header may reload its status: not while it animates to or from the result page. */
    public boolean canRefreshStatus() {
        return headerAnimator == null || !headerAnimator.isRunning();
    }

    /** The tab was brought to the front. */
    public void onPageShown() {
        refreshExamStatus();
    }

    public void refreshExamStatus() {
        updateExamStatus(getExamStatus(), false);
    }

    /** Colours the header with the status while this tab is shown. */
    public void updateExamStatus(ExamStatus status, boolean animate) {
        MainActivity activity = getMainActivity();
        if (activity != null && isSelectedTab()) {
            activity.setHeaderColor(ExamStatusHelper.getStatusColor(status, context));
        }
    }

    public void setHeaderStatus(ExamStatus status, boolean animate) {
        updateExamStatus(status, animate);
    }

    /** The title bar's opacity, 0 with the list at its top to 1 with the header scrolled away. */
    public void updateHeaderAlpha(float alpha) {
        MainActivity activity = getMainActivity();
        if (activity != null && isSelectedTab()) {
            activity.setTitleBarAlpha(alpha);
        }
    }

    public void setTitleBarAlpha(float alpha) {
        updateHeaderAlpha(alpha);
    }

    /** The list reached (true) or left its top. */
    public void notifyTopStateChanged(boolean atTop) {
        if (atTop) {
            updateHeaderAlpha(0f);
        }
    }

    public void setScrolledToTop(boolean atTop) {
        notifyTopStateChanged(atTop);
    }

    /** Whether the tab's list is scrolled off its top; the other name asks the opposite. */
    public boolean isContentScrolled() {
        return false;
    }

    public boolean isScrollAtTop() {
        return !isContentScrolled();
    }

    /** Back was pressed while the result page covers the tabs. */
    public void onBackPressed() {
    }

    @Override
    public void onFragmentAction(FragmentAction action, Bundle extraData) {
    }

    /** The one-tap button's click animation began. */
    public void onOptimizeAnimationStart() {
    }

    /** The result page's optimisation went on (0-100). */
    public void onOptimizeProgress(int progress) {
    }

    public void setTitleText(String title) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setTitleText(title);
        }
    }

    public void resetTitle() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.resetTitle();
        }
    }

    public void setResultMode(boolean resultMode) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setResultMode(resultMode);
        }
    }

    /** The result page is about to open: the tabs stay where they are. */
    protected void prepareResultPage() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setTabSwitchEnabled(false);
            activity.setGuideVisible(false);
        }
    }

    /** Fades the tab out before the result page opens (at once without animate). */
    protected void playHeaderAnimation(Animator.AnimatorListener listener, boolean animate) {
        animateHeader(0f, listener, animate);
    }

    /** Fades the tab back in after the result page. */
    protected void reverseHeaderAnimation(Animator.AnimatorListener listener, boolean animate) {
        animateHeader(1f, listener, animate);
    }

    private void animateHeader(float alpha, Animator.AnimatorListener listener, boolean animate) {
        View view = getView();
        if (view == null) {
            return;
        }
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", ViewHelper.getAlpha(view), alpha);
        animator.setDuration(animate ? 300 : 0);
        if (listener != null) {
            animator.addListener(listener);
        }
        headerAnimator = animator;
        animator.start();
    }

    /** Shows the tab as it was before the result page. */
    protected void restoreHeader() {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        View view = getView();
        if (view != null) {
            ViewHelper.setAlpha(view, 1f);
        }
        updateHeaderAlpha(0f);
    }

    protected void removeResultFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment result = fragmentManager.findFragmentByTag("fragment_result");
        if (result != null) {
            fragmentManager.beginTransaction().remove(result).commitAllowingStateLoss();
        }
    }

    /** A boost is done: its icon pops up over the tab and fades away. */
    protected void startBoosterAnimation(int iconResId) {
        View view = getView();
        if (!(view instanceof ViewGroup)) {
            return;
        }
        final ViewGroup root = (ViewGroup) view;
        final ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        root.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(ObjectAnimator.ofFloat(icon, "scaleX", 0f, 1f).setDuration(300),
                ObjectAnimator.ofFloat(icon, "alpha", 1f, 0f).setDuration(500));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(icon);
            }
        });
        set.start();
    }
}
