package com.qihoo.batterysaverplus;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qihoo.batterysaverplus.battery.monitor.BatteryListener;
import com.qihoo.batterysaverplus.battery.monitor.BatteryMonitor;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.ui.fragment.BaseFragment;
import com.qihoo.batterysaverplus.ui.fragment.main.BaseHomeFragment;
import com.qihoo.batterysaverplus.ui.fragment.main.BatteryPlusFragment;
import com.qihoo.batterysaverplus.ui.fragment.main.ChargeFragment;
import com.qihoo.batterysaverplus.ui.fragment.main.SaveFragment;
import com.qihoo.batterysaverplus.ui.fragment.utils.FragmentAction;
import com.qihoo.batterysaverplus.ui.main.widget.MainViewPager;
import com.qihoo.batterysaverplus.ui.main.widget.NavigationBarView;
import com.qihoo.batterysaverplus.v5.appupdate.utils.AppUpdateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a pager of the home tabs under a navigation bar whose colour follows the pages,
 * a tab strip (the bottom bar) whose tabs carry a status dot, and the result slot
 * {@code R.id.result_container} that the result page fills. The action bar takes the colour of the
 * shown tab's status and fades in as its list scrolls.
 */
public class MainActivity extends BaseActivity implements BaseFragment.ActionListener, BatteryListener {

    /** Tab status codes the tabs hand in: 1 fine, 2 needs attention. */
    public static final int TAB_STATUS_ATTENTION = 2;

    private final List<Fragment> tabs = new ArrayList<>();
    private MainViewPager pager;
    private NavigationBarView navigationBar;
    private TextView[] tabTitles;

    /** Each tab's status dot colour (0: none); the tabs write it under the name they use. */
    public final int[] tabIndicators = new int[3];
    public final int[] tabViews = tabIndicators;
    public final int[] tabBadges = tabIndicators;

    public final BottomBar bottomBar = new BottomBar();

    private int tabState;
    private boolean tabSwitchEnabled = true;
    private boolean charging;
    private boolean guideVisible;
    private int headerColor;
    private float titleBarAlpha;

