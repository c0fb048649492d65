/*
 * Shows one task's details: if/then icons, descriptions, run and activation counts, a notification
 * checkbox, and one button that either activates or removes the task and then closes the screen.
 * The ConditionCard comes serialized in the launching Intent, and the live Task is looked up by
 * name in TaskRepository before super.onCreate, so both fields are set before any base-class setup
 * runs. onCreate registers with EventBus and requests ads for slot 88. onEventMainThread fills
 * advList when that slot's data arrives and shows the first ad in adContainer. onDestroy releases
 * the ads and unregisters.
 */
package com.qihoo.batterysaverplus.ui.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.Task;
import com.qihoo.batterysaverplus.extratime.task.TaskRepository;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.card.ConditionCard;
import com.qihoo.batterysaverplus.widget.ImageView.CircleImageView;
import com.meldabex.widget.material.MaterialRippleTextView;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.AdvCardUtils;
import com.qihoo.security.adv.holder.AdvItem;
import com.qihoo.security.adv.holder.AdvViewHolder;
import com.qihoo.security.adreport.AdReporter;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Live task from TaskRepository, looked up by the card's task name; stays null when the Intent
     * carries no usable card, and bindViews then leaves the task views unfilled.
     */
    private Task task;
    /**
     * Card read from the Intent's serializable extra conditionCard; supplies the icons, texts and
     * the isMyTask flag that picks between the enable and disable paths.
     */
    private ConditionCard condition;
    private LocaleTextView ifLabel;
    private LocaleTextView thenLabel;
    private CircleImageView leftIcon;
    private CircleImageView rightIcon;
    private LocaleTextView descriptionView;
    private LinearLayout extraContainer;
    private LocaleTextView extendedView;
    private LocaleTextView introView;
    private LocaleTextView introTitleView;
    private LocaleTextView switchInstructionView;
    private CheckBox appCheckBox;
    private MaterialRippleTextView actionButton;

    /**
     * Ad entries for slot 88, refilled on each matching AdvEvent, counted when Back is pressed and
     * released in onDestroy.
     */
    private List<AdvData> advList = new ArrayList<>();

    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so condition and task are already set when base-class setup
        // and initActionBar read them.
        loadTask(getIntent());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_detail_layout);

        findViews();
        bindViews();

        // Needed for onEventMainThread to receive AdvEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Results come back through EventBus to onEventMainThread, which filters on this same id,
        // 88.
        AdvDataLoader.requestAdv(88);
    }

    /**
     * Both fields stay null when the Intent, the card, its task or the task name is missing.
     */
    private void loadTask(Intent intent) {
        if (intent != null) {
            condition = (ConditionCard) intent.getSerializableExtra("conditionCard");
            if (condition != null && condition.task != null && condition.task.mName != null) {
                task = TaskRepository.getInstance().getTask(condition.task.mName);
            }
        }
    }

    // Spanned text is returned as is; plain strings are parsed as HTML
    private CharSequence toCharSequence(Object value) {
        // A value that is neither Spanned nor String fails the String cast with
        // ClassCastException.
        return value instanceof SpannableString ? (SpannableString) value
                : value instanceof Spanned ? (Spanned) value
                : Html.fromHtml((String) value);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Falls back to the localized title_task text; a card title holding HTML is flattened to
        // plain text by String.valueOf, which drops its styling.
        if (condition != null && condition.title != null) {
            CharSequence title = toCharSequence(condition.title);
            setActionBarTitle(String.valueOf(title));
        } else {
            setActionBarTitle(localeManager.getString(R.string.title_task));
        }

        setActionBarBackground(new ColorDrawable(getResources().getColor(R.color.tx_e)));
    }

    /**
     * Must run after setContentView, because each lookup searches the card_detail_layout
     * hierarchy; a missing id leaves its field null, and the failure shows up later in bindViews.
     */
    private void findViews() {
        ifLabel = (LocaleTextView) findViewById(R.id.if_);

        leftIcon = (CircleImageView) findViewById(R.id.image1);

        thenLabel = (LocaleTextView) findViewById(R.id.then);

        rightIcon = (CircleImageView) findViewById(R.id.image2);

        descriptionView = (LocaleTextView) findViewById(R.id.description);

        extraContainer = (LinearLayout) findViewById(R.id.exte_contianer);
        extendedView = (LocaleTextView) findViewById(R.id.extended);

        introView = (LocaleTextView) findViewById(R.id.introduction);

        introTitleView = (LocaleTextView) findViewById(R.id.intro_title);
        switchInstructionView = (LocaleTextView) findViewById(R.id.switch_instruction);
        appCheckBox = (CheckBox) findViewById(R.id.app_checkbox);

        actionButton = (MaterialRippleTextView) findViewById(R.id.button);

        adContainer = (FrameLayout) findViewById(R.id.ad_layout);
    }

    /**
     * The static labels are set first so they appear even without a card or task; the early return
     * then skips everything that reads either one, including attaching the checkbox and button
     * listeners.
     */
    private void bindViews() {
        ifLabel.setLocalText(R.string.if_);
        thenLabel.setLocalText(R.string.then);
        introTitleView.setLocalText(R.string.intro_title);
        switchInstructionView.setLocalText(R.string.send_push_tip);

        if (task == null || condition == null) {
            return;
        }

        leftIcon.setImageResource(condition.iconSrcId1);
        leftIcon.setBorderColor(context.getResources().getColor(condition.iconBgId1));

        rightIcon.setImageResource(condition.iconSrcId2);
        rightIcon.setBorderColor(context.getResources().getColor(condition.iconBgId2));

        BatteryCapacity.getInstance().getTaskTime(task.mName);

        introView.setText(condition.detailDesc);

        setHtmlText(condition.description, descriptionView);

        // Only a task the user already has shows counts. For example, mRunCount 3 picks
        // run_count_s, while 1 or 0 picks the singular run_count; activation days are handled the
        // same way.
        if (condition.isMyTask) {
            extraContainer.setVisibility(View.VISIBLE);

            String runCountString = task.mRunCount > 1 ?
                    LocaleManager.getInstance().getFormattedString(R.string.run_count_s, task.mRunCount)
                    : LocaleManager.getInstance().getFormattedString(R.string.run_count, task.mRunCount);

            String activatedDayString = task.mActivatedDays > 1 ?
                    LocaleManager.getInstance().getFormattedString(R.string.activated_day_s, task.mActivatedDays)
                    : LocaleManager.getInstance().getFormattedString(R.string.activated_day, task.mActivatedDays);

            extendedView.setLocalText(runCountString + "\n" + activatedDayString);
        } else {
            extraContainer.setVisibility(View.GONE);
        }

        if (!condition.isMyTask) {
            actionButton.setLocalText(R.string.enable);
        } else {
            actionButton.setLocalText(R.string.disable_button);
        }

        // The checked state is set before the listener is attached, so restoring the saved value
        // neither writes back to the repository nor sends a stats event.
        boolean enabled = TaskRepository.getInstance().isNotifyEnabled(task.mName);
        appCheckBox.setChecked(enabled);
        appCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the choice first, then reports by task name. The second event argument is
                // 0 when notifications are turned on and 1 when off. task_charge_cooling shares
                // event 12012 with task_charge_power and is told apart by a third argument of 3.
                // Other task names send no event.
                TaskRepository.getInstance().setNotifyEnabled(task.mName, isChecked);

                String taskname = task.mName;
                if (TextUtils.equals(taskname, "task_save_lockpower")) {
                    StatsReporter.reportEvent(12011, isChecked ? "0" : "1", "0");
                } else if (TextUtils.equals(taskname, "task_charge_power")) {
                    StatsReporter.reportEvent(12012, isChecked ? "0" : "1", "0");
                } else if (TextUtils.equals(taskname, "task_charge_cooling")) {
                    StatsReporter.reportEvent(12012, isChecked ? "0" : "1", "3");
                }
            }
        });

        actionButton.setOnClickListener(this);
    }

    /**
     * Same type dispatch as toCharSequence, but a null value returns at once and leaves the view's
     * current text unchanged.
     */
    public void setHtmlText(Object desc, LocaleTextView descView) {
        if (desc == null) {
            return;
        }
        if (desc instanceof SpannableString) {
            descView.setText((SpannableString) desc);
        } else if (desc instanceof Spanned) {
            descView.setText((Spanned) desc);
        } else {
            descView.setText(Html.fromHtml((String) desc));
        }
    }

    @Override
    public void onClick(View view) {
        // A tap that ClickThrottle counts as a repeat is dropped, so one quick double press cannot
        // run the enable or disable path twice.
        if (ClickThrottle.isDoubleTap()) {
            return;
        }

        // This title is only used inside the toast text; it falls back to title_task the same way
        // initActionBar does.
        CharSequence title = condition.title != null ? toCharSequence(condition.title)
                : localeManager.getString(R.string.title_task);

        if (view.getId() == R.id.button) {
            // A task the user already has is removed; any other is activated. Both paths show a
            // toast naming the task, send a counter by task name and finish the activity.
            if (condition.isMyTask) {
                String msg = LocaleManager.getInstance().getFormattedString(R.string.disable_toast, title);
                LocaleToast.getInstance().show(msg);

                String taskName = task.mName;

                TaskRepository.getInstance().removeTask(taskName);
                actionButton.setText(R.string.enable);

                if (TextUtils.equals(taskName, "task_save_lockpower")) {
                    StatsReporter.reportCount(12005, 0L);
                } else if (TextUtils.equals(taskName, "task_charge_power")) {
                    StatsReporter.reportCount(12006, 0L);
                } else if (TextUtils.equals(taskName, "task_charge_cooling")) {
                    // The cooling task shares counter 12006 with charge power and is told apart by
                    // the value 3; disabling task_charge_power in this method leaves the
                    // ScreenChargingHelper fast-charge flag as it was.
                    StatsReporter.reportCount(12006, 3L);
                }

                finish();
            } else {
                String msg = LocaleManager.getInstance().getFormattedString(R.string.enable_toast, title);
                LocaleToast.getInstance().show(msg);

                TaskRepository.getInstance().activateTask(task);
                actionButton.setText(R.string.disable_button);

                String taskName = task.mName;

                if (TextUtils.equals(taskName, "task_save_lockpower")) {
                    StatsReporter.reportCount(12009, 0L);
                } else if (TextUtils.equals(taskName, "task_charge_power")) {
                    // Only enabling the charge-power task also sets the fast-charge flag in
                    // ScreenChargingHelper.
                    ScreenChargingHelper.getInstance().setUserOpenFastChargeFunc(true);
                    StatsReporter.reportCount(12010, 0L);
                } else if (TextUtils.equals(taskName, "task_charge_cooling")) {
                    // As on the disable path, cooling shares counter 12010 with charge power, with
                    // the value 3 in place of 0.
                    StatsReporter.reportCount(12010, 3L);
                }

                finish();
            }

        }
    }

    /**
     * EventBus delivers this on the main thread, so views can be changed directly; events for any
     * slot other than 88 are ignored.
     */
    public void onEventMainThread(AdvEvent ev) {
        if (ev.getMid() == 88) {
            // Clearing first makes a repeated event replace the list instead of appending to it.
            advList.clear();
            AdvDataLoader.fillAdvData(ev.getMid(), advList);

            if (!advList.isEmpty()) {
                // Old views are removed so a second event shows one ad, not two; an empty batch
                // skips this block and leaves whatever the container already showed.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);

                // With a non-null root, View.inflate attaches the layout to adContainer and
                // returns that root, so advView is adContainer itself and the holder searches
                // inside it.
                View advView = View.inflate(context, R.layout.ad_card_view_detail, adContainer);
                AdvViewHolder viewHolder = new AdvViewHolder(advView);
                AdvItem adapterDataBean = new AdvItem();
                // Only the first ad is shown, even when several arrived.
                adapterDataBean.advData = advList.get(0);
                adapterDataBean.mid = 88;
                viewHolder.bind(adapterDataBean);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports how many ads slot 88 holds when the user leaves with Back; leaving through the
        // button's finish() sends no such report.
        AdReporter.reportSizeEvent(context, 88, advList.size());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further AdvEvents from reaching the finished activity and touching
        // its views.
        AdvCardUtils.releaseAdv(advList);
        EventBus.getDefault().unregister(this);
    }
}
