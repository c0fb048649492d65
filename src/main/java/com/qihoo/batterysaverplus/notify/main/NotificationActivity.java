/*
 * Routes taps from notification PendingIntents by action and finishes in every branch. The
 * NOTIFICATION action forwards the incoming intent, retargeted, to BatteryPlusService, stopping
 * that service first on API 21 and later. The MAIN action reports notify_type through
 * TaskReporter, then opens AppEnterActivity the way a launcher icon would, with from set to 1. Any
 * other action just finishes.
 */
package com.qihoo.batterysaverplus.notify.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.qihoo.batterysaverplus.AppEnterActivity;
import com.qihoo.batterysaverplus.BaseSimpleActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.TaskReporter;
import com.qihoo.batterysaverplus.service.BatteryPlusService;

public class NotificationActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // A null intent finishes before super.onCreate runs, so no base setup or layout happens.
        if (intent == null) {
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        String action = intent.getAction();
        setContentView(R.layout.crash_upload);
        if ("com.qihoo.batterysaverplus.action.function.NOTIFICATION".equals(action)) {
            // On API 21 and later, any running instance of the service is stopped before the start
            // below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {//LOLLIPOP
                Intent serviceIntent = new Intent(context, BatteryPlusService.class);
                stopService(serviceIntent);
            }
            // The incoming intent is reused, so its extras reach the service, but its class and
            // action are replaced.
            intent.setClass(context, BatteryPlusService.class);
            intent.setAction("com.qihoo.batterysaverplus.action.function.notification");
            startService(intent);
            finish();
        } else if ("com.qihoo.batterysaverplus.action.function.MAIN".equals(action)) {
            if (intent != null) {
                int type = intent.getIntExtra("notify_type", 0);
                TaskReporter.reportCode(type);
            }
            // ACTION_MAIN with CATEGORY_LAUNCHER and FLAG_ACTIVITY_RESET_TASK_IF_NEEDED makes this
            // start behave like a launcher tap, bringing an existing app task to the front.
            Intent mainIntent = new Intent(context, AppEnterActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.putExtra("from", 1);
            context.startActivity(mainIntent);
            finish();
        } else {
            finish();
        }
    }
}
