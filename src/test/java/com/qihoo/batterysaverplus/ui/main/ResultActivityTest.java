package com.qihoo.batterysaverplus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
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
    public void autoRunResultShowsTheTimeGainedAndItsCards() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result_type", ResultFragment.OptimizeType.AUTO_RUN_OPT)
                .putExtra("extend_time", 90).putExtra("fromvalue", 5);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        TextView title = (TextView) activity.findViewById(R.id.hj);
        assertEquals("Battery life extended by " + NumberUtils.formatLongTime(90), title.getText().toString());
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.hn);
        // header, battery status, ... , back button
        assertTrue(cards.getAdapter().getItemCount() >= 3);
    }
}
