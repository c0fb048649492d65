/*
 * Keeps a tab row and a ViewPager in step both ways: the pager's page callback records the page,
 * selects its tab and reports previous and new positions to the listener, while a tab tap only
 * asks the pager for that page, so the change returns through the same callback. setAdapter gives
 * one FragmentAdapter to both, pages to the pager and tab views to the tab row. FragmentAdapter
 * batches the pager's add, attach and detach calls into one fragment transaction per update pass.
 */
package support.ui.common.core.view.indicator;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ties a TabIndicatorView to a ViewPager: a page change selects its tab and tells the listener, a
 * tapped tab shows its page.
 */
public class IndicatorPager {

    /**
     * previous is whatever current held, which is 0 until setAdapter or a page change sets it.
     */
    public interface OnPageChangeListener {
        void onPageChanged(int previous, int current);
    }

    /**
     * Pages that are android.app Fragments, added to the pager under a tag per position, so that a
     * new adapter finds the fragments an earlier one added; a page the pager drops is detached.
     */
    public static abstract class FragmentAdapter extends PagerAdapter {
        private final FragmentManager fragmentManager;
        /**
         * Opened lazily by instantiateItem or destroyItem, then committed and cleared in
         * finishUpdate, so every change in one update pass goes out in a single transaction.
         */
        private FragmentTransaction transaction;

        public FragmentAdapter(FragmentManager fm) {
            fragmentManager = fm;
        }

        public abstract Fragment getFragment(int position);

        public abstract View getTabView(int position, View convertView, ViewGroup parent);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) transaction = fragmentManager.beginTransaction();
            // Container id 7 and position 2 give "indicator:7:2", so pagers with different ids
            // keep separate fragments in one manager.
            String tag = "indicator:" + container.getId() + ":" + position;
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            // A fragment found by its tag was detached earlier, so it is reattached instead of
            // asking getFragment for a new one.
            if (fragment != null) {
                transaction.attach(fragment);
            } else {
                fragment = getFragment(position);
                transaction.add(container.getId(), fragment, tag);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) transaction = fragmentManager.beginTransaction();
            // Detaching rather than removing keeps the fragment under its tag for instantiateItem
            // to find again.
            transaction.detach((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                // executePendingTransactions runs the commit at once, so the fragments' views
                // exist before isViewFromObject compares them.
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }

    private final TabIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnPageChangeListener listener;
    private int current;

    public IndicatorPager(TabIndicatorView indicatorView, final ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int previous = current;
                current = position;
                // IndicatorPager.this is needed because the constructor parameter shadows the
                // field.
                IndicatorPager.this.indicatorView.setCurrentItem(position);
                if (listener != null) listener.onPageChanged(previous, position);
            }
        });
        indicatorView.setOnTabClickListener(new TabIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(FragmentAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicatorView.setTabs(adapter);
        // current is read back from the pager and pushed to the tab row directly, without telling
        // the listener.
        current = viewPager.getCurrentItem();
        indicatorView.setCurrentItem(current);
    }
}
