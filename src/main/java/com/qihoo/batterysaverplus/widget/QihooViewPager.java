/*
 * ViewPager that also implements PageChangeSource, so a view such as NavigationBarView can attach
 * its page listener through that interface without depending on this class.
 */
package com.qihoo.batterysaverplus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The app's ViewPager: one listener slot that NavigationBarView binds through PageChangeSource. */
public class QihooViewPager extends ViewPager implements PageChangeSource {

    public QihooViewPager(Context context) {
        super(context);
    }

    public QihooViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Hands the listener to ViewPager's single slot; a later call replaces the previous
        // listener.
        super.setOnPageChangeListener(listener);
    }
}