    /** The tab strip at the bottom, hidden while the result page covers the tabs. */
    public class BottomBar {
        public void onVisibilityChanged(int visibility) {
            findViewById(R.id.bottom_bar).setVisibility(visibility);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar lies over the tabs' coloured headers, which leave room for it.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_main);
        pager = (MainViewPager) findViewById(R.id.main_pager);
        navigationBar = (NavigationBarView) findViewById(R.id.navigation_bar);
        tabTitles = new TextView[] {
                (TextView) findViewById(R.id.tab_battery),
                (TextView) findViewById(R.id.tab_save),
                (TextView) findViewById(R.id.tab_charge)};
        headerColor = getResources().getIntArray(R.array.main_tab_colors)[0];
        tabs.add(new BatteryPlusFragment());
        tabs.add(new SaveFragment());
        tabs.add(new ChargeFragment());
        pager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        pager.setOffscreenPageLimit(2);
        navigationBar.bindViewPager(pager, getResources().getIntArray(R.array.main_tab_colors));
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            tabTitles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < tabs.size() && tabSwitchEnabled) {
                        pager.setCurrentItem(index);
                    }
                }
            });
        }
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While switching is off (a result page is on its way) the pager keeps its page.
                return !tabSwitchEnabled;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                BaseHomeFragment page = getCurrentPage();
                if (page != null) {
                    page.onPageShown();
                }
            }
        });
        selectTab(0);
        BatteryMonitor.getInstance().addListener(this);
        // Each start asks for an update at most once a day (AppUpdateUtil keeps the time).
        AppUpdateUtil.checkUpdate(this, AppUpdateUtil.NotifyType.APP_RUN, 0, 0);
        // entering the home page: the smart-lock guide, when its rules say
        SmartLockManager.getInstance().showGuideDialogIfNeeded();
    }

    @Override
    protected void onDestroy() {
        BatteryMonitor.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (actionBar != null) {
            // The launcher is the root screen: no back arrow.
            actionBar.setDisplayHomeAsUpEnabled(false);
            applyTitleBar();
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabTitles.length; i++) {
            tabTitles[i].setSelected(i == position);
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /** The home tab shown, or null before the tabs are in. */
    public BaseHomeFragment getCurrentPage() {
        int index = pager.getCurrentItem();
        Fragment page = index < tabs.size() ? tabs.get(index) : null;
        return page instanceof BaseHomeFragment ? (BaseHomeFragment) page : null;
    }

    // ---- tab status dots

    /** The dot colour for a tab status code (1 fine: no dot, 2 needs attention). */
    public int getTabIndicator(int code) {
        return code == TAB_STATUS_ATTENTION ? getResources().getColor(R.color.tab_indicator_attention) : 0;
    }

    public int getTabView(int code) {
        return getTabIndicator(code);
    }

    public int getTabBadge(int code) {
        return getTabIndicator(code);
    }

    public void refreshTabIndicators() {
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTitles.length; i++) {
            GradientDrawable dot = null;
            if (tabIndicators[i] != 0) {
                dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(tabIndicators[i]);
                dot.setBounds(0, 0, size, size);
            }
            tabTitles[i].setCompoundDrawables(null, dot, null, null);
        }
    }

    /** A tab wrote its status: the dots follow once every tab has. */
    @Override
    public void onBatteryStatusChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshTabIndicators();
            }
        });
    }

    public int getTabState() {
        return tabState;
    }

    public void setTabState(int state) {
        tabState = state;
    }

    public void setTabSwitchEnabled(boolean enabled) {
        tabSwitchEnabled = enabled;
    }

    public void setChargingState(boolean charging) {
        this.charging = charging;
        tabTitles[2].setActivated(charging);
    }

    public boolean isCharging() {
        return charging;
    }

    public void setGuideVisible(boolean visible) {
        guideVisible = visible;
    }

    // ---- title bar: the shown tab's status colour, faded in as its list scrolls

    public void setHeaderColor(int color) {
        headerColor = color;
        applyTitleBar();
    }

    public void setTitleBarAlpha(float alpha) {
        titleBarAlpha = Math.max(0f, Math.min(1f, alpha));
        applyTitleBar();
    }

    private void applyTitleBar() {
        if (actionBar != null) {
            // Opaque while the result page is shown: the tab's list under it still scrolls and would fade it.
            int alpha = isInResultPage() ? 255 : (int) (255 * titleBarAlpha);
            actionBar.setBackgroundDrawable(new ColorDrawable((alpha << 24) | (headerColor & 0xFFFFFF)));
            actionBar.setElevation(titleBarAlpha >= 1f ? 4 * getResources().getDisplayMetrics().density : 0f);
        }
        setStatusBarColor(headerColor);
    }

    public void setTitleText(CharSequence title) {
        setActionBarTitle(title);
    }

    public void resetTitle() {
        setActionBarTitle(localeManager.getString(R.string.app_name));
    }

    // ---- the result page

    public boolean isInResultPage() {
        return getSupportFragmentManager().findFragmentById(R.id.result_container) != null;
    }

    /** The result page is shown (true) or gone: the tabs under it are hidden meanwhile. */
    public void setResultMode(boolean resultMode) {
        pager.setVisibility(resultMode ? View.INVISIBLE : View.VISIBLE);
    }

    public void onResultPageClosed() {
        setTabSwitchEnabled(true);
        setResultMode(false);
        BaseHomeFragment page = getCurrentPage();
        if (page != null) {
            page.refreshExamStatus();
        }
    }

    /** The clean card was tapped: the tab's header stops waiting for its scan. */
    public void onCleanCardClicked() {
        setGuideVisible(false);
    }

    @Override
    public void onFragmentAction(FragmentAction action, Bundle extraData) {
        BaseHomeFragment page = getCurrentPage();
        if (page != null) {
            page.onFragmentAction(action, extraData);
        }
    }

    @Override
    public void onBackPressed() {
        BaseHomeFragment page = getCurrentPage();
        if (isInResultPage() && page != null) {
            page.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private class TabAdapter extends FragmentPagerAdapter {
        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
