/*
 * Shows a condition card with two bordered icons, a count, a description, an operation button and
 * an optional time. The constructor looks up every child view once, and bindCard casts the card to
 * ConditionCard and hands its texts to setDescription and setOperation, which accept either styled
 * text or an HTML string. Whether the card belongs to the user drives both the time row and the
 * operation backgrounds.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.BaseCard;
import com.qihoo.batterysaverplus.ui.main.card.ConditionCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;

public class ConditionCardViewHolder extends BaseCardViewHolder {

    public CircleImageView iconView1;
    public CircleImageView iconView2;
    public LocaleTextView descriptionView;
    public LocaleTextView operationView;
    public View operationBackgroundView;
    public LocaleTextView countView;
    public LocaleTextView timeView;
    public ImageView badgeView;

    public ConditionCardViewHolder(View view) {
        super(view);

        iconView1 = (CircleImageView) view.findViewById(R.id.hx);
        iconView2 = (CircleImageView) view.findViewById(R.id.i0);
        descriptionView = (LocaleTextView) view.findViewById(R.id.fz);
        operationView = (LocaleTextView) view.findViewById(R.id.ks);
        operationBackgroundView = view.findViewById(R.id.iw);
        countView = (LocaleTextView) view.findViewById(R.id.ip);
        timeView = (LocaleTextView) view.findViewById(R.id.ir);
        badgeView = (ImageView) view.findViewById(R.id.kr);
    }

    // ---------- PUBLIC FUNCTION ----------
    @Override
    public void bindCard(BaseCard data) {
        super.bindCard(data);
        if (data != null) {
            // Any card other than a ConditionCard throws ClassCastException here, so this holder
            // must only be paired with that card type.
            ConditionCard card = (ConditionCard) data;

            // Without a task nothing is rebound, so a recycled holder keeps the views from its
            // previous card.
            if (card.task != null) {
                iconView1.setImageResource(card.iconSrcId1);
                // The border color comes from a color resource id on the card, resolved through
                // the application context.
                iconView1.setBorderColor(context.getResources().getColor(card.iconBgId1));

                iconView2.setImageResource(card.iconSrcId2);
                iconView2.setBorderColor(context.getResources().getColor(card.iconBgId2));

                // The count gets a literal k suffix, so a count of 12 displays as 12k.
                countView.setLocalText(card.count + "k");
                setDescription(card.description);
                setOperation(card.operation, card.isMyTask);

                if (card.isMyTask) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setLocalText(card.time);
                }
                else {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }

    // ----------- TOOL FUNCTION -----------
    public void setDescription(Object content) {
        if (content != null) {
            if (content instanceof SpannableString) {
                descriptionView.setText((SpannableString)content);
            }
            else if (content instanceof Spanned) {
                descriptionView.setText((Spanned)content);
            }
            else {
                descriptionView.setText(Html.fromHtml((String)content));
            }
        }
    }

    /**
     * Same content rules as setDescription, but plain strings are upper-cased before HTML parsing;
     * the two backgrounds are only switched when content is non-null, so a null operation keeps
     * the backgrounds from the last bind.
     */
    public void setOperation(Object content, boolean isMyTask) {
        if (content != null) {
            if (content instanceof SpannableString) {
                operationView.setText((SpannableString)content);
            }
            else if (content instanceof Spanned) {
                operationView.setText((Spanned)content);
            }
            else {
                operationView.setText(Html.fromHtml(((String) content).toUpperCase()));
            }

            if (isMyTask) {
                operationView.setBackgroundResource(R.drawable.be);
                operationBackgroundView.setBackgroundResource(R.mipmap.a1);
            }
            else {
                operationView.setBackgroundResource(R.drawable.bd);
                operationBackgroundView.setBackgroundResource(R.mipmap.a0);
            }
        }
    }
}
