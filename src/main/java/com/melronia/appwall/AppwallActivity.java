/*
 * Builds a screen of a title bar, a tab strip and a ViewPager with one CategoryFragment per entry
 * of CATEGORIES. onCreate builds the view tree in code and wires the back button and the title
 * text. onResume then calls setupPager, which creates the scroll bar, the IndicatorPager that
 * links tabs and pager, and a fresh CategoryPagerAdapter, so pager setup runs again on every
 * resume. Tab labels and the title come from ResourceUtil's localized strings, keyed by the
 * CATEGORIES entries.
 */
package com.melronia.appwall;

import com.melronia.appwall.ui.LayoutFactory;
import com.melronia.appwall.ui.ResourceValues;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import support.ui.common.core.ApplicationContextHolder;
import support.ui.common.core.view.indicator.IndicatorPager;
import support.ui.common.core.view.indicator.TabIndicatorView;
import support.ui.common.core.view.indicator.slidebar.ColorScrollBar;
import support.ui.common.core.view.indicator.transition.ColorTransitionListener;
import android.support.v4.view.ViewPager;

public class AppwallActivity extends Activity {

    /**
     * The order defines the category index: pager position i gets a fragment and a loader for
     * category i, and index 0 is the one CategoryFragment treats as featured. Each entry is also a
     * key into ResourceUtil.getStringsFor.
     */
    public static final String[] CATEGORIES = new String[]{ "featured", "games", "tools" };

    private TabIndicatorView tabBar;

    ViewPager viewPager;

    ColorScrollBar scrollBar;

    private IndicatorPager tabController;

    private CategoryPagerAdapter pagerAdapter;

    public class CategoryPagerAdapter extends IndicatorPager.FragmentAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup parent) {

            // A new TextView is styled only when no recycled tab view is passed in; the text is
            // set on every call, so a reused view still shows the right category.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(AppwallActivity.this);
                TextView textView = new TextView(AppwallActivity.this);
                convertView = textView;
                textView.setTextColor(ResourceValues.getSecondaryColor());
                textView.setTextSize(ResourceValues.getSize16());
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            ((TextView) convertView).setText(ResourceUtil.getString(CATEGORIES[position]));
            return convertView;
        }

        @Override
        public int getCount() {
            return CATEGORIES.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return 0;
        }

        @Override
        public Fragment getFragment(int i) {
            // The tab position is passed as KEY_AD_CATEGORY; CategoryFragment reads it in
            // onCreateView to pick its CategoryLoader and its title.
            CategoryFragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_AD_CATEGORY", i);
            fragment.setArguments(bundle);
            return fragment;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContextHolder.init(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        tabBar = new TabIndicatorView(this, null);
        // The tab strip has a fixed 40 dp height, and the pager fills the space below it.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceValues.getDp40());
        tabBar.setLayoutParams(tabParams);
        tabBar.setId(ResourceValues.getId902());
        viewPager = new ViewPager(this);
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(pagerParams);
        viewPager.setId(ResourceValues.getId901());

        root.addView(LayoutFactory.createTitleBar(this));
        root.addView(tabBar);
        root.addView(viewPager);

        setContentView(root);

        // The back image, back button and title text are looked up by numeric id once the tree has
        // been set as content; the title gets the localized market string.
        ImageView backView = (ImageView) root.findViewById(1);
        Bitmap backBitmap = ResourceUtil.loadBitmap(this, "back.png");
        backView.setImageBitmap(backBitmap);

        View backButton = findViewById(12);
        backButton.setOnClickListener(new BackClickListener(this));

        ((TextView) root.findViewById(14)).setText(ResourceUtil.getString("market"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupPager();
    }

    public void setupPager() {
        scrollBar = new ColorScrollBar(this, ResourceValues.getWhiteColor(), 6);

        tabBar.setScrollBar(scrollBar);
        tabBar.setOnTransitionListener(new ColorTransitionListener().setColor(ResourceValues.getWhiteColor(), ResourceValues.getSecondaryColor()));
        tabBar.setBackgroundColor(ResourceValues.getBrandColor());
        // With three categories, a limit of 2 pages on each side keeps every page's fragment alive
        // while any one is shown, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        tabController = new IndicatorPager(tabBar, viewPager);
        tabBar.setSplitAuto(true);
        tabController.setOnPageChangeListener(new TransitionListener(this));
        pagerAdapter = new CategoryPagerAdapter(getFragmentManager());
        tabController.setAdapter(pagerAdapter);
    }

}
