/*
 * Shows three power statistics read from PowerStatsManager, each as a thin-font number with a
 * label chosen by its value. The constructor sets the typeface once, and bindCard ignores the
 * card's own fields, reading fresh counts on every bind and shortening large ones through
 * formatCount.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.graphics.Typeface;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.font.FontManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.stats.PowerStatsManager;
import com.qihoo.batterysaverplus.ui.main.card.BaseCard;

import java.math.BigDecimal;

public class CountCardViewHolder extends BaseCardViewHolder {

    LocaleTextView countView1;
    LocaleTextView countView2;
    LocaleTextView countView3;

    LocaleTextView countLabel1;
    LocaleTextView countLabel2;
    LocaleTextView countLabel3;

    public CountCardViewHolder(View view) {
        super(view);

        countView1 = (LocaleTextView) view.findViewById(R.id.j2);
        countView2 = (LocaleTextView) view.findViewById(R.id.j5);
        countView3 = (LocaleTextView) view.findViewById(R.id.j8);
        countLabel1 = (LocaleTextView) view.findViewById(R.id.j9);
        countLabel2 = (LocaleTextView) view.findViewById(R.id.j_);
        countLabel3 = (LocaleTextView) view.findViewById(R.id.ja);

        Typeface font = FontManager.getInstance().getTypeface("sans-serif-thin", Typeface.NORMAL);

        countView1.setTypeface(font);
        countView2.setTypeface(font);
        countView3.setTypeface(font);
    }

    // ---------- PUBLIC FUNCTION ----------
    @Override
    public void bindCard(BaseCard data) {
        super.bindCard(data);

        int rankCount = PowerStatsManager.getInstance().getPowerRankCount();
        int timeCount = PowerStatsManager.getInstance().getBatteryTimeCount();
        int usageCount = PowerStatsManager.getInstance().getPowerUsageCount();

        countView1.setLocalText(formatCount(rankCount));
        // Label f8 is used for counts above 1, f7 for 0, 1 or negative counts; the same rule holds
        // for the other two rows.
        countLabel1.setLocalText(rankCount > 1 ? R.string.f8 : R.string.f7);
        countView2.setLocalText(formatCount(timeCount));
        countLabel2.setLocalText(timeCount > 1 ? R.string.f8 : R.string.f7);
        countView3.setLocalText(formatCount(usageCount));
        countLabel3.setLocalText(usageCount > 1 ? R.string.f8 : R.string.f7);
    }

    /**
     * Counts from 10000 to 99998 become thousands with one decimal cut down, not rounded: 12345
     * becomes 12.345, then 12.3, shown as 12.3k, and 10000 gives 10.0k. Counts of 99999 or more
     * are capped at 99.9k, and 9999 or less, negatives included, stay plain integers.
     */
    private String formatCount(int count) {
        String value = "" + count;
        if ((count > 9999) && (count < 99999)) {
            BigDecimal v = BigDecimal.valueOf(count, 3);
            value = v.setScale(1, BigDecimal.ROUND_DOWN).floatValue() + "k";
        }
        else if (count >= 99999) {
            value = "99.9k";
        }

        return value;
    }
}
