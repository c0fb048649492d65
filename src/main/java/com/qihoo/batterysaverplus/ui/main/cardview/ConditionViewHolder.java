/*
 * Binds a ConditionCard into a row with two bordered icons, a description, an operation label with
 * a shadow view, a user count, and an extra line shown only for the user's own tasks. bindCard
 * changes nothing unless the card has a task. It passes the text to setDescription and
 * setOperation, which show styled text as it is and parse plain strings as HTML. setOperation also
 * colours the label and its shadow green or blue according to the isMyTask flag.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.ConditionCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;

/**
 * A view holder class for binding data for Listitem
 */
public class ConditionViewHolder extends CardViewHolder {

    public CircleImageView icon1;
    public CircleImageView icon2;
    public LocaleTextView description;
    public LocaleTextView operation;
    public View customButtonShadow;
    public LocaleTextView userCount;
    public LocaleTextView extended;
    public ImageView userCountIcon;

    public ConditionViewHolder(View itemView) {
        super(itemView);
        icon1 = (CircleImageView) itemView.findViewById(R.id.image1);
        icon2 = (CircleImageView) itemView.findViewById(R.id.image2);
        description = (LocaleTextView) itemView.findViewById(R.id.description);
        operation = (LocaleTextView) itemView.findViewById(R.id.operation);
        customButtonShadow = itemView.findViewById(R.id.custom_button_shadow);
        userCount = (LocaleTextView) itemView.findViewById(R.id.user_count);
        extended = (LocaleTextView) itemView.findViewById(R.id.extended);
        userCountIcon = (ImageView) itemView.findViewById(R.id.user_count_icon);
    }

    @Override
    public void bindCard(Card card) {
        super.bindCard(card);
        if (card != null) {
            ConditionCard crd = (ConditionCard) card;
            // When crd.task is null no view is touched, so a recycled row keeps the content of its
            // previous card.
            if (crd.task != null) {
                icon1.setImageResource(crd.iconSrcId1);
                // The icon background ids are colour resource ids, resolved through the
                // application context on every bind.
                icon1.setBorderColor(appContext.getResources().getColor(crd.iconBgId1));
                icon2.setImageResource(crd.iconSrcId2);
                icon2.setBorderColor(appContext.getResources().getColor(crd.iconBgId2));
                // The count gets a "k" suffix without being divided, so a count of 3 reads "3k".
                userCount.setLocalText(crd.count + "k");
                setDescription(crd.description);
                setOperation(crd.operation, crd.isMyTask);
                // The extended line is hidden again for other tasks, so a recycled row does not
                // keep showing an earlier card's time.
                if (crd.isMyTask) {
                    extended.setVisibility(View.VISIBLE);
                    extended.setLocalText(crd.time);
                } else {
                    extended.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * SpannableString and Spanned values are set as they are, keeping their spans. Any other value
     * is cast to String and parsed as HTML, so a value that is neither throws ClassCastException.
     * A null value leaves the previous text in place.
     */
    public void setDescription(Object value) {
        if (value == null) {
            return;
        } else if (value instanceof SpannableString) {
            description.setText((SpannableString) value);
        } else if (value instanceof Spanned) {
            description.setText((Spanned) value);
        } else {
            description.setText(Html.fromHtml((String) value));
        }
    }

    public void setOperation(Object value, boolean isMy) {
        if (value == null) {
            return;
        } else if (value instanceof SpannableString) {
            operation.setText((SpannableString) value);
        } else if (value instanceof Spanned) {
            operation.setText((Spanned) value);
        } else {
            // Only plain strings are upper-cased, and this happens before HTML parsing. Spanned
            // values keep their original case.
            operation.setText(Html.fromHtml(((String) value).toUpperCase()));
        }
        // This colour choice is reached only for a non-null value, because a null value returns
        // early above.
        if (isMy) {
            operation.setBackgroundResource(R.drawable.text_view_border_green);
            customButtonShadow.setBackgroundResource(R.mipmap.bg_button_shadow_green);
        } else {
            operation.setBackgroundResource(R.drawable.text_view_border_blue);
            customButtonShadow.setBackgroundResource(R.mipmap.bg_button_shadow_blue);
        }
    }
}
