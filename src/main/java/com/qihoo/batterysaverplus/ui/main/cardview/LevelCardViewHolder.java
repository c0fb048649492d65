/*
 * Shows a level card as an icon plus a label chosen by the card's level from 1 to 6. Levels 2 to 4
 * format the card's value into their label, levels 1, 5 and 6 use fixed strings, and level 1 also
 * differs in the value it passes to a_2.a.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.b.a_2;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.BaseCard;
import com.qihoo.batterysaverplus.ui.main.card.LevelCard;

public class LevelCardViewHolder extends BaseCardViewHolder {

    private ImageView iconView;
    private LocaleTextView labelView;

    public LevelCardViewHolder(View view) {
        super(view);

        iconView = (ImageView) view.findViewById(R.id.d7);
        labelView = (LocaleTextView) view.findViewById(R.id.rq);
    }

    // ---------- PUBLIC FUNCTION ----------
    @Override
    public void bindCard(BaseCard data) {
        super.bindCard(data);

        // Casting null is allowed, so a null card passes the cast and the null check skips
        // binding; a card of another type throws ClassCastException.
        LevelCard card = (LevelCard) data;
        if (card != null) {
            // Called with 1.0f on every bind before the switch, so that the 0.5f used by level 1
            // does not stay on a holder that RecyclerView reuses for another level.
            a_2.a(iconView, 1.0f);

            LocaleManager manager = LocaleManager.getInstance();
            switch (card.level) {
                case 1:
                    a_2.a(iconView, 0.5f);

                    iconView.setImageResource(R.mipmap.c3);
                    labelView.setLocalText(R.string.es);
                    break;

                case 2:
                    iconView.setImageResource(R.mipmap.c4);
                    labelView.setLocalText(manager.getString(R.string.et, card.value));
                    break;

                case 3:
                    iconView.setImageResource(R.mipmap.c5);
                    labelView.setLocalText(manager.getString(R.string.eu, card.value));
                    break;

                case 4:
                    iconView.setImageResource(R.mipmap.c6);
                    labelView.setLocalText(manager.getString(R.string.ev, card.value));
                    break;

                case 5:
                    iconView.setImageResource(R.mipmap.c7);
                    labelView.setLocalText(R.string.ew);
                    break;

                case 6:
                    iconView.setImageResource(R.mipmap.c3);
                    labelView.setLocalText(R.string.ex);
                    break;

                // Levels outside 1 to 6 change nothing, leaving the icon and label from the
                // previous card.
                default:
                    break;
            }
        }
    }
}
