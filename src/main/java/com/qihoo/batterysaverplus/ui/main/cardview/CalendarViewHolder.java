/*
 * Shows a streak-calendar card. bindCard reads calendarStatus from a CalendarCard and picks an
 * icon and a title for levels 1 to 6. Levels 2 to 4 fill the card's streakCount into their title.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CalendarCard;

public class CalendarViewHolder extends CardViewHolder {

    private ImageView icon;
    private LocaleTextView title;

    public CalendarViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.image);
        title = (LocaleTextView) itemView.findViewById(R.id.title);
    }

    @Override
    public void bindCard(Card card) {
        super.bindCard(card);
        CalendarCard calCard = (CalendarCard) card;
        if (calCard != null) {
            // Alpha is reset to full on every bind because a recycled holder may still be dimmed
            // from an earlier status-1 card.
            ViewHelper.setAlpha(icon, 1.0f);
            LocaleManager localeManager = LocaleManager.getInstance();
            // A status outside 1 to 6 matches no case, so the icon and title keep whatever the
            // previous bind or the layout set.
            switch (calCard.calendarStatus) {
                case 1:
                    // Statuses 1 and 6 share the same icon, but only status 1 dims it to half
                    // alpha.
                    ViewHelper.setAlpha(icon, 0.5f);
                    icon.setImageResource(R.mipmap.ic_cal_1);
                    title.setLocalText(R.string.calendar_lv1);
                    break;
                case 2:
                    icon.setImageResource(R.mipmap.ic_cal_a);
                    // getFormattedString inserts streakCount into the level string. Levels 2 to 4
                    // therefore show the count, while levels 1, 5 and 6 use fixed text.
                    title.setLocalText(localeManager.getFormattedString(R.string.calendar_lv2, calCard.streakCount));
                    break;
                case 3:
                    icon.setImageResource(R.mipmap.ic_cal_b);
                    title.setLocalText(localeManager.getFormattedString(R.string.calendar_lv3, calCard.streakCount));
                    break;
                case 4:
                    icon.setImageResource(R.mipmap.ic_cal_c);
                    title.setLocalText(localeManager.getFormattedString(R.string.calendar_lv4, calCard.streakCount));
                    break;
                case 5:
                    icon.setImageResource(R.mipmap.ic_cal_d);
                    title.setLocalText(R.string.calendar_lv5);
                    break;
                case 6:
                    icon.setImageResource(R.mipmap.ic_cal_1);
                    title.setLocalText(R.string.calendar_lv6);
                    break;
            }
        }
    }
}
