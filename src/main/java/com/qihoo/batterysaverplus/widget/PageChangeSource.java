package com.qihoo.batterysaverplus.widget;

import android.support.v4.view.ViewPager;

/** A pager whose page changes a view such as NavigationBarView can follow. */
public interface PageChangeSource {
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
