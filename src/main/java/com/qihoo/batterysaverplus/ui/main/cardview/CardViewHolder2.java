/*
 * Binds a CardData to a list-row layout with an icon, title, time, status, description, operation
 * label and a switch that only some cards show. bindCard first recomputes fields chosen by the
 * card type from live sources: app lists, the task repository, preferences, and the mode, lock and
 * game-booster managers. It writes needOpt, description, operation, title or icon back into the
 * CardData, then pushes them through the private setters. Status and time are local strings, not
 * stored on the card, and stay empty unless the card type sets them. The plus-mode card alone
 * shows the switch, whose click listener applies or restores a mode and reports a stats event.
 */
package com.qihoo.batterysaverplus.ui.main.cardview;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.meldabex.widget.Switch;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.TaskRepository;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.ModePrefs;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardData;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.card.CleanCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.qihoo.security.gamebooster.GameBoosterManager;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.List;

public class CardViewHolder2 extends CardViewHolder {

    protected final CircleImageView iconView;
    protected final LocaleTextView titleView;
    protected final LocaleTextView timeView;

    protected final LocaleTextView statusView;
    protected final LocaleTextView descriptionView;
    protected final LocaleTextView operationView;
    protected final Switch switcher;

    /**
     * Looks up each child view once by id. The setters below dereference these views without null
     * checks, so the layout must contain all seven ids.
     */
    public CardViewHolder2(View itemView) {
        super(itemView);
        iconView = (CircleImageView) itemView.findViewById(R.id.image);
        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
        timeView = (LocaleTextView) itemView.findViewById(R.id.time);
        statusView = (LocaleTextView) itemView.findViewById(R.id.status);
        descriptionView = (LocaleTextView) itemView.findViewById(R.id.description);
        operationView = (LocaleTextView) itemView.findViewById(R.id.operation);
        switcher = (Switch) itemView.findViewById(R.id.switcher);
    }

