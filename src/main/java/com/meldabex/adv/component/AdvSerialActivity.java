package com.meldabex.adv.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.open.AdvErrorType;
import com.meldabex.adv.open.AdvLauncher;

/**
 * Follows an ad's link to where it lands, then opens that in the market (or whatever takes it)
 * and closes; a link that fails is reported and the ad's own link is opened.
 */
public class AdvSerialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AdvData data = (AdvData) getIntent().getSerializableExtra("adv_data");
        final AdvErrorType type = (AdvErrorType) getIntent().getSerializableExtra("adv_error_type");
        if (data == null) {
            finish();
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String target = AdvLauncher.resolve(data.openUrl);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target == null) {
                            AdvReportHelper.reportInvalidUrl(type == null ? 0 : type.ordinal(), data.openUrl, data, 1);
                            AdvLauncher.openDirectly(AdvSerialActivity.this, data.pkg, data.openUrl);
                        } else {
                            AdvLauncher.openInMarket(AdvSerialActivity.this, data.pkg, target);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }
}
