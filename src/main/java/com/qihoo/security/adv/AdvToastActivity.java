package com.qihoo.security.adv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.qihoo.batterysaverplus.R;

/**
 * The toast after a boost: the title it was started with ("title_string") over one ad card, the
 * ad handed over through AdvToastDataHolder. With no ad, or none a card fits, it closes at once;
 * a tap on the ad or outside the card closes it.
 */
public class AdvToastActivity extends Activity {
    private IContract.IAdvView<AdvData, AdvCardConfig> advView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdvData data = AdvToastDataHolder.getInstance().take();
        if (data != null) {
            advView = MagicAds.getAdCardView(this, data, AdvCardType.TYPE_ADV_NORMAL, null);
        }
        if (advView == null) {
            finish();
            return;
        }
        setContentView(R.layout.adv_toast_layout);
        ((TextView) findViewById(R.id.boost_title)).setText(getIntent().getStringExtra("title_string"));
        ((ViewGroup) findViewById(R.id.adv_card_layout)).addView(advView.getItemView());
        advView.addClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (advView != null) advView.destroyAd();
        super.onDestroy();
    }
}
