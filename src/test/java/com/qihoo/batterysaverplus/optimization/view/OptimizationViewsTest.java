package com.qihoo.batterysaverplus.optimization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptimizationViewsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** One frame of the count, each digit drawn as "column=digit". */
    private static List<String> frame(final MyRunningNumView view) {
        final List<String> shown = new ArrayList<>();
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.add((view.digitWidth == 0 ? 0 : Math.round(x / view.digitWidth)) + "=" + text);
            }
        });
        return shown;
    }

    /** The boost count rolls from 8 to 6, as the boost screen sets it, and then stops. */
    @Test
    public void runningNumberStopsAtItsTarget() {
        MyRunningNumView view = new MyRunningNumView(app).setInitNum(8).setScrollNumber(6).create();
        view.startScrollAnimation();
        for (int i = 0; i < 1000 && view.getAnimation() != null; i++) {
            frame(view);
        }
        assertNull(view.getAnimation());
    }

    /** From 17 to 52 the tens roll first while the units wait at 7; the rolled tens then keep their 5. */
    @Test
    public void runningNumberShowsEachColumnsOwnDigit() {
        MyRunningNumView view = new MyRunningNumView(app).setInitNum(17).setScrollNumber(52).create();
        view.startScrollAnimation();
        assertEquals(Arrays.asList("0=1", "0=2", "1=7"), frame(view));
        List<String> shown = frame(view);
        for (int i = 0; i < 1000 && !shown.get(0).equals("0=5"); i++) {
            shown = frame(view);
        }
        assertEquals(Arrays.asList("0=5", "1=7", "1=8"), shown);
    }

    /** At its default progress of 10 the glass fills the bottom tenth of its tube (8 to 308 at a height of 500). */
    @Test
    public void glassFillsTheBottomOfItsTube() {
        WeatherGlassView glass = new WeatherGlassView(app, null);
        glass.layout(0, 0, 100, 500);
        final List<RectF> fills = new ArrayList<>();
        glass.onDraw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                fills.add(new RectF(rect));
            }
        });
        assertEquals(278f, fills.get(0).top, 0.5f);
        assertEquals(308f, fills.get(0).bottom, 0.5f);
    }
}
