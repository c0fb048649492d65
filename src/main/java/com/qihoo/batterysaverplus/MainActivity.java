package com.qihoo.batterysaverplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qihoo.batterysaverplus.ui.main.widget.MainViewPager;
import com.qihoo.batterysaverplus.ui.main.widget.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a pager of the home tabs under a navigation bar whose colour follows the pages,
 * a tab strip, and the result slot {@code R.id.result_container} that the result page fills.
 */
public class MainActivity extends BaseActivity {

    private final List<Fragment> tabs = new ArrayList<>();
    private MainViewPager pager;
    private NavigationBarView navigationBar;
    private TextView[] tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (MainViewPager) findViewById(R.id.main_pager);
        navigationBar = (NavigationBarView) findViewById(R.id.navigation_bar);
        tabTitles = new TextView[] {
                (TextView) findViewById(R.id.tab_battery),
                (TextView) findViewById(R.id.tab_save),
                (TextView) findViewById(R.id.tab_charge)};
        // The home tabs join this list as their part comes in.
        pager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        pager.setOffscreenPageLimit(2);
        navigationBar.bindViewPager(pager, getResources().getIntArray(R.array.main_tab_colors));
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            tabTitles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < tabs.size()) {
                        pager.setCurrentItem(index);
                    }
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (actionBar != null) {
            // The launcher is the root screen: no back arrow.
            actionBar.setDisplayHomeAsUpEnabled(false);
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
