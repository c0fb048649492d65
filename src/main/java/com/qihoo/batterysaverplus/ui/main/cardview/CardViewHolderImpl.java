/*
 * Binds the list-style info cards: a title, an optional description and a vertical list whose rows
 * depend on the card's subclass. Timeline, icon-list and switch rows reuse child views already in
 * the list container, matched by index. App-usage rows are inflated fresh on every bind. Switch
 * rows write each toggle straight to device settings through PowerSettingsController and report a
 * stats event for the setting type.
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
import com.qihoo.batterysaverplus.ui.main.card.AppUsageCard;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.IconListCard;
import com.qihoo.batterysaverplus.ui.main.card.InfoCard;
import com.qihoo.batterysaverplus.ui.main.card.SwitchDetectionListCard;
import com.qihoo.batterysaverplus.ui.main.card.TimelineCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo360.mobilesafe.util.DensityUtils;

import java.util.List;

public class CardViewHolderImpl extends BaseCardViewHolder {
    private LocaleTextView titleView;
    private LocaleTextView descriptionView;
    private LinearLayout listContainer;

    public CardViewHolderImpl(View itemView) {
        super(itemView);
        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
        descriptionView = (LocaleTextView) itemView.findViewById(R.id.des);

        // The list container holds the row views. Three of the four card types expect the layout
        // to already provide one child per row.
        listContainer = (LinearLayout) itemView.findViewById(R.id.list);
    }

    @Override
    public void bind(Card object) {
        super.bind(object);
        if (object == null) {
            return;
        }
        // Every card bound here must be an InfoCard, because this cast runs before the subclass
        // checks. Any other Card type throws ClassCastException.
        InfoCard c = (InfoCard) object;

        setTitle(c.title);
        // Only the switch variant shows a description, so every bind starts with it hidden.
        descriptionView.setVisibility(View.GONE);

        if (object instanceof TimelineCard) {
            List<TimelineCard.TimelineEntry> entries = ((TimelineCard) object).entries;
            if (entries != null) {
                // Trims trailing children until there are no more rows than entries. For example,
                // 4 children and 2 entries removes the last 2. Entries past the existing child
                // count get no row, because getChildAt returns null for them.
                while (listContainer.getChildCount() > entries.size()) {
                    listContainer.removeViewAt(listContainer.getChildCount() - 1);
                }
                for (int i = 0; i < entries.size(); i++) {
                    TimelineCard.TimelineEntry entry = entries.get(i);
                    View view = listContainer.getChildAt(i);
                    // Null entries are skipped and leave their row as it was.
                    if (entry != null && view != null) {
                        view.setVisibility(View.VISIBLE);

                        LocaleTextView title = (LocaleTextView) view.findViewById(R.id.title);
                        title.setLocalText(entry.title);

                        CircleImageView iconView = (CircleImageView) view.findViewById(R.id.image);
                        iconView.setBorderColor(entry.borderColor);
                        iconView.setImageResource(entry.iconResId);

                        LocaleTextView timeView = (LocaleTextView) view.findViewById(R.id.time);
                        timeView.setLocalText(entry.time);

                        // The last row hides its connector line, so the timeline stops at the
                        // final entry.
                        if (i == entries.size() - 1) {
                            view.findViewById(R.id.line).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (object instanceof AppUsageCard) {
            List<AppUsageCard.AppEntry> entries = ((AppUsageCard) object).entries;
            if (entries != null) {
                // Rows are rebuilt from scratch, so no row from an earlier bind survives, at the
                // cost of inflating every row each time.
                listContainer.removeAllViews();
                for (AppUsageCard.AppEntry entry : entries) {
                    if (entry != null) {
                        // Inflating with attachToRoot false returns the row itself. It then gets a
                        // full-width, fixed 56dp height before it is added.
                        View itemView1 = LayoutInflater.from(context).inflate(
                                R.layout.list_card_item_app, listContainer, false);
                        itemView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 56.0f)));
                        listContainer.addView(itemView1);

                        LocaleTextView title = (LocaleTextView) itemView1.findViewById(R.id.title);
                        title.setLocalText(entry.appName);

                        RemoteImageView iconView = (RemoteImageView) itemView1.findViewById(R.id.image);
                        iconView.setImagePackageName(entry.packageName, R.mipmap.app_icon_default);

                        LocaleTextView usedPercentView = (LocaleTextView) itemView1.findViewById(R.id.percent);
                        usedPercentView.setLocalText(entry.percent);
                    }
                }
                // Checks the child count rather than the list size, since null entries add no row.
                // Only the last row actually added hides its connector line.
                if (listContainer.getChildCount() > 0) {
                    listContainer.getChildAt(listContainer.getChildCount() - 1).findViewById(
                            R.id.line).setVisibility(View.GONE);
                }
            }
        } else if (object instanceof IconListCard) {
            List<IconListCard.IconEntry> iconEntries = ((IconListCard) object).entries;
            if (iconEntries != null) {
                // Rows are matched by index to existing children. Entries past the child count are
                // dropped, and children past the entry count are left untouched.
                for (int i = 0; i < iconEntries.size(); i++) {
                    IconListCard.IconEntry entry = iconEntries.get(i);
                    View view = listContainer.getChildAt(i);
                    if (entry != null && view != null) {
                        view.setVisibility(View.VISIBLE);

                        LocaleTextView title = (LocaleTextView) view.findViewById(R.id.title);
                        title.setLocalText(entry.title);

                        ImageView iconView = (ImageView) view.findViewById(R.id.image);
                        iconView.setImageResource(entry.iconResId);
                    }
                }
            }

        } else if (object instanceof SwitchDetectionListCard) {
            String desc = (String) ((SwitchDetectionListCard) object).description;
            // The description is only ever shown here. A null or empty description leaves it hidden.
            if (!TextUtils.isEmpty(desc)) {
                descriptionView.setLocalText(desc);
                descriptionView.setVisibility(View.VISIBLE);
            }
            List<SwitchDetectionListCard.SwitchEntry> entries = ((SwitchDetectionListCard) object).entries;
            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    final SwitchDetectionListCard.SwitchEntry entry = entries.get(i);
                    View view = listContainer.getChildAt(i);
                    if (entry == null || view == null)
                        continue;

                    view.setVisibility(View.VISIBLE);

                    LocaleTextView title = (LocaleTextView) view.findViewById(R.id.title);
                    title.setLocalText(entry.title);

                    CircleImageView iconView = (CircleImageView) view.findViewById(R.id.image);
                    iconView.setImageResource(entry.iconResId);
                    // The border color comes from a resource id here, while timeline entries carry
                    // a ready color value.
                    iconView.setBorderColor(context.getResources().getColor(entry.borderColorResId));

                    Switch settingsSwitch = (Switch) view.findViewById(R.id.preference_child_switcher);

                    settingsSwitch.setTrackDrawable(context.getResources().getDrawable(R.mipmap.icon_switch_green_on_to_off_normal1));
                    settingsSwitch.setThumbDrawable(context.getResources().getDrawable(R.drawable.switch_green_inner));
                    // The old listener is removed before setChecked. Otherwise, restoring this
                    // entry's state on a recycled row would fire a listener bound to a previous
                    // entry and change device settings.
                    settingsSwitch.setOnCheckedChangeListener(null);
                    settingsSwitch.setChecked(entry.checked);
                    settingsSwitch.setClickable(true);
                    // A new listener is attached on every bind and captures this entry. Each
                    // toggle first stores the new state in the entry, then applies the matching
                    // setting.
                    settingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            entry.checked = isChecked;
                            // A fresh controller is built from the holder's context on each
                            // toggle.
                            PowerSettingsController settingsController = new PowerSettingsController(CardViewHolderImpl.this.context);
                            switch (entry.type) {
                                case BLUE_TOOTH:
                                    // For bluetooth, auto sync, vibrate and touch vibrate, a
                                    // checked switch turns the setting off, so the value passed is
                                    // the inverse of isChecked.
                                    settingsController.setBluetoothEnabled(!isChecked);

                                    // Every setting type reports the same event id with its own
                                    // second value, so the reports can be told apart by setting.
                                    StatsReporter.reportEvent(16202, 0L);
                                    break;
                                case AUTO_SYNC:
                                    settingsController.setAutoSyncEnabled(!isChecked);

                                    StatsReporter.reportEvent(16202, 2L);
                                    break;
                                case VIBRATE:
                                    settingsController.setVibrateEnabled(!isChecked);

                                    StatsReporter.reportEvent(16202, 1L);
                                    break;
                                case GPS:
                                    // GPS has no direct setter here, so it is toggled only when
                                    // its current state differs from isChecked. For this type, a
                                    // checked switch leaves GPS on.
                                    boolean gpsState = settingsController.getGpsState();
                                    if (gpsState != isChecked) {
                                        settingsController.toggleGps();//调换当前gps状态
                                    }

                                    StatsReporter.reportEvent(16202, 3L);
                                    break;
                                case TOUCH_VIBRATE:
                                    settingsController.setTouchVibrateEnabled(!isChecked);

                                    StatsReporter.reportEvent(16202, 4L);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    // Both branches set the line because rows are reused. A row that was last in a
                    // shorter list must show its line again.
                    if (i == entries.size() - 1) {
                        view.findViewById(R.id.line).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * A spanned title is shown with its styling kept, while a String is parsed as HTML, so
     * "<b>Hi</b>" shows a bold "Hi". Any other type throws ClassCastException. A null title leaves
     * the previous text in place.
     */
    public void setTitle(Object title) {
        if (title != null) {
            if (title instanceof SpannableString) {
                titleView.setText((SpannableString) title);
            } else if (title instanceof Spanned) {
                titleView.setText((Spanned) title);
            } else {
                titleView.setText(Html.fromHtml((String) title));
            }
        }
    }
}
