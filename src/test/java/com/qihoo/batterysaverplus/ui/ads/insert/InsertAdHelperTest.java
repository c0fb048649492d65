package com.qihoo.batterysaverplus.ui.ads.insert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meldabex.adv.AdsTestServer;
import com.meldabex.adv.help.AdvDataHelper;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.ads.AdFill;

@RunWith(RobolectricTestRunner.class)
public class InsertAdHelperTest {
    private AdsTestServer server;

    @After
    public void tearDown() {
        AdFill.clear();
        server.server.stop();
    }

    @Test
    public void allowedInterstitialIsLoadedShownAndCountedThenTheNewUserGateHoldsIt() throws Exception {
        server = new AdsTestServer().file("adv/config",
                "{\"mids\":{\"414\":[{\"pid\":1,\"sid\":32,\"unit\":\"fb-414\"}]}}");
        AdsTestServer.startSdk(414);
        AdFill.set("fb-414", new AdFill.Ad("Boost", "Full screen", "Open"));
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.setLong(context, "key_new_user_install_time", System.currentTimeMillis() - 2 * 86400000L);

        assertTrue(InsertAdHelper.requestInsertAdIfAllowed(context, 414, 1));
        AdsTestServer.idleUntil(() -> !AdvDataHelper.isAdCardOverdue(414));
        InsertAdHelper.getInstance().showCardAd(context, 414);

        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertEquals(today + "1", SharedPref.getString(context, "sp_key_inter_show_num_", ""));
        assertTrue(SharedPref.getLong(context, "sp_key_inter_show_time_", 0L) > 0);

        SharedPref.setLong(context, "key_new_user_install_time", System.currentTimeMillis());
        assertFalse(InsertAdHelper.requestInsertAdIfAllowed(context, 414, 1));
    }
}
