/*
 * Shows a text card as a title, a value and an action line. The constructor hides one label for
 * good, and bindCard fills the other views from a TextCard, choosing the action label and value by
 * whether actionValue is empty.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.BaseCard;
import com.qihoo.batterysaverplus.ui.main.card.TextCard;

public class StatusCardViewHolder extends BaseCardViewHolder {

    private LocaleTextView hiddenLabel;
    private LocaleTextView titleView;
    private LocaleTextView valueView;
    private LocaleTextView actionLabelView;
    private LocaleTextView actionValueView;

    public StatusCardViewHolder(View view) {
        super(view);

        hiddenLabel = (LocaleTextView) view.findViewById(R.id.hw);
        titleView = (LocaleTextView) view.findViewById(R.id.hz);
        valueView = (LocaleTextView) view.findViewById(R.id.i1);
        actionLabelView = (LocaleTextView) view.findViewById(R.id.i3);
        actionValueView = (LocaleTextView) view.findViewById(R.id.i4);

        // Hidden once here and never shown again by this holder.
        hiddenLabel.setVisibility(View.GONE);
    }

    // ---------- PUBLIC FUNCTION ----------
    @Override
    public void bindCard(BaseCard data) {
        super.bindCard(data);

        // A null card passes the cast and skips binding; other card types throw
        // ClassCastException.
        TextCard card = (TextCard) data;
        if (card != null) {

            titleView.setLocalText(card.title);
            valueView.setLocalText(card.value);

            // A non-empty actionValue is shown under label f0; when it is null or empty the label
            // switches to r6 and altActionValue is shown instead.
            if (!TextUtils.isEmpty(card.actionValue)) {
                actionLabelView.setLocalText(LocaleManager.getInstance().getString(R.string.f0));
                actionValueView.setLocalText(card.actionValue);
            }
            else {
                actionLabelView.setLocalText(LocaleManager.getInstance().getString(R.string.r6));
                actionValueView.setLocalText(card.altActionValue);
            }

            // The title color is set on every bind, so a reused holder never keeps a color from an
            // earlier card.
            if (card.highlighted) {
                titleView.setTextColor(context.getResources().getColor(R.color.d7));
            }
            else {
                titleView.setTextColor(context.getResources().getColor(R.color.d7));
            }
        }
    }
}
