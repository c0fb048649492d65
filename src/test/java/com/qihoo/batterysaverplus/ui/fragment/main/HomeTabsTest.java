package com.qihoo.batterysaverplus.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;

import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void launcherShowsTheThreeTabsEachWithItsCards() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) main.getViewPager().getAdapter();
        assertEquals(3, tabs.getCount());

        Class<?>[] kinds = {BatteryPlusFragment.class, SaveFragment.class, ChargeFragment.class};
        for (int i = 0; i < 3; i++) {
            main.findViewById(new int[] {R.id.tab_battery, R.id.tab_save, R.id.tab_charge}[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, main.getViewPager().getCurrentItem());
            Fragment tab = tabs.getItem(i);
            assertTrue(kinds[i].isInstance(tab));
            RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
            // header, the tab's cards and footer
            assertTrue("cards of tab " + i, list.getAdapter().getItemCount() > 3);
        }
    }
}
