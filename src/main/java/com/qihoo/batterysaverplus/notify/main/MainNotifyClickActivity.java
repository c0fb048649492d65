/*
 * Invisible trampoline run when the main notification is tapped: it picks a destination, starts it
 * and finishes at once. A click type of 1 from the main notification rule opens
 * NotifyBoostActivity with fromvalue 3. Any other value opens ResultActivity as a one-tap
 * optimization result, carrying the memory boost time, notify type 257 and, when present, the kill
 * list.
 */
package com.qihoo.batterysaverplus.notify.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.notify.function.NotifyEnum;
import com.qihoo.batterysaverplus.notify.function.NotifyRulesManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.NotifyBoostActivity;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;

import java.util.ArrayList;
import java.util.List;

public class MainNotifyClickActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyWindowStyle = false;
        super.onCreate(savedInstanceState);

        // The translucent status and navigation flags exist from API 19, so they are set only from
        // that level on.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        boolean result = NotifyRulesManager.getInstance.getClickType(NotifyEnum.NOTIFY_RULE_MAIN) == 1;
        Intent intent;
        if (result) {
            intent = new Intent(context, NotifyBoostActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fromvalue",3);
        } else {
            AppConfig appConfig = AppConfig.getInstance(context);
            final List<String> killed = appConfig.getKillList(5);
            intent = new Intent(context, ResultActivity.class);
            int time = BatteryCapacity.getInstance().getMemoryBoostTime(-1L);
            intent.putExtra("result_type", ResultFragment.OptimizeType.ONE_TAP_OPT);
            intent.putExtra("extend_time",time);
            intent.putExtra("notify_type", 257);
            // The list is attached only when non-empty. The cast requires getKillList to return an
            // ArrayList; any other List type would throw ClassCastException here.
            if (killed != null && !killed.isEmpty()){
                intent.putStringArrayListExtra("one_tap_kill_list", (ArrayList<String>)killed);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startActivity(intent);

        // Finishing right after the start means this activity never stays on screen or in the back
        // stack.
        finish();
    }

}
