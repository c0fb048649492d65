/*
 * Binds action cards into a shared layout made of a title, an optional description and a
 * LinearLayout of rows. bindCard sets the title through setTitle, then branches on the card
 * subtype. Three subtypes write into rows that already exist in the container, matched by index,
 * while the remote image list rebuilds its rows by inflating one per item. In the switch list,
 * each toggle writes back into its item and changes a device power setting through
 * PowerControlWrapper or PowerSettingsController. Because of this, the old listener is cleared
 * before the saved state is restored on a rebind.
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
import com.qihoo.batterysaverplus.powermanager.core.PowerControlWrapper;
import com.qihoo.batterysaverplus.powermanager.core.PowerSettingsController;
import com.qihoo.batterysaverplus.ui.main.card.ActionCard;
import com.qihoo.batterysaverplus.ui.main.card.BaseCard;
import com.qihoo.batterysaverplus.ui.main.card.ColorIconListCard;
import com.qihoo.batterysaverplus.ui.main.card.IconTextListCard;
import com.qihoo.batterysaverplus.ui.main.card.RemoteImageListCard;
import com.qihoo.batterysaverplus.ui.main.card.SwitchDetectionListCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.util.List;

/**
 * 多项的card view
 *
 */
public class MultiCardViewHolder extends BaseCardViewHolder {
    private LocaleTextView titleView;
    private LocaleTextView descriptionView;
    private LinearLayout itemContainer;
    
    public MultiCardViewHolder(View itemView) {
        super(itemView);
        titleView = (LocaleTextView) itemView.findViewById(R.id.rq);
        descriptionView = (LocaleTextView) itemView.findViewById(R.id.hu);
        itemContainer = (LinearLayout) itemView.findViewById(R.id.hv);
    }

