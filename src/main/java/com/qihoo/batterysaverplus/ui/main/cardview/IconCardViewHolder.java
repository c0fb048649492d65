/*
 * Binds an AppListCard into a row with a round icon, a title, a description, an optional operation
 * label and a strip of app-icon slots. bindCard first hides every slot. It then walks the slots in
 * order and shows slot i with the icon of the package at index i. Names beyond the number of slots
 * are never shown, and slots beyond the list stay hidden. The private setters skip null text and
 * hide the icon or the label when their value is missing.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.AppListCard;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;

public class IconCardViewHolder extends CardViewHolder {


    protected final CircleImageView icon;
    protected final LocaleTextView title;
    protected final LocaleTextView description;
    protected final LocaleTextView operation;
    protected final ViewGroup appContent;

    public IconCardViewHolder(View itemView) {
        super(itemView);
        icon = (CircleImageView) itemView.findViewById(R.id.image);
        title = (LocaleTextView) itemView.findViewById(R.id.title);
        description = (LocaleTextView) itemView.findViewById(R.id.description);
        operation = (LocaleTextView) itemView.findViewById(R.id.operation);
        appContent = (ViewGroup) itemView.findViewById(R.id.app_content_view);
    }


    @Override
    public void bindCard(Card card) {
        super.bindCard(card);
        if (card != null) {
            AppListCard apc = (AppListCard) card;
            setIconResource(apc.iconId);
            setIconBorder(apc.iconBgColorId);
            setTitle(apc.title);
            setDescription(apc.description);
            setOperation(apc.operation);
            // Hiding every slot first means a recycled row never shows icons from an earlier
            // card's package list.
            for (int i = 0; i < appContent.getChildCount(); i++) {
                appContent.getChildAt(i).setVisibility(View.GONE);
            }
            if (apc.packageNames != null && !apc.packageNames.isEmpty()) {
                int size = appContent.getChildCount();
                RemoteIconView runningAppView;
                // The loop counts slots, not names. When the list is shorter, get(i) throws
                // IndexOutOfBoundsException for the extra slots, which is caught below, so those
                // slots stay hidden.
                for (int i = 0; i < size; i++) {
                    runningAppView = (RemoteIconView) appContent.getChildAt(i);
                    // The try wraps each slot on its own, so an out-of-range index or a failure
                    // while loading one icon still lets the later slots be tried.
                    try {
                        String packageName = apc.packageNames.get(i);
                        // ignore package name invalid situation.
                        if (runningAppView != null && !TextUtils.isEmpty(packageName)) {
                            runningAppView.setVisibility(View.VISIBLE);
                            runningAppView.loadPackageIcon(packageName, R.mipmap.app_icon);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * A positive id sets the image. Zero or a negative id hides the icon instead.
     */
    private void setIconResource(int resId) {
        if (resId > 0) {
            icon.setImageResource(resId);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    private void setIconBorder(int borderColor) {
        // ImageView applies this opaque white filter in SRC_ATOP mode, which tints the drawn image
        // white on every bind.
        icon.setColorFilter(0xffffffff);
        // The value is a colour resource id. Zero or less leaves the border as it was.
        if (borderColor > 0) {
            icon.setBorderColorResource(borderColor);
        }
    }

    private void setTitle(Object value) {
        if (value == null) {
            return;
        } else if (value instanceof SpannableString) {
            title.setText((SpannableString) value);
        } else if (value instanceof Spanned) {
            title.setText((Spanned) value);
        } else {
            title.setText(Html.fromHtml((String) value));
        }
    }

    private void setDescription(Object value) {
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

    /**
     * A null or empty operation hides the label; otherwise it is made visible. The label's
     * visibility therefore always matches the current card.
     */
    private void setOperation(String value) {
        if (!TextUtils.isEmpty(value)) {
            operation.setVisibility(View.VISIBLE);
            operation.setLocalText(value);
        } else {
            operation.setVisibility(View.GONE);
        }
    }
}
