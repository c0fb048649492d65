/*
 * Hosts two pages in a view pager, a mode list and a smart-mode page, with a sliding tab strip
 * above them. A toolbar add-mode button forwards to the list page. It is shown only while the list
 * tab is selected and its custom-mode limit has not been reached. The list fragment reports that
 * limit through a callback, and both that callback and the page listener go through the same show
 * and hide helpers.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.mode.ui.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ModeActivity extends BaseActivity {

    /**
     * Title resources by page index; this must stay in step with the order in which onCreate adds
     * fragments.
     */
    private int[] tabTitles = new int[] {R.string.mode_tab_title_saving_mode, R.string.mode_tab_title_mode_switch};

    private List<Fragment> fragments = new ArrayList<>();

    private ViewPager viewPager;

    private ImageView addModeView;

    /**
     * Set from the list fragment's callback and checked before the add button is shown again.
     */
    private boolean customLimitReached;

    /**
     * Serves pages straight from the fragments list and tab titles from tabTitles by position.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return localeManager.getString(tabTitles[pos]);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_saving);

        ModeListFragment listFragment = new ModeListFragment();
        // On clear, showAddModeButton still checks that the list tab is current, so clearing the
        // limit while another tab is open does not reveal the button.
        listFragment.setListener(new ModeListFragment.CustomCountListener() {
            @Override
            public void onCustomLimitReached() {
                customLimitReached = true;
                hideAddModeButton();
            }

            @Override
            public void onCustomLimitCleared() {
                customLimitReached = false;
                showAddModeButton();
            }
        });
        // Index 0 must be the list fragment, because the tab titles, the page listener and
        // onOptionsItemSelected all assume it.
        fragments.add(listFragment);

        fragments.add(new SmartModeFragment());

        viewPager = (ViewPager) findViewById(R.id.mode_content_viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Leaving the list tab hides the add button, and returning to it shows the button
                // again unless the custom limit is set.
                if (position == 0) {
                    showAddModeButton();
                } else {
                    hideAddModeButton();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.mode_content_slidingTabLayout);
        slidingTabLayout.setCustomTabView(R.layout.view_mode_sliding_tab_custom_view, R.id.sliding_textView);
        // ARGB colors: selected tab text is opaque white, and unselected tab text is partly
        // transparent white.
        slidingTabLayout.setTextViewColor(0xffffffff, 0x86ffffff);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return 0xffffff8c;
            }

            @Override
            public int getDividerColor(int position) {
                // A divider color of 0 is fully transparent, so no dividers show between tabs.
                return 0;
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setActionBarTitle(localeManager.getString(R.string.mode_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_mode, menu);
        setupAddModeButton(menu, R.id.menu_item_add_mode);
        return super.onCreateOptionsMenu(menu);
    }


    private void setupAddModeButton(Menu menu, final int itemId) {
        final MenuItem item = menu.findItem(itemId);
        // A custom action view lets the image be hidden and shown directly. Clicks on it are
        // passed back through onOptionsItemSelected, because a custom action view does not fire
        // the item's own selection.
        MenuItemCompat.setActionView(item, R.layout.add_mode_icon_custom_view);

        final View notifCount = MenuItemCompat.getActionView(item);
        addModeView = (ImageView) notifCount.findViewById(R.id.add_mode_imageView);

        addModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(item);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_add_mode) {
            // Add requests go to the page at index 0, and the type check skips the call if any
            // other fragment sits there.
            Fragment fragment =  fragments.get(0);
            if (fragment != null && fragment instanceof ModeListFragment) {
                ((ModeListFragment)fragment).addCustomMode();
            }
        }

        return super.onOptionsItemSelected(item);
    }


    private void hideAddModeButton() {
        // The button exists only once the options menu has been created, so earlier callbacks
        // change only customLimitReached.
        if (addModeView == null)
            return;
        addModeView.setVisibility(View.GONE);
    }

    private void showAddModeButton() {
        if (addModeView == null)
            return;

        if (!customLimitReached && (viewPager == null || viewPager.getCurrentItem() == 0)) {
            addModeView.setVisibility(View.VISIBLE);
        }
    }
}