    @Override
    public void bindCard(BaseCard basecard) {
        super.bindCard(basecard);
        if (basecard != null) {
            // Every non-null card passed here must be an ActionCard, or this cast throws
            // ClassCastException; the subtype checks below pick one of four fillings, and a card
            // of none of those types only gets its title.
            ActionCard card = (ActionCard)basecard;
            setTitle(card.title);
            if (card instanceof ColorIconListCard) {
                ColorIconListCard cicCard = (ColorIconListCard)card;
                List<ColorIconListCard.BatteryTimeItem> items = cicCard.items;
                if (items != null) {
                    // Rows are reused by index from the container's existing children, so an item
                    // whose index is past the last child is skipped, and rows with no matching
                    // item keep their old content.
                    for (int i = 0; i < items.size(); i++) {
                        ColorIconListCard.BatteryTimeItem item = items.get(i);
                        View child = itemContainer.getChildAt(i);
                        if (item != null && child != null) {
                            LocaleTextView labelView = (LocaleTextView)child.findViewById(R.id.rq);
                            labelView.setLocalText(item.label);
                            CircleImageView iconView = (CircleImageView)child.findViewById(R.id.d7);
                            iconView.setBorderColor(item.color);
                            iconView.setImageResource(item.iconId);
                            LocaleTextView timeView = (LocaleTextView)child.findViewById(R.id.kt);
                            timeView.setLocalText(item.time);
                        }
                    }
                }
            } else if (card instanceof RemoteImageListCard) {
                RemoteImageListCard rilCard = (RemoteImageListCard)card;
                List<RemoteImageListCard.PowerUsageItem> items = rilCard.items;
                if (items != null) {
                    // Unlike the other branches, this one discards all rows and inflates one per
                    // non-null item on each bind, so the row count always matches the non-null
                    // items in the list.
                    itemContainer.removeAllViews();
                    for (RemoteImageListCard.PowerUsageItem item : items) {
                        if (item != null) {
                            View child = LayoutInflater.from(context).inflate(R.layout.co, itemContainer, false);
                            // Each row is forced to full width and 56 dp high, converted to pixels
                            // for the screen density.
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 56.0F));
                            child.setLayoutParams(params);
                            itemContainer.addView(child);
                            
                            LocaleTextView labelView = (LocaleTextView)child.findViewById(R.id.rq);
                            labelView.setLocalText(item.label);
                            RemoteImageView iconView = (RemoteImageView)child.findViewById(R.id.d7);
                            iconView.loadImage(item.url, R.mipmap.l);
                            LocaleTextView valueView = (LocaleTextView)child.findViewById(R.id.n7);
                            valueView.setLocalText(item.value);
                        }
                    }
                    // After the loop, the last row has its rp view hidden; with an empty list
                    // there are no rows, and this check skips the step.
                    if (itemContainer.getChildCount() > 0) {
                        itemContainer.getChildAt(itemContainer.getChildCount() - 1).findViewById(R.id.rp).setVisibility(View.GONE);
                    }
                }
            } else if (card instanceof IconTextListCard) {
                IconTextListCard itlCard = (IconTextListCard)card;
                List<IconTextListCard.IconTextItem> items = itlCard.items;
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        IconTextListCard.IconTextItem item = items.get(i);
                        View child = itemContainer.getChildAt(i);
                        if (item != null && child != null) {
                            // This branch only ever makes rows visible for filled items; it does
                            // not hide any row.
                            child.setVisibility(View.VISIBLE);
                            LocaleTextView labelView = (LocaleTextView)child.findViewById(R.id.rq);
                            labelView.setLocalText(item.label);
                            ImageView iconView = (ImageView)child.findViewById(R.id.d7);
                            iconView.setImageResource(item.iconId);
                        }
                    }
                }
            } else if (card instanceof SwitchDetectionListCard) {
                SwitchDetectionListCard sdlCard = (SwitchDetectionListCard)card;
                String description = (String)sdlCard.description;
                // The description view is shown only for a non-empty string; an empty or null
                // description leaves the view as it was.
                if (!TextUtils.isEmpty(description)) {
                    descriptionView.setLocalText(description);
                    descriptionView.setVisibility(View.VISIBLE);
                }
                List<SwitchDetectionListCard.SwitchDetectionItem> items = sdlCard.items;
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        final SwitchDetectionListCard.SwitchDetectionItem item = items.get(i);
                        View child = itemContainer.getChildAt(i);
                        if (item != null && child != null) {
                            child.setVisibility(View.VISIBLE);
                            LocaleTextView labelView = (LocaleTextView)child.findViewById(R.id.rq);
                            labelView.setLocalText(item.label);
                            CircleImageView iconView = (CircleImageView)child.findViewById(R.id.d7);
                            iconView.setImageResource(item.iconId);
                            // colorId is a resource id resolved to a color here, unlike the
                            // ColorIconListCard branch, which passes item.color straight to
                            // setBorderColor.
                            iconView.setBorderColor(context.getResources().getColor(item.colorId));
                            final Switch switchView = (Switch)child.findViewById(R.id.jn);
                            switchView.setTrackDrawable(context.getResources().getDrawable(R.mipmap.df));
                            switchView.setThumbDrawable(context.getResources().getDrawable(R.drawable.b7));
                            // Clearing the listener first means setChecked below, which restores
                            // the saved state on a reused row, does not fire the listener left
                            // from the previous bind and change a device setting.
                            switchView.setOnCheckedChangeListener(null);
                            switchView.setChecked(item.checked);
                            switchView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView, boolean isChecked) {
                                    // Writing back into item keeps the card's model in step, so a
                                    // later bind restores the same switch position.
                                    item.checked = isChecked;
                                    PowerControlWrapper powerControlWrapper = new PowerControlWrapper(context);
                                    switch(item.type) {
                                    case BLUE_TOOTH :
                                        // For these rows a checked switch means the feature is
                                        // turned off: checking the Bluetooth row calls
                                        // setBluetoothEnabled(false), and unchecking it calls
                                        // setBluetoothEnabled(true); vibrate, auto sync and touch
                                        // vibrate follow the same inversion.
                                        powerControlWrapper.setBluetoothEnabled(!isChecked);
                                        break;
                                    case VIBRATE :
                                        new PowerSettingsController(context).setVibrateEnabled(!isChecked);
                                        break;
                                    case AUTO_SYNC :
                                        powerControlWrapper.setSyncEnabled(!isChecked);
                                        break;
                                    case GPS :
                                        // GPS is not set directly; refreshState is called only
                                        // when the current GPS state differs from isChecked, for
                                        // example GPS on and the switch turned off.
                                        if (powerControlWrapper.isGpsOn() != isChecked) {
                                            powerControlWrapper.refreshState();
                                        }
                                        break;
                                    case TOUCH_VIBRATE :
                                        new PowerSettingsController(context).setTouchVibrateEnabled(!isChecked);
                                        break;
                                    // Any other item type only updates item.checked.
                                    default:
                                        break;
                                    }
                                }
                            });
                            
                            // Only the row for the final item has its rp view hidden; if that item
                            // is null or has no row, no row is changed.
                            if (i == items.size() - 1) {
                                child.findViewById(R.id.rp).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An already styled Spanned, including a SpannableString, is used as is, and anything else is
     * parsed as an HTML string by Html.fromHtml, so "<b>80%</b>" becomes bold text; a null title
     * leaves the previous text, and an object that is neither String nor Spanned throws
     * ClassCastException.
     */
    public void setTitle(Object title) {
        if (title != null) {
            if (title instanceof SpannableString) {
                titleView.setText((SpannableString)title);
            } else if (title instanceof Spanned) {
                titleView.setText((Spanned) title);
            } else {
                Spanned s = Html.fromHtml((String)title);
                titleView.setText(s);
            }
        }
    }
}
