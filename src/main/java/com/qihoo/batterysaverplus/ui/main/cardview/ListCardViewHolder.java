/*
 * Fills a list-style card whose rows live in a LinearLayout, choosing the row binding by the
 * card's concrete type: remaining-time, power-rank, optimized-list or switch-detection. bindCard
 * first delegates to the base class, then sets the title and walks the card's item list.
 * Power-rank rows are inflated fresh on each bind. The other three kinds reuse rows already in the
 * container, so those cards show no more items than the layout provides. Switch rows also attach a
 * listener that writes the toggled state back to the item and to device settings through
 * PowerSettingsController.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldabex.widget.Switch;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.powermanager.core.PowerSettingsController;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardData;
import com.qihoo.batterysaverplus.ui.main.card.OptimizedListCard;
import com.qihoo.batterysaverplus.ui.main.card.PowerRankCard;
import com.qihoo.batterysaverplus.ui.main.card.RemainingTimeCard;
import com.qihoo.batterysaverplus.ui.main.card.SwitchDetectionListCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.util.List;

public class ListCardViewHolder extends CardViewHolder {

    private LocaleTextView titleView;
    private LocaleTextView descriptionView;

    private LinearLayout listContainer;

    public ListCardViewHolder(View itemView) {
        super(itemView);

        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
        descriptionView = (LocaleTextView) itemView.findViewById(R.id.des);
        listContainer = (LinearLayout) itemView.findViewById(R.id.list);
    }

    @Override
    public void bindCard(Card card) {
        // The base class binding runs before any view here is touched.
        super.bindCard(card);

        if (card != null) {
            // Every non-null card is assumed to be CardData. The type checks below only pick the
            // row binding, so a CardData of none of these types gets only its title set.
            CardData cardData = (CardData) card;

            setTitle(cardData.title);

            if (card instanceof RemainingTimeCard) {
                RemainingTimeCard remainingTimeCard = (RemainingTimeCard) card;
                List<RemainingTimeCard.RemainingTimeItem> allItems = remainingTimeCard.items;
                if (allItems != null) {
                    // Rows are removed from the end until the container has no more rows than
                    // items. No rows are added, so items past the existing child count find a null
                    // row and are skipped. Example: with 4 rows and 3 items, row 4 is removed and
                    // rows 1 to 3 are bound.
                    while (listContainer.getChildCount() > allItems.size()) {
                        listContainer.removeViewAt(listContainer.getChildCount() - 1);
                    }

                    for (int i = 0; i < allItems.size(); i++) {
                        RemainingTimeCard.RemainingTimeItem item = allItems.get(i);
                        View listItem = listContainer.getChildAt(i);
                        if (item != null && listItem != null) {
                            listItem.setVisibility(View.VISIBLE);
                            ((LocaleTextView)listItem.findViewById(R.id.title)).setLocalText(item.label);
                            CircleImageView imageView = (CircleImageView) listItem.findViewById(R.id.image);
                            imageView.setBorderColor(item.minutes);
                            imageView.setImageResource(item.level);
                            ((LocaleTextView)listItem.findViewById(R.id.time)).setLocalText(item.summary);
                            // Only the last item's divider is hidden, so the list ends without a
                            // separator line.
                            if (i == allItems.size() - 1){
                                listItem.findViewById(R.id.line).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if (card instanceof PowerRankCard) {
                PowerRankCard powerRankCard = (PowerRankCard) card;
                List<PowerRankCard.PowerRankItem> allItems = powerRankCard.items;
                if (allItems != null) {
                    // Power-rank rows are rebuilt from scratch, so the row count matches the
                    // number of non-null items.
                    listContainer.removeAllViews();
                    for (PowerRankCard.PowerRankItem item : allItems) {
                        if (item != null) {
                            View listItem = LayoutInflater.from(appContext).inflate(
                                    R.layout.list_card_item_app, listContainer, false);
                            // Each inflated row gets a fixed height of 56 dp, converted to pixels
                            // for the current screen density. This replaces the layout params set
                            // during inflation.
                            listItem.setLayoutParams(
                                    new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            DensityUtil.dipToPx(appContext, 56.0F)));

                            // After the row is added, the item's label is used as the package name
                            // for its icon, its value as the title and its unit as the percent
                            // text.
                            listContainer.addView(listItem);

                            ((LocaleTextView)listItem.findViewById(R.id.title)).setLocalText(item.value);
                            ((RemoteIconView) listItem.findViewById(R.id.image)).loadPackageIcon(item.label, R.mipmap.app_icon_default);
                            ((LocaleTextView)listItem.findViewById(R.id.percent)).setLocalText(item.unit);
                        }
                    }
                    // The divider check runs after the loop on the last child rather than on the
                    // last item, so null items in the list do not leave a trailing divider.
                    if (listContainer.getChildCount() > 0){
                        View v = listContainer.getChildAt(listContainer.getChildCount() - 1);
                        v.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                }
            } else if (card instanceof OptimizedListCard) {
                OptimizedListCard powerRankCard = (OptimizedListCard) card;
                List<OptimizedListCard.OptimizedItem> allItems = powerRankCard.items;
                if (allItems != null) {
                    // Optimized rows are reused by position without trimming or hiding, so rows
                    // beyond the item count keep their earlier visibility and content.
                    for (int i = 0; i < allItems.size(); i++) {
                        OptimizedListCard.OptimizedItem item = allItems.get(i);
                        View listItem = listContainer.getChildAt(i);
                        if (item != null && listItem != null) {
                            listItem.setVisibility(View.VISIBLE);
                            ((LocaleTextView)listItem.findViewById(R.id.title)).setLocalText(item.name);
                            ImageView imageView = (ImageView) listItem.findViewById(R.id.image);
                            // The item's type field is used directly as the image resource id.
                            imageView.setImageResource(item.type);
                        }
                    }
                }
            } else if (card instanceof SwitchDetectionListCard) {
                SwitchDetectionListCard switchDetectionListCard = (SwitchDetectionListCard) card;
                // The description is cast to String. A null or empty one leaves the description
                // view as it already was.
                String cardDescription = (String) switchDetectionListCard.description;
                if(!TextUtils.isEmpty(cardDescription)) {
                    descriptionView.setLocalText(cardDescription);
                    descriptionView.setVisibility(View.VISIBLE);
                }
                List<SwitchDetectionListCard.SwitchItem> allItems = switchDetectionListCard.items;
                if (allItems != null) {
                    for (int i = 0; i < allItems.size(); i++) {
                        final SwitchDetectionListCard.SwitchItem item = allItems.get(i);
                        View listItem = listContainer.getChildAt(i);
                        if (item != null && listItem != null) {
                            listItem.setVisibility(View.VISIBLE);
                            ((LocaleTextView) listItem.findViewById(R.id.title)).setLocalText(item.title);

                            CircleImageView imageView = (CircleImageView) listItem.findViewById(R.id.image);
                            imageView.setImageResource(item.iconResId);
                            imageView.setBorderColor(appContext.getResources().getColor(item.iconBgColor));

                            Switch switcher = (Switch) listItem.findViewById(R.id.preference_child_switcher);
                            switcher.setTrackDrawable(appContext.getResources().getDrawable(R.mipmap.icon_switch_green_on_to_off_normal1));
                            switcher.setThumbDrawable(appContext.getResources().getDrawable(R.drawable.switch_green_inner));
                            // The old listener is removed before setChecked. Otherwise, restoring
                            // the stored state on a reused row would fire the previous item's
                            // listener and change device settings.
                            switcher.setOnCheckedChangeListener(null);
                            switcher.setChecked(item.checked);
                            switcher.setClickable(true);
                            switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    // The new state is saved on the item so that a later rebind
                                    // shows it. Each branch then reports stat 16202 with a
                                    // different second value.
                                    item.checked = isChecked;
                                    PowerSettingsController settingsController = new PowerSettingsController(appContext);
                                    switch (item.type) {
                                        case VIBRATE:
                                            // A checked switch turns the setting off: checking the
                                            // vibrate row calls setVibrateEnabled(false).
                                            settingsController.setVibrateEnabled(!isChecked);
                                            StatsReporter.report(16202, 1L);
                                            break;
                                        case BLUE_TOOTH:
                                            settingsController.setBluetoothEnabled(!isChecked);
                                            StatsReporter.report(16202, 0L);
                                            break;
                                        case AUTO_SYNC:
                                            settingsController.setAutoSyncEnabled(!isChecked);
                                            StatsReporter.report(16202, 2L);
                                            break;
                                        case GPS:
                                            // GPS is not set directly. resetPowerState runs only
                                            // when the current GPS state differs from the switch
                                            // state, for example GPS on and the switch unchecked.
                                            boolean gpsEnable = settingsController.isGpsEnabled();
                                            if(gpsEnable != isChecked) {
                                                settingsController.resetPowerState();
                                            }
                                            StatsReporter.report(16202, 3L);
                                            break;
                                        case TOUCH_VIBRATE:
                                            settingsController.setTouchVibrateEnabled(!isChecked);
                                            StatsReporter.report(16202, 4L);
                                            break;
                                    }

                                }
                            });

                            // The divider is hidden on the last item or the last available row,
                            // whichever comes first, and shown otherwise, because a reused row may
                            // have had it hidden on an earlier bind. Example: with 5 items and 3
                            // rows, it is hidden on row 3.
                            if (i == allItems.size() - 1 || i == listContainer.getChildCount() - 1){
                                listItem.findViewById(R.id.line).setVisibility(View.GONE);
                            } else {
                                listItem.findViewById(R.id.line).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Unlike the title setter in ActionCardViewHolder, a null title leaves the previous text in
     * place rather than hiding the view. Non-Spanned values must be Strings, since they are cast
     * and parsed as HTML.
     */
    public void setTitle(Object title) {
        if (title == null) {
            return;
        }

        if (title instanceof SpannableString) {
            titleView.setText((SpannableString) title);
        } else if (title instanceof Spanned) {
            titleView.setText((Spanned) title);
        } else {
            titleView.setText(Html.fromHtml((String) title));
        }
    }
}