    @Override
    public void bindCard(Card card) {
        // Runs before the null check, so the base class is called even for a null card.
        super.bindCard(card);
        if (card == null) return;
        // The card must be a CardData, or the cast throws.
        final CardData cardData = (CardData) card;
        LocaleManager localeManager = LocaleManager.getInstance();
        // Empty strings make setStatus and setTime hide their views, so any card type that leaves
        // these alone shows neither.
        String status = "";
        String time = "";
        // Only the plus-mode card shows the switch: a holder reused from it hides it here.
        switcher.setVisibility(View.GONE);
        switch (cardData.type) {
            case CARD_TYPE_AUTO_RUN:
                // needOpt is true whenever the auto-run package list is non-empty. The gain time
                // appears only if extendTime is also positive: 90 becomes "+" followed by
                // NumberUtils' format of it.
                cardData.needOpt = !CardDataHelper.getInstance().getAutoRunPackages().isEmpty();
                if (cardData.needOpt) {
                    if (cardData.extendTime > 0) {
                        time = "+" + NumberUtils.formatTime(cardData.extendTime);
                    }
                    cardData.description = localeManager.getString(R.string.advanced_save_need_opt_msg, CardDataHelper.getInstance().getAutoRunAppCount());
                } else {
                    cardData.description = localeManager.getString(R.string.advanced_save_nomal_msg);
                }
                // The "check" label appears only on the result screen. An empty string hides the
                // operation view.
                cardData.operation = cardData.isResultShow ? localeManager.getString(R.string.card_check) : "";
                break;
            case CARD_TYPE_PEER_WAKE_UP:
                // Same pattern as auto-run, but driven by the count of peer wake-up apps instead
                // of a package list.
                cardData.needOpt = CardDataHelper.getInstance().getPeerWakeupAppCount() > 0;
                if (cardData.needOpt) {
                    if (cardData.extendTime > 0) {
                        time = "+" + NumberUtils.formatTime(cardData.extendTime);
                    }
                    cardData.description = localeManager.getString(R.string.peer_wakeup_saving_msg_need_opt, CardDataHelper.getInstance().getPeerWakeupAppCount());
                } else {
                    cardData.description = localeManager.getString(R.string.peer_wakeup_saving_msg_nomal);
                }
                cardData.operation = cardData.isResultShow ? localeManager.getString(R.string.card_check) : "";
                break;
            case CARD_TYPE_LOW_POWER:
                // Each preference defaults to false. Status reads "off" only when all three are
                // false: if only the Wi-Fi flag is true, it reads "on".
                boolean brightnessEnabled = SharedPref.getBoolean(appContext, "key_task_save_lowpower_br_enable", false);
                boolean wifiEnabled = SharedPref.getBoolean(appContext, "key_task_save_lowpower_wifi_enable", false);
                boolean bluetoothEnabled = SharedPref.getBoolean(appContext, "key_task_save_lowpower_bt_enable", false);
                status = (!brightnessEnabled && !wifiEnabled && !bluetoothEnabled) ? localeManager.getString(R.string.mode_value_off) : localeManager.getString(R.string.on_string);
                break;
            case CARD_TYPE_SAVE_LOCK_POWER:
                // needOpt is true when the task is absent from the user's tasks, and the status
                // then reads "off".
                cardData.needOpt = !TaskRepository.getInstance().isInMyTasks("task_save_lockpower");
                status = localeManager.getString((cardData.needOpt) ? R.string.mode_value_off : R.string.on_string);
                break;
            case CARD_TYPE_OVER_HEAT_COOLER:
                cardData.needOpt = !TaskRepository.getInstance().isInMyTasks("task_charge_cooling");
                status = localeManager.getString((cardData.needOpt) ? R.string.mode_value_off : R.string.on_string);
                break;
            // 屏幕亮度
            case CARD_TYPE_SCREEN_BR:
                // needOpt is not recomputed for the screen cards; the value already on the card
                // picks between the optimize and restore texts.
                if (cardData.needOpt) {
                    cardData.description = localeManager.getString(R.string.screen_br_des_opt);
                    cardData.operation = localeManager.getString(R.string.card_optimize);
                } else {
                    cardData.description = localeManager.getString(R.string.screen_br_des);
                    cardData.operation = localeManager.getString(R.string.card_restore);
                }
                break;
            // 屏幕休眠
            case CARD_TYPE_SCREEN_TIMEOUT:
                if (cardData.needOpt) {
                    cardData.description = localeManager.getString(R.string.lock_screen_des_opt);
                    cardData.operation = localeManager.getString(R.string.card_optimize);
                } else {
                    cardData.description = localeManager.getString(R.string.lock_screen_des);
                    cardData.operation = localeManager.getString(R.string.card_restore);
                }
                break;
            //充电加速
            case CARD_TYPE_BOOST_CHARGE:
                // Four outcomes. If the task is missing and the result screen is shown, the card
                // shows the auto-save text with an upper-case "enable" button and no status. If
                // the task is missing off the result screen, it shows "off". If the task exists,
                // there is never a button, and the status is "on" except on the result screen.
                cardData.needOpt = !TaskRepository.getInstance().isInMyTasks("task_charge_power");
                if (cardData.needOpt) {
                    cardData.description = localeManager.getString(cardData.isResultShow ? R.string.auto_save_desc : R.string.boost_charge_card_msg);
                    cardData.operation = cardData.isResultShow ? localeManager.getString(R.string.enable).toUpperCase() : "";
                    status = cardData.isResultShow ? "" : localeManager.getString(R.string.mode_value_off);
                } else {
                    cardData.description = localeManager.getString(R.string.boost_charge_card_msg);
                    cardData.operation = "";
                    status = cardData.isResultShow ? "" : localeManager.getString(R.string.on_string);
                }
                break;
            case CARD_TYPE_MODE_SAVE:
                // The icon, colour and description follow the active mode's type. PROLONG and
                // SLEEP get their own icons, and every other type falls back to the generic
                // save-mode look.
                ModeItem modItem = ModeItem.createModeItemWithMode(ModeManager.getInstance(appContext).getActiveMode());
                String modeName = modItem.getName();
                String modeRecommend = modItem.type.getDesc();
                switch (modItem.type) {
                    case PROLONG:
                        cardData.iconId = R.mipmap.card_icon_charge;
                        cardData.iconBgColorId = R.color.c_51afff;
                        // When the mode name is empty, the description keeps whatever the card
                        // already held.
                        if (!TextUtils.isEmpty(modeName)) {
                            cardData.description = localeManager.getString(R.string.now, modeName, modeRecommend);
                        }
                        break;
                    case SLEEP:
                        cardData.iconId = R.mipmap.ic_sleep_mode;
                        cardData.iconBgColorId = R.color.c_9c76e4;
                        if (!TextUtils.isEmpty(modeName)) {
                            cardData.description = localeManager.getString(R.string.now, modeName, modeRecommend);
                        }
                        break;
                    default:
                        cardData.iconBgColorId = R.color.c_51afff;
                        cardData.iconId = R.mipmap.mode_save_icon;
                        cardData.description = localeManager.getString(R.string.power_save_mode_msg);
                        break;
                }
                break;
            case CARD_TYPE_SMART_CHARGE:
                // needOpt is true while fast charge is disabled. The title is overwritten on every
                // bind, whatever its earlier value.
                cardData.needOpt = !SmartLockManager.getInstance().isFastChargeEnabled();
                cardData.title = localeManager.getString(R.string.smart_charge_title);
                if (cardData.needOpt) {
                    cardData.description = localeManager.getString(R.string.smart_charge_des_new);
                    cardData.operation = localeManager.getString(R.string.enable).toUpperCase();
                } else {
                    cardData.description = localeManager.getString(R.string.smart_charge_opend);
                    cardData.operation = "";
                }
                break;
            case CARD_TYPE_SMART_SAVE:
                boolean powerOpen = SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER);
                boolean timeOpen = SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME);
                // needOpt is true only when neither the power-based nor the time-based smart mode
                // is open.
                cardData.needOpt = !(powerOpen || timeOpen);
                status = localeManager.getString((cardData.needOpt) ? R.string.mode_value_off : R.string.on_string);
                break;
            case CARD_TYPE_CLEAN:
                // A card of this type must be a CleanCard object, or the cast throws.
                CleanCard cleanCard = (CleanCard) cardData;
                cleanCard.durationMillis = CardDataHelper.getInstance().getCleanSize();
                // durationMillis holds the value from getCleanSize, and the threshold is 50 × 1024
                // × 1024 = 52,428,800. At or above it, the formatted size is shown in the tx_g
                // colour; 52,428,799 falls to the normal text.
                if (cleanCard.durationMillis >= 50 * 1024 * 1024) {
                    cleanCard.needOpt = true;
                    cleanCard.description = DensityUtil.getColoredText(appContext, R.string.clean_des_need_opt, R.color.tx_g, new String[]{NetworkUtil.formatSize((float) cleanCard.durationMillis)});
                } else {
                    cleanCard.needOpt = false;
                    cleanCard.description = localeManager.getString(R.string.clean_des_normal);
                }
                break;
            case CARD_TYPE_BATTERY_TEMPER:
                int count = CardDataHelper.getInstance().getAutoRunCount();
                // A count above one uses the plural string and exactly one uses the singular. Zero
                // or less shows the normal text. The first two are parsed as HTML, so
                // setDescription receives a Spanned.
                if (count > 1) {
                    cardData.description = Html.fromHtml(localeManager.getString(R.string.phone_temper_des_s, count));
                } else if (count == 1) {
                    cardData.description = Html.fromHtml(localeManager.getString(R.string.phone_temper_des, count));
                } else {
                    cardData.description = localeManager.getString(R.string.phone_temper_des_normal);
                }
                break;
            case CARD_TYPE_BATTERY_LIFE:
                int batteryCount = CardDataHelper.getInstance().getAutoRunCount();
                // A positive auto-run count switches the icon, colour and title to the
                // battery-hungry look. Otherwise the card shows the healthy title with a percent
                // from getRandomPercent and the device brand in upper case.
                cardData.needOpt = batteryCount > 0;
                if (cardData.needOpt) {
                    cardData.iconBgColorId = R.color.c_e88887;
                    cardData.iconId = R.mipmap.card_battery_life;
                    cardData.title = localeManager.getString(R.string.result_battery_hungry_operation);
                    if (batteryCount > 1) {
                        cardData.description = localeManager.getString(R.string.battery_life_des_need_opt_s, batteryCount);
                    } else {
                        cardData.description = localeManager.getString(R.string.battery_life_des_need_opt, batteryCount);
                    }
                } else {
                    cardData.iconBgColorId = R.color.c_56b1fc;
                    cardData.iconId = R.mipmap.card_icon_charge;
                    cardData.title = localeManager.getString(R.string.battery_life_title, localeManager.getString(R.string.battery_healthy));
                    cardData.description = localeManager.getString(R.string.battery_life_des, CardDataHelper.getInstance().getRandomPercent(), Build.BRAND.toUpperCase());
                }
                break;
            case CARD_TYPE_APP_BOOSTER:
                // Three states: no save folder yet means create it; an outdated folder means
                // update it, with the boosted app count; otherwise a plain description and
                // "check".
                cardData.needOpt = !GameBoosterManager.getInstance().isSaveFolderCreated();
                if (cardData.needOpt) {
                    cardData.description = DensityUtil.getColoredText(appContext, R.string.app_booster_create_save_folder_des, R.color.tx_g, new String[]{GameBoosterManager.getSaveFolderName()});
                    cardData.operation = localeManager.getString(R.string.app_booster_create_save_folder_button_str);
                } else {
                    List<?> apps = GameBoosterManager.getInstance().getBoostedApps();
                    if (GameBoosterManager.getInstance().isSaveFolderOutdated()) {
                        // The count is passed as a string so it can be coloured inside the text.
                        cardData.description = DensityUtil.getColoredText(appContext, R.string.app_booster_update_save_foloder_des, R.color.tx_g, new String[]{apps.size() + ""});
                        cardData.operation = localeManager.getString(R.string.app_booster_update_save_foloder_button_str);
                    } else {
                        cardData.description = localeManager.getString(R.string.app_booster_des);
                        cardData.operation = localeManager.getString(R.string.card_check);
                    }
                }
                break;
            case CARD_TYPE_PLUS_MODE:
                // The switch shows plus mode on when the card needs no optimisation. needOpt is
                // left as it is, so binding the same card again shows the same state.
                boolean modeOn = !cardData.needOpt;
                setupPlusModeSwitch(cardData, modeOn);
                cardData.operation = localeManager.getString(R.string.card_customize);
                break;
            default:
                break;
        }

        // Runs after the switch so that every field written above is what gets displayed.
        setIcon(cardData.iconId);
        setIconBgColor(cardData.iconBgColorId);
        setTitle(cardData.title);
        setDescription(cardData.description);
        setOperation(cardData.operation);
        setStatus(status);
        setTime(time);
    }

    /**
     * Makes the switch visible and sets its state and green drawables on each call, so a recycled
     * holder never keeps another card's look.
     */
    private void setupPlusModeSwitch(final CardData cardData, boolean modeOn) {
        switcher.setVisibility(View.VISIBLE);
        switcher.setChecked(modeOn);
        switcher.setTrackDrawable(appContext.getResources().getDrawable(R.mipmap.icon_switch_green_on_to_off_normal1));
        switcher.setThumbDrawable(appContext.getResources().getDrawable(R.drawable.switch_green_inner));
        // Replaces any earlier listener, so a click always acts on the card bound last, captured
        // here as cardData.
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardData.type == CardType.CARD_TYPE_PLUS_MODE) {
                    // The state is read at click time: checked applies the general mode with a
                    // delay and reports event 12216, and unchecked restores the last device
                    // status.
                    if (switcher.isChecked()) {
                        // 应用
                        ModeManager.getInstance(appContext).applyGeneralModeDelayed();
                        StatsReporter.reportCount(12216, 0L);
                    } else {
                        // 取消
                        ModeManager.getInstance(appContext).restoreLastDeviceStatus();
                        // The reported value is now minus the stored time in milliseconds. If
                        // nothing was stored, the default 0 makes it the whole current epoch time.
                        long prevTime = ModePrefs.getLong("mode.key_last_plus_mode_on_time", 0L);
                        StatsReporter.reportEvent(12217, "0", "" + (System.currentTimeMillis() - prevTime));
                    }
                }
            }
        });
    }


    private void setIcon(int id) {
        // Only a positive id is treated as a drawable resource. Zero or less hides the icon view.
        if (id > 0) {
            iconView.setImageResource(id);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    private void setIconBgColor(int id) {
        // The white filter is applied on every call, but the border colour changes only for a
        // positive resource id.
        iconView.setColorFilter(Color.WHITE);
        if (id > 0) {
            iconView.setBorderColorResource(id);
        }
    }

    private void setTitle(Object title) {
        // A null title leaves the previous text in place. Spanned values are set as they are, a
        // String is parsed as HTML, and any other type makes the cast throw.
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

    private void setDescription(Object description) {
        if (description == null) {
            return;
        }
        if (description instanceof SpannableString) {
            descriptionView.setText((SpannableString) description);
        } else if (description instanceof Spanned) {
            descriptionView.setText((Spanned) description);
        } else {
            // Raw newlines are turned into line breaks before parsing, because HTML parsing treats
            // a newline as plain whitespace.
            descriptionView.setText(Html.fromHtml(((String) description).replace("\n", "<br />")));
        }
    }

    private void setOperation(String operation) {
        // An empty or null operation hides the view instead of showing a blank button.
        if (!TextUtils.isEmpty(operation)) {
            operationView.setVisibility(View.VISIBLE);
            operationView.setLocalText(operation);
        } else {
            operationView.setVisibility(View.GONE);
        }
    }

    private void setStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setLocalText(status);
            // The colour is picked by comparing with the localized "on" string, so status must
            // come from the same LocaleManager: "on" gets tx_d, and anything else, such as "off",
            // gets tx_g.
            if (TextUtils.equals(status, LocaleManager.getInstance().getString(R.string.on_string))) {
                statusView.setTextColor(appContext.getResources().getColor(R.color.tx_d));
            } else {
                statusView.setTextColor(appContext.getResources().getColor(R.color.tx_g));
            }
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    private void setTime(String time) {
        // The time view appears only for a non-empty string, which bindCard sets only for
        // optimisable cards with a positive extendTime.
        if (!TextUtils.isEmpty(time)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setLocalText(time);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }


}
