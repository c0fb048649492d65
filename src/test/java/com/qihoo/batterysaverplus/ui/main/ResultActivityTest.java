package com.qihoo.batterysaverplus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo360.mobilesafe.util.NumberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void autoRunResultOpensWithTheTimeGained() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result_type", ResultFragment.OptimizeType.AUTO_RUN_OPT)
                .putExtra("extend_time", 90).putExtra("fromvalue", 5);
        com.qihoo360.mobilesafe.share.SharedPref.putInt(RuntimeEnvironment.getApplication(), "key_boost_memory_size", 0);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        TextView title = (TextView) activity.findViewById(R.id.hj);
        // the page shows the time this optimisation gains, the memory the boost frees
        int gain = BatteryCapacity.getInstance().getMemoryBoostTime(-1L);
        assertEquals(gain > 0 ? "Battery life extended by " + NumberUtils.formatLongTime(gain)
                : "Your battery is in its best state", title.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.result_container) instanceof ResultFragment);
    }

    @Test
    public void lockScreenCleanResultClosesWhenTheLockScreenReturns() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.qihoo.batterysaverplus.ui.UiHelper.startResultActivity(app, 5L << 20, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultFragment.OptimizeType.CLEAN_OPT, started.getSerializableExtra("result_type"));
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        com.qihoo.batterysaverplus.ui.fragment.result.ResultPageManager.getInstance().destroyAllIfNeeded();
        assertTrue(activity.isFinishing());
    }
}
