/*
 * Fills a battery-details card from a BatteryStatusCard. The constructor looks up the text views
 * once and hides the battery-status view. bindCard copies temperature and voltage, shows either a
 * capacity line or a technology line in the same pair of views, and colours the temperature
 * according to the card's overheated flag.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.BatteryStatusCard;
import com.qihoo.batterysaverplus.ui.main.card.Card;

public class BatteryInfoViewHolder extends CardViewHolder {

    private LocaleTextView batteryStat;
    private LocaleTextView temperature;
    private LocaleTextView voltage;
    private LocaleTextView remainingTitle;
    private LocaleTextView remaining;

    public BatteryInfoViewHolder(View itemView) {
        super(itemView);
        batteryStat = (LocaleTextView) itemView.findViewById(R.id.battery_stat);
        // The battery-status view is hidden here, and bindCard never shows it or sets its text.
        batteryStat.setVisibility(View.GONE);
        temperature = (LocaleTextView) itemView.findViewById(R.id.temperature);
        voltage = (LocaleTextView) itemView.findViewById(R.id.voltage);
        remainingTitle = (LocaleTextView) itemView.findViewById(R.id.remaining_title);
        remaining = (LocaleTextView) itemView.findViewById(R.id.remaining);
    }

    @Override
    public void bindCard(Card card) {
        super.bindCard(card);
        // A card of any other type throws ClassCastException on this cast. The null check below
        // only covers a null card, since casting null yields null.
        BatteryStatusCard batteryCard = (BatteryStatusCard) card;
        if (batteryCard != null) {
            temperature.setLocalText(batteryCard.temperature);
            voltage.setLocalText(batteryCard.voltage);
            // Capacity takes priority when it is present. A null or empty remainingCapacity makes
            // the same two views show technology instead, so the title and the value always change
            // together.
            if (!TextUtils.isEmpty(batteryCard.remainingCapacity)) {
                remainingTitle.setLocalText(LocaleManager.getInstance().getString(R.string.capacity));
                remaining.setLocalText(batteryCard.remainingCapacity);
            } else {
                remainingTitle.setLocalText(LocaleManager.getInstance().getString(R.string.technology));
                remaining.setLocalText(batteryCard.technology);
            }
            // Both branches set a colour, so a recycled holder never keeps the overheated colour
            // from an earlier card.
            if (batteryCard.overheated) {
                temperature.setTextColor(appContext.getResources().getColor(R.color.tx_g));
            } else {
                temperature.setTextColor(appContext.getResources().getColor(R.color.tx_d));
            }
        }
    }
}
