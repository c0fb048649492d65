/*
 * Checks that a ColorChangeBackgroundView bound to a two-colour pager paints its background blue,
 * and reports blue as its current colour, once moved to the second item.
 */
package com.qihoo.batterysaverplus.v7;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorChangeBackgroundViewTest {

    /** Bound to a pager with red and blue, the background turns blue on the second page. */
    @Test
    public void secondPageShowsTheSecondColor() {
        Context app = RuntimeEnvironment.getApplication();
        ColorChangeBackgroundView background = new ColorChangeBackgroundView(app, null);
        // Red is given for item 0 and blue for item 1 of a fresh pager that has no adapter.
        background.bindViewPager(new ViewPager(app), Color.RED, Color.BLUE);
        background.setCurrentItem(1);
        assertEquals(Color.BLUE, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(Color.BLUE, background.getCurrentColor());
    }
}
