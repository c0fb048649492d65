package com.melronia.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class AppwallActivityTest {

    @After
    public void tearDown() {
        AdFill.clear();
        CategoryLoader.loaders.clear();
    }

    private static CategoryFragment page(AppwallActivity wall, int category) {
        for (Fragment f : wall.getFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment && ((CategoryFragment) f).category == category) return (CategoryFragment) f;
        }
        return null;
    }

    @Test
    public void wallShowsTheMarketTabsWithTheSdksAdsAndATappedAdOpens() throws Exception {
        AdFill.Ad first = new AdFill.Ad("Fast Cleaner", "", "Get");
        AdFill.Ad second = new AdFill.Ad("Sky Racer", "", "Play");
        second.clickUrl = "https://ads.example/racer";
        AdFill.Ad third = new AdFill.Ad("Notes", "", "Install");
        AdFill.set("wall-unit", first, second, third);
        // Nothing in the tree sets the wall's config; an embedding app does, as here.
        AppwallConfig.context = RuntimeEnvironment.getApplication();
        AppwallConfig.adUnitId = "wall-unit";

        AppwallActivity wall = Robolectric.buildActivity(AppwallActivity.class).setup().get();
        assertEquals("Market", ((TextView) wall.findViewById(14)).getText().toString());
        ViewGroup tabs = (ViewGroup) wall.findViewById(902);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Games", ((TextView) tabs.getChildAt(1)).getText().toString());
        AdsTestServer.idleUntil(() -> !CategoryLoader.getInstance(0).isLoading() && !CategoryLoader.getInstance(1).isLoading());

        // Featured: the first ad heads the page, the grid holds the others.
        View featured = page(wall, 0).getView();
        assertEquals("Fast Cleaner", ((TextView) featured.findViewById(10)).getText().toString());
        assertEquals(2, ((GridView) featured.findViewById(6)).getAdapter().getCount());

        tabs.getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) wall.findViewById(901)).getCurrentItem());
        GridView games = (GridView) page(wall, 1).getView().findViewById(6);
        assertEquals(3, games.getAdapter().getCount());
        View racer = games.getAdapter().getView(1, null, games);
        assertEquals("Sky Racer", ((TextView) racer.findViewById(7)).getText().toString());
        assertTrue(racer.performClick());
        assertEquals("https://ads.example/racer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutFillThePageShowsItsEmptyView() throws Exception {
        AppwallConfig.context = RuntimeEnvironment.getApplication();
        AppwallConfig.adUnitId = "wall-unit";
        AppwallActivity wall = Robolectric.buildActivity(AppwallActivity.class).setup().get();
        CategoryFragment tools = page(wall, 2);
        assertNotNull(tools);
        AdsTestServer.idleUntil(() -> !CategoryLoader.getInstance(2).isLoading());
        ViewGroup root = (ViewGroup) tools.getView();
        View empty = root.getChildAt(root.getChildCount() - 2);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((GridView) root.findViewById(6)).getAdapter().getCount());
    }
}
