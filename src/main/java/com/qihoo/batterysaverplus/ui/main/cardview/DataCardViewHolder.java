/*
 * Binds the generic action cards: bindCard casts the card to ActionCard and, for each card type,
 * recomputes whether the card needs action from live sources such as CardDataHelper, TaskStore,
 * shared preferences, the lock-screen manager and smart mode settings. It writes the description,
 * operation and sometimes the title back onto the card object, and builds a status text and an
 * extra-time text as locals. The private setters then push everything to the views, hiding the
 * operation, status and extra-time views when their text is empty.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.TaskStore;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.lockscreen.LockScreenManager;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;
import com.qihoo.batterysaverplus.ui.main.card.ActionCard;
import com.qihoo.batterysaverplus.ui.main.card.BaseCard;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CleanCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;

public class DataCardViewHolder extends BaseCardViewHolder {

    protected final CircleImageView iconView;
    protected final LocaleTextView titleView;
    protected final LocaleTextView descriptionView;
    protected final LocaleTextView operationView;
    protected final LocaleTextView extraTimeView;
    protected final LocaleTextView statusView;

    public DataCardViewHolder(View view) {
        super(view);

        iconView = (CircleImageView) view.findViewById(R.id.d7);
        titleView = (LocaleTextView) view.findViewById(R.id.rq);
        extraTimeView = (LocaleTextView) view.findViewById(R.id.kt);
        statusView = (LocaleTextView) view.findViewById(R.id.fy);
        descriptionView = (LocaleTextView) view.findViewById(R.id.fz);
        operationView = (LocaleTextView) view.findViewById(R.id.ks);
    }

    // ---------- PUBLIC FUNCTION ----------
    @Override
    public void bindCard(BaseCard data) {
        super.bindCard(data);

        if (data != null) {
            // Every card bound here must be an ActionCard, and the clean case further requires a
            // CleanCard.
            ActionCard card = (ActionCard) data;
            LocaleManager manager = LocaleManager.getInstance();

            // Both start empty, so only the cases that assign them show the status or extra-time
            // view; other types get those views hidden.
            String status = "";
            String extraTime = "";
            switch (card.type) {
                case CARD_TYPE_AUTO_RUN:

                    // needOpt is recomputed on each bind from the current auto-run package list,
                    // overriding whatever the card held.
                    card.needOpt = !CardDataHelper.getInstance().getAutoRunPackages().isEmpty();
                    if (card.needOpt) {
                        if (card.extendTime > 0) {
                            // The gain appears only when action is needed and extendTime is
                            // positive, prefixed with a plus sign.
                            extraTime = "+" + NumberUtils.formatDuration(card.extendTime);
                        }

                        card.description = manager.getString(R.string.at, CardDataHelper.getInstance().getAutoRunPackageCount());
                    }
                    else {
                        card.description = manager.getString(R.string.au);
                    }

                    // The operation text appears only on the result screen; an empty string makes
                    // setOperation hide the button.
                    card.operation = card.isResultShow ? manager.getString(R.string.f2) : "";
                    break;

                case CARD_TYPE_PEER_WAKE_UP:

                    // Same pattern as auto-run, driven by the peer wake-up app count; a count of
                    // zero means no action is needed.
                    card.needOpt = CardDataHelper.getInstance().getPeerWakeupAppCount() > 0;
                    if (card.needOpt) {
                        if (card.extendTime > 0) {
                            extraTime = "+" + NumberUtils.formatDuration(card.extendTime);
                        }
                        card.description = manager.getString(R.string.nq,
                                CardDataHelper.getInstance().getPeerWakeupAppCount());
                    }
                    else {
                        card.description = manager.getString(R.string.nr);
                    }
                    card.operation = card.isResultShow ? manager.getString(R.string.f2) : "";
                    break;

                case CARD_TYPE_SCREEN_BR:

                    // needOpt is not recomputed for this type; the value already on the card picks
                    // between the two description and operation pairs.
                    if (card.needOpt) {
                        card.description = manager.getString(R.string.pa);
                        card.operation = manager.getString(R.string.f5);
                    }
                    else {
                        card.description = manager.getString(R.string.p_);
                        card.operation = manager.getString(R.string.f6);
                    }
                    break;

                case CARD_TYPE_SCREEN_TIMEOUT:

                    // As with brightness, the card's existing needOpt decides the texts.
                    if (card.needOpt) {
                        card.description = manager.getString(R.string.kg);
                        card.operation = manager.getString(R.string.f5);
                    }
                    else {
                        card.description = manager.getString(R.string.kf);
                        card.operation = manager.getString(R.string.f6);
                    }
                    break;

                case CARD_TYPE_BOOST_CHARGE:

                    // Needs action while the charge-power task is missing from TaskStore; outside
                    // the result screen the status is m4 when missing and n_ when added, and on
                    // the result screen it is empty and hidden.
                    card.needOpt = !TaskStore.getInstance().isTaskAdded("task_charge_power");
                    if (card.needOpt) {
                        card.description = manager.getString(card.isResultShow ? R.string.bf : R.string.e6);
                        card.operation = card.isResultShow ? manager.getString(R.string.i8).toUpperCase() : "";
                        status = card.isResultShow ? "" : manager.getString(R.string.m4);
                    }
                    else {
                        card.description = manager.getString(R.string.e6);
                        card.operation = "";
                        status = card.isResultShow ? "" : manager.getString(R.string.n_);
                    }
                    break;

                case CARD_TYPE_LOW_POWER:

                    // Each preference defaults to false when unset; any one enabled gives status
                    // n_, otherwise m4, and needOpt is left as it was.
                    boolean wifi = SharedPref.getBoolean(context, "key_task_save_lowpower_wifi_enable", false);
                    boolean br = SharedPref.getBoolean(context, "key_task_save_lowpower_br_enable", false);
                    boolean bt = SharedPref.getBoolean(context, "key_task_save_lowpower_bt_enable", false);
                    status = (br || wifi || bt) ? manager.getString(R.string.n_) : manager.getString(R.string.m4);
                    break;

                case CARD_TYPE_OVER_HEAT_COOLER:

                    // needOpt follows whether the cooling task is in TaskStore, and the status
                    // mirrors it, which also fixes its color in setStatus.
                    card.needOpt = !TaskStore.getInstance().isTaskAdded("task_charge_cooling");
                    status = manager.getString(card.needOpt ? R.string.m4 : R.string.n_);
                    break;

                case CARD_TYPE_SAVE_LOCK_POWER:

                    // Same rule as the cooling card, keyed on the lock-power task.
                    card.needOpt = !TaskStore.getInstance().isTaskAdded("task_save_lockpower");
                    status = manager.getString(card.needOpt ? R.string.m4 : R.string.n_);
                    break;

                case CARD_TYPE_CLEAN:

                    CleanCard cleanCard = (CleanCard)card;
                    // The value from getCleanTime is treated as a byte count: it is compared with
                    // a byte threshold and formatted as a size.
                    cleanCard.cleanSize = CardDataHelper.getInstance().getCleanTime();
                    // 50 MB
                    if (cleanCard.cleanSize >= 1048576 * 50) {
                        // Reached at 1048576 * 50 = 52,428,800 bytes or more; the formatted size
                        // is inserted into the gj string colored with df.
                        cleanCard.needOpt = true;
                        cleanCard.description = DensityUtil.getColoredString(context, R.string.gj, R.color.df, new String[]{NetworkUtil.formatSize(cleanCard.cleanSize)});
                    }
                    else {
                        // Below the threshold no action is offered and the fixed gk text replaces
                        // the sized description.
                        cleanCard.needOpt = false;
                        cleanCard.description = manager.getString(R.string.gk);
                    }

                    break;

                // Mode-save cards keep the flag and texts already set on the card.
                case CARD_TYPE_MODE_SAVE:
                    break;

                case CARD_TYPE_SMART_CHARGE:

                    boolean smartChargeOn = LockScreenManager.getInstance().isSmartChargeEnabled();

                    // Needs action while smart charge is disabled; the title is reset on each
                    // bind, and the operation holds upper-cased text only while action is needed.
                    card.needOpt = !smartChargeOn;
                    card.title = manager.getString(R.string.qh);
                    if (card.needOpt) {
                        card.description = manager.getString(R.string.qe);
                        card.operation = manager.getString(R.string.i8).toUpperCase();
                    }
                    else {
                        card.description = manager.getString(R.string.qg);
                        card.operation = "";
                    }
                    break;

                case CARD_TYPE_SMART_SAVE:

                    boolean isPowerSwitchOpen = SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER);
                    boolean isTimeSwitchOpen = SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME);
                    // Action is needed only when both the power and time smart modes are off;
                    // either one open counts as handled.
                    card.needOpt = !(isPowerSwitchOpen || isTimeSwitchOpen);

                    status = manager.getString(card.needOpt ? R.string.m4 : R.string.n_);
                    break;
            }

            // All setters run for every type, so leftover state from a recycled holder survives
            // only where a setter skips null or non-positive input.
            setIcon(card.iconId);
            setIconBackground(card.iconBgColorId);
            setTitle(card.title);
            setDescription(card.description);
            setOperation(card.operation);
            setStatus(status);
            setExtraTime(extraTime);
        }
    }

    // ----------- TOOL FUNCTION -----------
    private void setIcon(int iconId) {
        // Resource ids of zero or below hide the icon instead of loading it.
        if (iconId > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconId);
        }
        else {
            iconView.setVisibility(View.GONE);
        }
    }

    private void setIconBackground(int bgColorId) {
        // The white color filter is reapplied on every bind, but the border only changes for a
        // positive color id, so a non-positive id keeps the previous card's border.
        iconView.setColorFilter(0xffffffff);
        if (bgColorId > 0) {
            iconView.setBorderColorResource(bgColorId);
        }
    }

    private void setTitle(Object content) {
        // Null leaves the previous title; Spanned keeps its styling, and anything else must be a
        // String and is parsed as HTML.
        if (content != null) {
            if (content instanceof SpannableString) {
                titleView.setText((SpannableString)content);
            }
            else if (content instanceof Spanned) {
                titleView.setText((Spanned)content);
            }
            else {
                titleView.setText(Html.fromHtml((String)content));
            }
        }
    }

    private void setDescription(Object content) {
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

    private void setOperation(String operation) {
        // Null or empty hides the button, which is why the per-type code assigns an empty string
        // when no action is offered.
        if (!TextUtils.isEmpty(operation)) {
            operationView.setVisibility(View.VISIBLE);
            operationView.setLocalText(operation);
        }
        else {
            operationView.setVisibility(View.GONE);
        }
    }

    private void setStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setLocalText(status);
            // The color is picked by comparing the localized text with the n_ string, so an n_
            // status shows in d7 and any other status, such as m4, in df.
            if (TextUtils.equals(status, LocaleManager.getInstance().getString(R.string.n_))) {
                statusView.setTextColor(context.getResources().getColor(R.color.d7));
            }
            else {
                statusView.setTextColor(context.getResources().getColor(R.color.df));
            }
        }
        else {
            statusView.setVisibility(View.GONE);
        }
    }

    private void setExtraTime(String extraTime) {
        // Only the auto-run and peer wake-up cases fill this, so every other type hides the view.
        if (!TextUtils.isEmpty(extraTime)) {
            extraTimeView.setVisibility(View.VISIBLE);
            extraTimeView.setLocalText(extraTime);
        }
        else {
            extraTimeView.setVisibility(View.GONE);
        }
    }
}
