/*
 * Dialog-style screen asking the user to turn optimization on. OK records that the user chose the
 * switch and sets it to 1, then opens OptimizationSettingActivity with "from" set to 1 and closes.
 * Close only finishes and leaves the settings unchanged.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.batterysaverplus.BaseSimpleActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

public class OptimizationDesktopGuideDialog extends BaseSimpleActivity {
    /**
     * The application context outlives this activity, which is why the settings intent needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_optimization_open_dialog);
        this.appContext = getApplicationContext();
        LocaleTextView mOkBtn = (LocaleTextView) findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings are saved before the settings screen starts, so that screen already
                // sees the switch as opened.
                OptimizationConfig.setUserClickedSwitch(true);
                OptimizationConfig.setSwitchOpened(1);
                Intent intent = new Intent(OptimizationDesktopGuideDialog.this.appContext, OptimizationSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", 1);
                OptimizationDesktopGuideDialog.this.appContext.startActivity(intent);
                OptimizationDesktopGuideDialog.this.finish();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptimizationDesktopGuideDialog.this.finish();
            }
        });
    }
}
