/*
 * Shows the result screen after an optimization: onCreate reads the launching intent's extras,
 * picks an ad position, parameters, title text and status colour for the given
 * ResultFragment.OptimizeType, then puts the fragment into result_container. Each branch installs
 * a ResultListener on the fragment, and the fragment calls back into this activity to reveal the
 * close menu item once all steps finish and a full ad is on screen. For the one-tap case the first
 * finished step also animates the navigation bar, action bar, status bar and fragment theme from
 * the starting colour to the excellent colour. Activities launched with need_leave register in
 * ResultPageManager and leave it again in onDestroy.
 */
package com.qihoo.batterysaverplus.ui.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.extratime.task.TaskReporter;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultPageManager;
import com.qihoo.batterysaverplus.ui.fragment.utils.FragmentAction;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatusHelper;
import com.qihoo.batterysaverplus.ui.main.util.ExamTimeHelper;
import com.qihoo.batterysaverplus.ui.main.widget.NavigationBarView;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataRequestBean;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.ColorAnimUtils;

import java.util.ArrayList;

/**
 * Hosts one ResultFragment; the close menu item found in onCreateOptionsMenu is shown or hidden by
 * the fragment's listener through setCloseButtonVisible.
 */
public class ResultActivity extends BaseActivity {
    private ResultFragment resultFragment;
    public NavigationBarView navigationBar;
    /**
     * Null until the menu is inflated, so setCloseButtonVisible calls made before that are
     * ignored.
     */
    private MenuItem closeMenuItem;
    private Menu menu;
    private MainListenerAdapter helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_layout);

        navigationBar = (NavigationBarView) findViewById(R.id.navigation_bar_background);
        resultFragment = new ResultFragment();

        // Every branch below depends on extras; without an intent the fragment is still added, but
        // with default parameters and no listener.
        Intent intent = getIntent();
        if (intent != null) {
            int extendTime = intent.getIntExtra("extend_time", 0);
            ResultFragment.OptimizeType resultType =
                    (ResultFragment.OptimizeType) intent.getSerializableExtra("result_type");
            // Defaults used by every type that does not override them: the completion title and
            // the excellent status colour.
            String message = localeManager.getString(R.string.optimization_complete);
            int statusColor = ExamStatusHelper.getStatusColor(ExamStatus.EXCELLENT, context);
            if (resultType != null) {
                switch (resultType) {
                    // Starts with one ad position and replaces it when fromvalue is 5; the title
                    // passed to the fragment comes from the result_title extra.
                    case AUTO_RUN_OPT: {
                        resultFragment.setAdPosition(415);

                        int fromValue = intent.getIntExtra("fromvalue", 0);
                        if (fromValue == 5) {
                            resultFragment.setAdPosition(928);
                        }
                        String title = intent.getStringExtra("result_title");
                        resultFragment.setOptimizeParams(resultType, extendTime, 0, null, statusColor, title);
                        resultFragment.setListener(new ResultFragment.ResultListener() {
                            @Override
                            public void onAllStepsFinished() {
                                if (resultFragment != null && resultFragment.isFullAdvShown()) {
                                    setCloseButtonVisible(true);
                                }
                            }

                            @Override
                            public void onStepFinished(int gain, boolean accessibility) {

                            }
                        });
                        break;
                    }

                    // Same listener as the other cases, plus a stats value carrying the extended
                    // time in minutes or whatever unit extend_time holds.
                    case PEER_WAKE_OPT:
                        resultFragment.setOptimizeParams(resultType, extendTime, 0, null, statusColor, null);
                        resultFragment.setListener(new ResultFragment.ResultListener() {
                            @Override
                            public void onAllStepsFinished() {
                                if (resultFragment != null && resultFragment.isFullAdvShown()) {
                                    setCloseButtonVisible(true);
                                }
                            }

                            @Override
                            public void onStepFinished(int gain, boolean accessibility) {

                            }
                        });
                        StatsReporter.reportValue(16005, (long) extendTime);
                        break;

                    // Passes the cleaned size as the fragment's third parameter and marks deep
                    // clean separately, so the fragment can tell both kinds of clean apart.
                    case CLEAN_OPT:
                        resultFragment.setAdPosition(927);
                        message = localeManager.getString(R.string.result_clean_title);

                        long cleanSize = intent.getLongExtra("clean_size", 0L);
                        boolean isDeepClean = intent.getBooleanExtra("is_deep_clean", false);
                        resultFragment.setOptimizeParams(resultType, extendTime, cleanSize, null, statusColor, null);
                        resultFragment.setDeepClean(isDeepClean);
                        resultFragment.setListener(new ResultFragment.ResultListener() {
                            @Override
                            public void onAllStepsFinished() {
                                if (resultFragment != null && resultFragment.isFullAdvShown()) {
                                    setCloseButtonVisible(true);
                                }
                            }

                            @Override
                            public void onStepFinished(int gain, boolean accessibility) {

                            }
                        });
                        break;

                    // Unless an exam ran recently, the screen starts in the needs-optimizing
                    // colour; the first finished step then records the exam time and fades to the
                    // excellent colour.
                    case ONE_TAP_OPT:
                        resultFragment.setAdPosition(414);
                        if (!ExamTimeHelper.isRecentExam(context)) {
                            statusColor = ExamStatusHelper.getStatusColor(ExamStatus.NEED_OPTIMIZE, context);
                        }

                        message = localeManager.getString(R.string.optimizing);
                        // Package names to stop come from the caller; a missing extra passes null
                        // to the fragment.
                        ArrayList<String> list = intent.getStringArrayListExtra("one_tap_kill_list");

                        int fromValue = intent.getIntExtra("fromvalue", 0);
                        if (fromValue == 2) {
                            resultFragment.setFromWidget(true);
                        }

                        // The third parameter here is the current remaining battery time rather
                        // than a size.
                        resultFragment.setOptimizeParams(resultType, extendTime,
                                BatteryCapacity.getInstance().getRemainingTime(), list, statusColor, null);
                        navigationBar.setBackgroundColor(statusColor);

                        // statusColor may be reassigned above, so the anonymous listener needs
                        // this final copy of the starting colour.
                        final int bgColor = statusColor;
                        resultFragment.setListener(new ResultFragment.ResultListener() {
                            @Override
                            public void onStepFinished(int gain, boolean accessibility) {
                                ExamTimeHelper.saveExamTime(context);
                                DataRequestHelper.requestData(new ProcessInfoDataRequestBean(null, null, true), null);
                                animateBackgroundColor(bgColor, ExamStatusHelper.getStatusColor(ExamStatus.EXCELLENT, context));
                            }

                            @Override
                            public void onAllStepsFinished() {
                                if (resultFragment != null && resultFragment.isFullAdvShown()) {
                                    setCloseButtonVisible(true);
                                }
                            }
                        });
                        StatsReporter.reportEvent(16108);
                        break;

                    default:
                        break;
                }
            }

            // Title and bar colours are applied only when the base class provides an action bar;
            // the navigation bar colour is set separately per branch.
            if (actionBar != null) {
                setActionBarTitle(message);
                setActionBarBackground(new ColorDrawable(statusColor));
                setStatusBarDrawable(new ColorDrawable(statusColor));
            }
            TaskReporter.reportCode(intent.getIntExtra("notify_type", 0));
            // Only pages launched with need_leave are tracked by ResultPageManager; onDestroy
            // removes this activity in either case.
            if (intent.getBooleanExtra("need_leave", false)) {
                ResultPageManager.getInstance().add(this);
            }
        }

        StatsReporter.logEvent(10010);

        // replace keeps a single result fragment in the container, and the back-stack entry means
        // back first pops the fragment. commitAllowingStateLoss lets the commit go through even if
        // state was already saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.result_container, resultFragment);
        transaction.addToBackStack("battery_plus_result_fragment");
        transaction.commitAllowingStateLoss();

        // An empty anonymous subclass bound to the base class handler, exposed to other code
        // through getHelper.
        helper = new MainListenerAdapter(handler) {
        };
    }

    public MainListenerAdapter getHelper() {
        return helper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResultPageManager.getInstance().remove(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.action_menu_result, menu);
        // The close item is kept so the fragment's listener can toggle it later;
        // shouldShowCloseButton still decides whether it may appear.
        closeMenuItem = menu.findItem(R.id.menu_item_close_fb_adv_full);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The complaint item is handed to the fragment as an action; the close item simply
        // finishes this activity.
        if (item.getItemId() == R.id.menu_item_complain) {
            if (resultFragment != null) {
                resultFragment.doAction(FragmentAction.ADV_COMPLAIN_REPORT, null);
            }
        } else if (item.getItemId() == R.id.menu_item_close_fb_adv_full) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sweeps from colorFrom to colorTo over one second, repainting the navigation bar, action bar,
     * status bar and fragment theme on each frame. ArgbEvaluator blends each colour channel
     * separately; ofInt alone would step through the raw integer range and pass through unrelated
     * colours.
     */
    private void animateBackgroundColor(int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofInt(colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int current = (int) ((Integer) (animator.getAnimatedValue()));
                navigationBar.setBackgroundColor(current);
                setActionBarBackground(new ColorDrawable(current));
                setStatusBarDrawable(new ColorDrawable(current));
                resultFragment.setThemeColor(current);
            }
        });
        ArgbEvaluator interpolator = new ArgbEvaluator();
        colorAnimation.setEvaluator(interpolator);
        colorAnimation.setDuration(1000);
        colorAnimation.start();
    }

    /**
     * Animate background color changes after small delay.
     *
     * @param colors One or more integer colors.
     */
    public void animateColorsDelayed(int... colors) {
        // Unlike animateBackgroundColor, this sweep leaves the fragment's theme colour unchanged;
        // 100 is passed as the delay and the colours are forwarded as given.
        ColorAnimUtils.startDelayed(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentPlayTime = (int) ((Integer) (animation.getAnimatedValue()));
                navigationBar.setBackgroundColor(currentPlayTime);
                setStatusBarDrawable(new ColorDrawable(currentPlayTime));
                setActionBarBackground(new ColorDrawable(currentPlayTime));
            }
        }, 100, colors);
    }

    /**
     * The remote rule can only force the item hidden, never shown; a request to hide is always
     * honoured.
     */
    public void setCloseButtonVisible(boolean visible) {
        if (!shouldShowCloseButton()) {
            visible = false;
        }
        if (closeMenuItem == null) {
            return;
        }
        closeMenuItem.setVisible(visible);
    }

    /**
     * True only when the remote show flag is 1 and fewer than maxHiddenTime days have passed since
     * the stored install time. For example, a delay of 3 gives 3 × 86,400,000 = 259,200,000 ms, so
     * the button stays allowed for three days after install. The 24L makes the product long, so
     * large day counts such as the default 99999 do not overflow int.
     */
    private boolean shouldShowCloseButton() {
        long currentTime = System.currentTimeMillis();
        long installTime = SharedPref.getLong(context, "key_new_user_install_time", 0L);
        int maxHiddenTime = RemoteConfig.getInt("tag_fulladv_close_btn", "key_fulladv_close_btn_hidden_delay", 99999);
        boolean show = RemoteConfig.getInt("tag_fulladv_close_btn", "key_fulladv_close_btn_show", 1) == 1;
        if (show && currentTime - installTime < maxHiddenTime * 24L * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
