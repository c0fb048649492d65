/*
 * Runs the float lock screen end to end under Robolectric: screen-off on a charging app must
 * request the float-view show service, running that service must add one window holding the custom
 * lock page with the battery level, and a phone-state change must remove it and start the dismiss
 * activities.
 */
package com.seltarix.lockscreen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldabex.lockscreen.LockScreenTestState;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.lockscreen.CustomLockScreenView;
import com.seltarix.lockscreen.LockScreenTypeEnum;
import com.seltarix.lockscreen.activity.DismissActivity;
import com.seltarix.lockscreen.activity.JustGo;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The float lock screen as the Application inits it: the bridge's controller builds its page. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenFloatViewServiceTest {

    @Test
    public void screenOffShowsTheLockWindowAndACallRemovesIt() throws Exception {
        Application app = LockScreenTestState.chargingWithFastChargeOn();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcast receivers run on the main looper, so it is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent show;
        // getNextStartedService removes what it returns, so the loop skips other services started
        // on screen-off and stops at the show action.
        do {
            show = shadowOf(app).getNextStartedService();
        } while (show != null && !"com.qihoo.security.action.floatview.show".equals(show.getAction()));
        assertTrue(show != null);

        // Robolectric records started services without running them, so the service is created and
        // started here with the captured intent.
        Robolectric.buildService(LockScreenFloatViewService.class, show).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists views added through this window manager; one view means one lock
        // window.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        View page = ((LockScreenRootView) views.get(0)).getCustomScreenLockView();
        assertTrue(page instanceof CustomLockScreenView);
        assertEquals("60%", ((TextView) page.findViewById(R.id.battery_percent_2)).getText().toString());
        assertEquals(LockScreenTypeEnum.FLOAT_VIEW, LockScreenManager.getInstance().getLockScreenType());

        // The intent carries no call state extra; any phone-state broadcast must be enough to take
        // the lock down.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
        assertEquals(LockScreenTypeEnum.NONE, LockScreenManager.getInstance().getLockScreenType());
        // the keyguard (not locked here) is dismissed and the screen below gets the focus back
        List<String> started = new ArrayList<>();
        Intent next;
        // Every recorded activity start is drained, so other starts or their order do not affect
        // the check.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.containsAll(List.of(DismissActivity.class.getName(), JustGo.class.getName())));
    }
}
