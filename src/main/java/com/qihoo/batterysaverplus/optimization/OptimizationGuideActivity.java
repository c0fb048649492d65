/*
 * Guide screen asking the user to turn optimization on. OK sets the switch to 1, records the
 * user's choice and a stats event, and opens OptimizationSettingActivity with "from" 0 only when
 * the remote flag is 1. Close finishes and counts its own event. Either way the screen closes.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;

public class OptimizationGuideActivity extends BaseActivity {
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_optimization_guide_dialog);
        this.appContext = getApplicationContext();
        // Read once at creation and captured by the click handler, so a remote config change does
        // not affect a screen already open; it defaults to 1, which opens the settings.
        final int enterSetting = RemoteConfig.getInt("tag_optimization", "key_optimization_click_open_enter_setting", 1);
        LocaleTextView mOkBtn = (LocaleTextView) findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptimizationConfig.setSwitchOpened(1);
                OptimizationConfig.setUserClickedSwitch(true);
                StatsReporter.countEvent(20732);
                // With any value other than 1 the switch is still turned on, but the user stays
                // where they were once this screen closes.
                if (enterSetting == 1) {
                    Intent intent = new Intent(OptimizationGuideActivity.this.appContext, OptimizationSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", 0);
                    OptimizationGuideActivity.this.appContext.startActivity(intent);
                }
                OptimizationGuideActivity.this.finish();
            }
        });
        // Dismissing counts a separate stats event and leaves the optimization settings untouched.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptimizationGuideActivity.this.finish();
                StatsReporter.countEvent(20733);
            }
        });
    }
}
