/*
 * Binds a single info card into a circular icon, a title, a description and an operation label,
 * hiding each text view whose value is missing. Because the holder is reused across cards, the
 * text views are reset on every bind. The icon changes only when the card supplies a positive
 * resource id.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.InfoCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;

public class InfoCardViewHolder extends BaseCardViewHolder {
    protected final CircleImageView iconView;
    protected final LocaleTextView titleView;
    protected final LocaleTextView descriptionView;
    protected final LocaleTextView operationView;


    public InfoCardViewHolder(View itemView) {
        super(itemView);
        iconView = (CircleImageView) itemView.findViewById(R.id.image);
        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
        descriptionView = (LocaleTextView) itemView.findViewById(R.id.description);
        operationView = (LocaleTextView) itemView.findViewById(R.id.operation);

    }

    @Override
    public void bind(Card object) {
        if (object == null) {
            return;
        }
        InfoCard c = (InfoCard) object;

        // The switch has only a default branch, so every card type is bound the same way.
        switch (c.type) {
            default:
                setIcon(c.iconId);
                setIconBgColor(c.iconBgColorId);

                setTitle(c.title);
                setDescription(c.description);
                setOperation(c.operation);
        }
    }

    /**
     * Null hides the title. A spanned title keeps its styling, a String is parsed as HTML, and any
     * other type throws ClassCastException. The description setter below follows the same rules.
     */
    private void setTitle(Object title) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            if (title instanceof SpannableString) {
                titleView.setText((SpannableString) title);
            } else if (title instanceof Spanned) {
                titleView.setText((Spanned) title);
            } else {
                titleView.setText(Html.fromHtml((String) title));
            }
        }
    }

    private void setDescription(Object desc) {
        if (desc == null) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            if (desc instanceof SpannableString) {
                descriptionView.setText((SpannableString) desc);
            } else if (desc instanceof Spanned) {
                descriptionView.setText((Spanned) desc);
            } else {
                descriptionView.setText(Html.fromHtml((String) desc));
            }
        }
    }

    private void setIcon(int iconId) {
        // An id of zero or below leaves the icon from the previous bind in place.
        if (iconId > 0) {
            iconView.setImageResource(iconId);
        }
    }

    /**
     * 设置color 滤镜/背景 圈圈颜色
     */
    private void setIconBgColor(int iconBgColorId) {
        // The opaque white filter is applied on every bind, whether or not a border color is
        // given, so the icon's drawn pixels are tinted white.
        iconView.setColorFilter(0xFFFFFFFF);
        if (iconBgColorId > 0) {
            iconView.setBorderColorResource(iconBgColorId);
        }
    }

    private void setOperation(String operation) {
        // Null and empty strings both hide the label.
        if (!TextUtils.isEmpty(operation)) {
            operationView.setVisibility(View.VISIBLE);
            operationView.setLocalText(operation);
        } else {
            operationView.setVisibility(View.GONE);
        }
    }
}
