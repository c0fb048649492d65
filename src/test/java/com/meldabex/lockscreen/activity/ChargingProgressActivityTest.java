/*
 * Checks that the charging chart activity plots one point for each sample the charging service
 * keeps. plot() first writes the samples as JSON with ChargingUtils.save. It then creates the
 * service and registers its binder with the shadow application so the activity's bind reaches it,
 * and waits for the worker-thread load before starting the activity. The chart is then measured,
 * laid out and drawn at 1080x1920 so its points list is filled, and that private list is read back
 * by reflection. The order matters: the JSON must be stored before the service is created, and the
 * service registered before the activity binds.
 */
package com.meldabex.lockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;

import com.meldabex.lockscreen.remaintime.ChargingUtils;
import com.meldabex.lockscreen.remaintime.MobileChargingService;
import com.meldabex.lockscreen.remaintime.aidl.ChargingData;
import com.meldabex.lockscreen.remaintime.aidl.ChargingDatas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargingProgressActivityTest {

    @Test
    public void theChartPlotsTheSamplesTheServiceKeeps() throws Exception {
        // With a scale of 100 the levels 50, 52 and 55 go up in step with the times 0, 60 and 120.
        ChargingDatas kept = new ChargingDatas();
        kept.scaleBattery = 100;
        kept.chargingDatas.add(new ChargingData(0, 50));
        kept.chargingDatas.add(new ChargingData(60, 52));
        kept.chargingDatas.add(new ChargingData(120, 55));
        List<?> points = plot(kept);
        // One point per kept sample, so a dropped or duplicated sample fails here.
        assertEquals(3, points.size());
        // a higher level plots higher up
        assertTrue(((PointF) points.get(0)).y > ((PointF) points.get(2)).y);
    }

    @Test
    public void aSessionLongerThanADayStillPlotsOnTheChart() throws Exception {
        // The second sample's time is 25 * 3600 = 90000, and scaling x over that span must still
        // give finite numbers for every point.
        ChargingDatas kept = new ChargingDatas();
        kept.scaleBattery = 100;
        kept.chargingDatas.add(new ChargingData(0, 20));
        kept.chargingDatas.add(new ChargingData(25 * 3600, 90));
        for (Object point : plot(kept)) {
            float x = ((PointF) point).x;
            assertTrue("x " + x, !Float.isNaN(x) && !Float.isInfinite(x));
        }
    }

    /**
     * Returns the chart's points for the given samples as a raw List<?>, because the field is read
     * reflectively; callers cast each element to PointF.
     */
    private static List<?> plot(ChargingDatas kept) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the service exists, so the load it starts finds these samples.
        ChargingUtils.save(app, ChargingUtils.toJson(kept));
        MobileChargingService service = Robolectric.buildService(MobileChargingService.class).create().get();
        // Under Robolectric this makes the activity's bindService deliver this service's binder,
        // so the chart can fetch the samples from it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MobileChargingService.class), service.onBind(new Intent()));
        for (int i = 0; i < 20; i++) { // charging_data.json loads on a worker thread
            // Twenty rounds of 30 ms give the worker about 600 ms, and each idle runs whatever it
            // posted back to the main thread.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // setupActivity runs create, start and resume, which issues the bind, and the idle after
        // it delivers the connection.
        View chart = Robolectric.setupActivity(ChargingProgressActivity.class).chargingView;
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs give the chart a real size, so its points are computed in pixels when it
        // draws.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 1920);
        chart.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        // points is private to the chart view; if that field is renamed, this throws
        // NoSuchFieldException.
        java.lang.reflect.Field field = chart.getClass().getDeclaredField("points");
        field.setAccessible(true);
        return (List<?>) field.get(chart);
    }
}
