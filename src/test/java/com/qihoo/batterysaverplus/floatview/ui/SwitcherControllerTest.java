/*
 * Drives SwitcherController and FloatService under Robolectric against the shadowed WifiManager,
 * audio broadcasts and window manager. The first test subscribes a main-looper Handler that
 * records each message as a packed number, toggles switcher 0, then unsubscribes and subscribes
 * the same handler again before a ringer broadcast, so the recorded list shows both the wifi
 * update and whether receivers were registered twice. The second starts FloatService, finds its
 * panel among the window roots by the switcher_grid id, and taps the Wi-Fi tile and then Close,
 * checking the tile's drawable resource and the service's self-stop. After each action the test
 * idles the main looper so that posted work runs before any assert.
 */
package com.qihoo.batterysaverplus.floatview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.floatview.service.FloatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitcherControllerTest {

    /**
     * The wifi switch turns wifi off and its subscriber hears it; a subscriber that leaves and
     * comes back hears a ringer change once (ringtone, then vibrate tile), not once per return.
     */
    @Test
    public void wifiToggleIsHeardAndReceiversDoNotPileUp() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi starts on so switcher 0 begins enabled and a single toggle turns it off.
        wifi.setWifiEnabled(true);
        final List<Integer> heard = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Packs each message as what * 100 + arg2, so what 7 with arg2 0 is stored as 700
                // and arg2 2 and 3 as 702 and 703; the asserts below compare these packed numbers.
                heard.add(msg.what * 100 + msg.arg2);
            }
        };
        SwitcherController controller = new SwitcherController(app);
        // Registers the handler under 7, the value that appears as the hundreds in every recorded
        // number.
        controller.subscribe(handler, 7);
        assertTrue(controller.getSwitcherState(0).enabled);

        controller.performAction(0);
        // Drains the messages posted to the main looper so the handler has run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(controller.getSwitcherState(0).enabled);
        assertTrue(heard.toString(), heard.contains(700));

        // If each subscribe added its own receivers, the ringer broadcast below would reach the
        // handler twice per ringer tile and the list would hold four entries instead of two.
        controller.unsubscribe(handler);
        controller.subscribe(handler, 7);
        // Cleared so that the 700 entry from the wifi toggle is not counted with the ringer
        // entries.
        heard.clear();
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Advances the looper one second of clock time, which also delivers messages posted with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[702, 703]", heard.toString());
        controller.release();
    }

    /**
     * The panel FloatService shows (as after a mode applied from a notice): one tile per switcher,
     * a tap on Wi-Fi turns it off and the tile redraws as off; Close ends it and the panel goes.
     */
    @Test
    public void floatServiceShowsThePanelWhoseTileSwitchesAndRedraws() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Creates the service and delivers one start command with flags 0 and start id 1; the
        // panel looked up next is expected to be in a window after this.
        ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
        ViewGroup grid = (ViewGroup) panel().findViewById(R.id.switcher_grid);
        assertEquals(SwitcherController.SWITCHER_ORDER.length, grid.getChildCount());
        // The grid has one child per SWITCHER_ORDER entry, and child 1 must be the Wi-Fi tile, as
        // its label assert confirms.
        TextView wifiTile = (TextView) grid.getChildAt(1);
        assertEquals("Wi-Fi", wifiTile.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom order);
        // the shadow reports which resource id it was created from.
        assertEquals(R.mipmap.switcher_wifi_on, shadowOf(wifiTile.getCompoundDrawables()[1]).getCreatedFromResId());

        wifiTile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.mipmap.switcher_wifi_off, shadowOf(wifiTile.getCompoundDrawables()[1]).getCreatedFromResId());

        panel().findViewById(R.id.switcher_close).performClick();
        // Close only makes the service stop itself; destroy is then run by the test so that
        // removal of the panel can be checked.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(panel());
    }

    /**
     * Searches every root view held by the window manager for one containing switcher_grid,
     * returning null when none is attached, which the final assert relies on.
     */
    private static View panel() {
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.switcher_grid) != null) {
                return root;
            }
        }
        return null;
    }
}
