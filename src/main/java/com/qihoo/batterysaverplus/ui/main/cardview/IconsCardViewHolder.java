/*
 * Shows a stopped-apps card as a summary line plus a row of up to five app icons, each loaded by
 * package name. The icon slots are the existing children of the icons container. bindCard hides
 * all of them first and then reveals one slot per package name, so a recycled holder never keeps
 * icons from a previous card.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.StoppedAppCard;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;

public class IconsCardViewHolder  extends CardViewHolder {

    private LocaleTextView titleView;
    private ViewGroup iconsContainer;

    public IconsCardViewHolder(View itemView) {
        super(itemView);

        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
        iconsContainer = (ViewGroup) itemView.findViewById(R.id.icons_view);
    }

    @Override
    public void bindCard(Card card) {
        if (card != null && card instanceof StoppedAppCard){
            StoppedAppCard iconsCard = (StoppedAppCard) card;
            titleView.setLocalText(iconsCard.summary);
            // Hiding every slot first covers lists shorter than the slot count: with 2 names,
            // slots 3 and up stay hidden.
            for (int i = 0; i < iconsContainer.getChildCount(); i++) {
                iconsContainer.getChildAt(i).setVisibility(View.GONE);
            }

            // at most five icons are shown
            int maxLength = iconsCard.appNames.size() <= 5 ? iconsCard.appNames.size() : 5;
            for (int i = 0; i < maxLength; i++) {
                String packageName = iconsCard.appNames.get(i);
                RemoteIconView imageView = (RemoteIconView) iconsContainer.getChildAt(i);
                // Slots must be RemoteIconView children. A missing slot or an empty package name
                // leaves that slot hidden.
                if (imageView != null && !TextUtils.isEmpty(packageName)) {
                    imageView.loadPackageIcon(packageName, R.mipmap.app_icon_default);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
