package com.meldabex.adv.component;

import android.app.IntentService;
import android.content.Intent;

import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.open.AdvErrorType;
import com.meldabex.adv.open.AdvLauncher;

/**
 * Follows an ad's tracking link in the background while the market shows the app, so the click
 * is counted; a link that fails is reported.
 */
public class AdvParallelService extends IntentService {
    public AdvParallelService() {
        super("AdvParallelService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        AdvData data = (AdvData) intent.getSerializableExtra("adv_data");
        AdvErrorType type = (AdvErrorType) intent.getSerializableExtra("adv_error_type");
        if (data == null || data.openUrl == null || !data.openUrl.startsWith("http")) return;
        if (AdvLauncher.resolve(data.openUrl) == null) {
            AdvReportHelper.reportInvalidUrl(type == null ? 0 : type.ordinal(), data.openUrl, data, 1);
        }
    }
}
