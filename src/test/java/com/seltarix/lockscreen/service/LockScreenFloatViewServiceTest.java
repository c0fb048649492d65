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

import com.seltarix.lockscreen.LockScreenTypeEnum;
import com.seltarix.lockscreen.activity.JustGo;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.seltarix.lockscreen.sdk.config.DefaultPrefsStore;
import com.seltarix.lockscreen.sdk.config.EmptyConfigSource;
import com.seltarix.lockscreen.sdk.config.EmptyLockScreenInfo;
import com.seltarix.lockscreen.view.lockscreenview.LockScreenRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenFloatViewServiceTest {

    @Test
    public void screenOffShowsTheLockWindowAndACallRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenManager.getInstance().init(app, new EmptyConfigSource(), new DefaultPrefsStore(),
                new EmptyLockScreenInfo() {
                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public LockScreenTypeEnum getLockScreenType() {
                        return LockScreenTypeEnum.FLOAT_VIEW;
                    }

                    @Override
                    public LockScreenTypeEnum getDefaultLockScreenType() {
                        return LockScreenTypeEnum.FLOAT_VIEW;
                    }
                }, null);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent show;
        do {
            show = shadowOf(app).getNextStartedService();
        } while (show != null && !"com.qihoo.security.action.floatview.show".equals(show.getAction()));
        assertTrue(show != null);

        Robolectric.buildService(LockScreenFloatViewService.class, show).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        assertTrue(views.get(0) instanceof LockScreenRootView);
        assertEquals(LockScreenTypeEnum.FLOAT_VIEW, LockScreenManager.getInstance().getLockScreenType());

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
        assertEquals(LockScreenTypeEnum.NONE, LockScreenManager.getInstance().getLockScreenType());
        Intent next;
        boolean justGo = false;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            justGo |= JustGo.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(justGo);
    }
}
