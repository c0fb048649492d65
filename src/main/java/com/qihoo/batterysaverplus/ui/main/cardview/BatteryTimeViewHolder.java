/*
 * Shows three counters (boost, cool and healthy) as compact numbers, each with a singular or
 * plural unit label. The counts come from the ChargeManager singleton, not from the card. The card
 * passed to bindCard is only stored by the base class. formatCount shortens large counts to a "k"
 * form.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.graphics.Typeface;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.font.TypefaceCache;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.Card;

import java.math.BigDecimal;

public class BatteryTimeViewHolder extends CardViewHolder {

    LocaleTextView boostTime;
    LocaleTextView coolTime;
    LocaleTextView healthyTime;
    LocaleTextView boostTimeUnit;
    LocaleTextView coolTimeUnit;
    LocaleTextView healthyTimeUnit;

    public BatteryTimeViewHolder(View itemView) {
        super(itemView);
        boostTime = (LocaleTextView) itemView.findViewById(R.id.boost_time);
        coolTime = (LocaleTextView) itemView.findViewById(R.id.cool_time);
        healthyTime = (LocaleTextView) itemView.findViewById(R.id.healthy_time);
        boostTimeUnit = (LocaleTextView) itemView.findViewById(R.id.boost_time_unit);
        coolTimeUnit = (LocaleTextView) itemView.findViewById(R.id.cool_time_unit);
        healthyTimeUnit = (LocaleTextView) itemView.findViewById(R.id.healthy_time_unit);

        // One cached thin typeface is shared by the three number views. The unit views keep their
        // layout typeface.
        Typeface typeface = TypefaceCache.getInstance().getTypeface("sans-serif-thin", Typeface.NORMAL);
        boostTime.setTypeface(typeface);
        coolTime.setTypeface(typeface);
        healthyTime.setTypeface(typeface);
    }

    @Override
    public void bindCard(Card card) {
        super.bindCard(card);
        int boost = ChargeManager.getInstance().getBoostCount();
        int cool = ChargeManager.getInstance().getCoolCount();
        int healthy = ChargeManager.getInstance().getHealthyCount();
        boostTime.setLocalText(formatCount(boost));
        // Only counts above 1 take the plural string, so both 0 and 1 use card_time.
        boostTimeUnit.setLocalText(boost > 1 ? R.string.card_times : R.string.card_time);
        coolTime.setLocalText(formatCount(cool));
        coolTimeUnit.setLocalText(cool > 1 ? R.string.card_times : R.string.card_time);
        healthyTime.setLocalText(formatCount(healthy));
        healthyTimeUnit.setLocalText(healthy > 1 ? R.string.card_times : R.string.card_time);
    }

    /**
     * Up to 9999 the count is returned as plain digits, and negative counts also stay as digits.
     * From 10000 to 99998 it is shown in thousands, truncated to one decimal. For example, 12345
     * becomes "12.3k". Values of 99999 and above are capped at "99.9k".
     */
    private String formatCount(int count) {
        String formattedCount = count + "";
        if (count > 9999 && count < 99999) {
            // The scale of 3 makes this value exactly count divided by 1000; for example, 12345
            // gives 12.345.
            BigDecimal b = BigDecimal.valueOf(count, 3);
            // ROUND_DOWN truncates rather than rounds, so 19999 shows "19.9k" and not "20.0k". The
            // float keeps one decimal when printed, so 10000 gives "10.0k".
            float rounded = b.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
            formattedCount = rounded + "k";
        } else if (count >= 99999) {
            formattedCount = "99.9k";
        }
        return formattedCount;
    }
}
