/*
 * Tests the app wall activity. Its tabbed pages are CategoryFragments, each with a category
 * number, and they fill their grids from the ads AdFill serves for the configured unit, through
 * per-category CategoryLoader instances. AppwallConfig's static context and ad unit must be set
 * before the activity is built. Tests wait with AdsTestServer.idleUntil until the loaders stop
 * loading before they read any views, which are found by numeric ids. The served ads and the
 * static loaders are cleared after each test, and between walls in shownIcon, so one wall's
 * results do not reach the next.
 */
package com.melronia.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.qihoo.batterysaverplus.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class AppwallActivityTest {

    /**
     * loaders is a static collection, so clearing it keeps one test's loaders and their loaded ads
     * from serving the next test.
     */
    @After
    public void tearDown() {
        AdFill.clear();
        CategoryLoader.loaders.clear();
    }

    /**
     * Scans the attached fragments for the page of one category and returns null when there is
     * none, which the empty-view test asserts against.
     */
    private static CategoryFragment page(AppwallActivity wall, int category) {
        for (Fragment f : wall.getFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment && ((CategoryFragment) f).category == category) return (CategoryFragment) f;
        }
        return null;
    }

    @Test
    public void wallShowsTheMarketTabsWithTheSdksAdsAndATappedAdOpens() throws Exception {
        // Three ads: Featured shows the first in its header and the other two in its grid, while
        // Games lists all three.
        AdFill.Ad first = new AdFill.Ad("Fast Cleaner", "", "Get");
        AdFill.Ad second = new AdFill.Ad("Sky Racer", "", "Play");
        // Only the second ad has a click URL, so the data of the opened intent shows which ad was
        // tapped.
        second.clickUrl = "https://ads.example/racer";
        AdFill.Ad third = new AdFill.Ad("Notes", "", "Install");
        AdFill.set("wall-unit", first, second, third);
        // Nothing in the tree sets the wall's config; an embedding app does, as here.
        AppwallConfig.context = RuntimeEnvironment.getApplication();
        AppwallConfig.adUnitId = "wall-unit";

        AppwallActivity wall = Robolectric.buildActivity(AppwallActivity.class).setup().get();
        assertEquals("Market", ((TextView) wall.findViewById(14)).getText().toString());
        ViewGroup tabs = (ViewGroup) wall.findViewById(902);
        // Three tabs, and index 1 is Games.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Games", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Pages 0 and 1 load in the background, so reading their views before both stop would find
        // empty grids.
        AdsTestServer.idleUntil(() -> !CategoryLoader.getInstance(0).isLoading() && !CategoryLoader.getInstance(1).isLoading());

        // Featured: the first ad heads the page, the grid holds the others.
        View featured = page(wall, 0).getView();
        assertEquals("Fast Cleaner", ((TextView) featured.findViewById(10)).getText().toString());
        // Three ads minus the one in the header leaves two in the grid.
        assertEquals(2, ((GridView) featured.findViewById(6)).getAdapter().getCount());

        // Clicking a tab moves the pager to that tab's index.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) wall.findViewById(901)).getCurrentItem());
        GridView games = (GridView) page(wall, 1).getView().findViewById(6);
        assertEquals(3, games.getAdapter().getCount());
        // Position 1 builds the Sky Racer cell, since the Games grid keeps the order the ads were
        // served in.
        View racer = games.getAdapter().getView(1, null, games);
        assertEquals("Sky Racer", ((TextView) racer.findViewById(7)).getText().toString());
        // performClick returns true only if a click listener ran, and that listener starts an
        // activity whose data is the ad's URL.
        assertTrue(racer.performClick());
        assertEquals("https://ads.example/racer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutFillThePageShowsItsEmptyView() throws Exception {
        // No AdFill.set here, so the unit serves no ads.
        AppwallConfig.context = RuntimeEnvironment.getApplication();
        AppwallConfig.adUnitId = "wall-unit";
        AppwallActivity wall = Robolectric.buildActivity(AppwallActivity.class).setup().get();
        CategoryFragment tools = page(wall, 2);
        assertNotNull(tools);
        AdsTestServer.idleUntil(() -> !CategoryLoader.getInstance(2).isLoading());
        ViewGroup root = (ViewGroup) tools.getView();
        // The empty view is taken as the second-to-last child of the page root, so reordering the
        // page's children breaks this lookup.
        View empty = root.getChildAt(root.getChildCount() - 2);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((GridView) root.findViewById(6)).getAdapter().getCount());
    }

    /** An icon kept on disk from an earlier wall is not shown for another URL of the same string hash. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsWhoseUrlsHashAlikeEachShowTheirOwn() throws Exception {
        // Writes two 8x8 PNGs to a temp directory, Aa red and BB blue, for the local server to
        // serve.
        File dir = Files.createTempDirectory("icons").toFile();
        // "Aa" and "BB" have one String.hashCode, and so have the two URLs.
        for (String name : new String[] {"Aa", "BB"}) {
            Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            icon.eraseColor(name.equals("Aa") ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ReplacementServer server = new ReplacementServer(AdsTestServer.PORT, dir).start();
        try {
            // Red first, then blue: if the second wall reused the icon kept under the shared hash,
            // it would show red again.
            assertEquals(Color.RED, shownIcon("http://127.0.0.1:18766/Aa.png"));
            assertEquals(Color.BLUE, shownIcon("http://127.0.0.1:18766/BB.png"));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop();
        }
    }

    /** Opens a wall whose one ad has this icon and gives the colour its Games grid shows once loaded. */
    private static int shownIcon(String url) throws Exception {
        // The wall gets a single ad whose icon is the given URL.
        AdFill.Ad ad = new AdFill.Ad("Sky Racer", "", "Play");
        ad.iconUrl = url;
        AdFill.set("wall-unit", ad);
        // Clearing the loaders makes this wall load the new ad instead of reusing the previous
        // call's loader.
        CategoryLoader.loaders.clear();
        AppwallConfig.context = RuntimeEnvironment.getApplication();
        AppwallConfig.adUnitId = "wall-unit";
        AppwallActivity wall = Robolectric.buildActivity(AppwallActivity.class).setup().get();
        AdsTestServer.idleUntil(() -> !CategoryLoader.getInstance(1).isLoading());
        GridView games = (GridView) page(wall, 1).getView().findViewById(6);
        // The cell is built fresh at position 0, the only ad, and its icon view is taken from it.
        ImageView icon = (ImageView) games.getAdapter().getView(0, null, games).findViewById(8);
        int[] shown = new int[1];
        // The icon arrives asynchronously, and the wait ends only when the centre pixel is one of
        // the two served colours, so an earlier drawable of another colour does not end it.
        AdsTestServer.idleUntil(() -> {
            shown[0] = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4);
            return shown[0] == Color.RED || shown[0] == Color.BLUE;
        });
        return shown[0];
    }
}
