/*
 * Binds a generic action card's data into an icon, a title, a description and an operation label,
 * all looked up once in the constructor. bindCard casts the card to CardData and passes each field
 * to a private setter. The icon and its border keep their previous look when the resource id is
 * not positive. The title, description and operation rows are hidden when their value is absent,
 * so a recycled row does not show stale text.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardData;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;

public class ActionCardViewHolder extends CardViewHolder {
    protected final CircleImageView iconView;
    protected final LocaleTextView titleView;
    protected final LocaleTextView descriptionView;
    protected final LocaleTextView operationView;

    public ActionCardViewHolder(View itemView) {
        super(itemView);

        iconView = (CircleImageView) itemView.findViewById(R.id.image);
        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
        descriptionView = (LocaleTextView) itemView.findViewById(R.id.description);
        operationView = (LocaleTextView) itemView.findViewById(R.id.operation);
    }

    @Override
    public void bindCard(Card card) {
        if (card != null) {
            // Any non-null card must be a CardData, or the cast throws ClassCastException. The
            // switch has only a default branch, so every card type is bound the same way.
            final CardData cardData = (CardData) card;

            switch (cardData.type) {
                default:
                    setIcon(cardData.iconId);
                    setIconBackground(cardData.iconBgColorId);
                    setTitle(cardData.title);
                    setDescription(cardData.description);
                    setOperation(cardData.operation);
                    break;
            }
        }
    }

    private void setIcon(int iconResId) {
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
        }
    }

    private void setIconBackground(int bgColorId) {
        // The white color filter is applied on every bind, even when no border color id is given.
        iconView.setColorFilter(Color.WHITE);
        if (bgColorId > 0) {
            iconView.setBorderColorResource(bgColorId);
        }
    }

    private void setTitle(Object title) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        // A SpannableString or other Spanned is shown with its styling unchanged. Anything else
        // must be a String, which is parsed as HTML so that markup in the text renders.
        if (title instanceof SpannableString) {
            titleView.setText((SpannableString) title);
        } else if (title instanceof Spanned) {
            titleView.setText((Spanned) title);
        } else {
            titleView.setText(Html.fromHtml((String) title));
        }
    }

    private void setDescription(Object description) {
        if (description == null) {
            descriptionView.setVisibility(View.GONE);
            return;
        }
        descriptionView.setVisibility(View.VISIBLE);
        if (description instanceof SpannableString) {
            descriptionView.setText((SpannableString) description);
        } else if (description instanceof Spanned) {
            descriptionView.setText((Spanned) description);
        } else {
            descriptionView.setText(Html.fromHtml((String) description));
        }
    }

    private void setOperation(String operation) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the label.
        if(!TextUtils.isEmpty(operation)) {
            operationView.setVisibility(View.VISIBLE);
            operationView.setLocalText(operation);
        } else {
            operationView.setVisibility(View.GONE);
        }
    }
}
