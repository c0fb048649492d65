/*
 * Binds an app-icons card into a fixed row of icon slots that already exist in the layout, filling
 * them from the card's package names. Only AppIconsCard instances are bound; null or any other
 * card leaves the views as they were.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.main.card.AppIconsCard;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;

public class AppIconsCardViewHolder extends BaseCardViewHolder {
    private LocaleTextView titleView;

    private ViewGroup iconsView;

    public AppIconsCardViewHolder(View itemView) {
        super(itemView);
        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
        iconsView = (ViewGroup) itemView.findViewById(R.id.icons_view);
    }
    @Override
    public void bind(Card object) {
        if(object == null || !(object instanceof AppIconsCard)) {
            return;
        }
        AppIconsCard c = (AppIconsCard) object;
        titleView.setLocalText(c.title);

        // Caps the icons at five. With 7 package names only the first 5 are used; with 3 names,
        // slots 0 to 2 get icons.
        int maxIconCount = c.packageNames.size() > 5 ? 5 : c.packageNames.size();
        for(int i = 0; i < iconsView.getChildCount(); i++) {
            // Slots at or past the cap get a null package, so they fall into the hide branch. For
            // example, with 3 names and 5 slots, slots 3 and 4 are hidden.
            String pkg = i < maxIconCount ? c.packageNames.get(i) : null;
            RemoteImageView iconView = (RemoteImageView) iconsView.getChildAt(i);
            // Missing slots are skipped. Slots beyond the count and slots with empty package names
            // are hidden.
            if(iconView != null && !TextUtils.isEmpty(pkg)) {
                iconView.setImagePackageName(pkg, R.mipmap.app_icon_default);
                iconView.setVisibility(View.VISIBLE);
            } else if(iconView != null) {
                iconView.setVisibility(View.GONE);
            }
        }
    }
}
