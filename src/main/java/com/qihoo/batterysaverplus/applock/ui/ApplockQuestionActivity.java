/*
 * Lets the user pick a question from a dropdown and a date. It then either stores that pair
 * (operateType 0 for first setup, 1 for a change) or checks it against the stored pair (2).
 * readIntent sets the mode from the intent, initViews wires the date picker, dropdown and confirm
 * button, and refreshViews fills the texts for the current mode; onNewIntent repeats the read and
 * the refresh. submitAnswer stores or verifies the pair, sets answerSaved and calls onBackPressed.
 * onBackPressed posts a QuestionEvent chosen by mode and outcome, then finishes. A PasscodeEvent
 * EXIT received from EventBus also closes the screen.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.meldabex.widget.picker.DatePickerView;
import com.qihoo.activity.ActivityInitializer;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.MessageDialog;
import com.qihoo.batterysaverplus.eventbus.PasscodeEvent;
import com.qihoo.batterysaverplus.eventbus.QuestionEvent;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.ViewFinder;
import com.qihoo.batterysaverplus.widget.DrawableClickEditText;
import com.qihoo.batterysaverplus.widget.editText.FloatLabel;
import com.meldabex.widget.material.MaterialRippleTextView;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.util.DateFormatter;
import com.qihoo360.common.utils.Utils;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ApplockQuestionActivity extends AppLockBaseActivity {
    /**
     * 0 set 首次设置，
     * 1 modify修改
     * 2 find
     */
    private int operateType;
    /**
     * 是否经过设置界面进入此处
     */
    private boolean fromSetting;
    /**
     * Coded form of the chosen date, from DateFormatter.toCode. It starts as today and is what
     * submitAnswer stores or verifies, while selectDateView shows the display form.
     */
    private String selectedDateCode;

    /**
     * 绑定答案
     */
    private boolean answerSaved;
    private DatePickerView datePicker;
    private LocaleTextView selectDateView;
    private LocaleTextView headTipsView;
    private FloatLabel questionLabel;
    private DrawableClickEditText questionInput;
    private MaterialRippleTextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so operateType and fromSetting already hold the intent
        // values while the base class's onCreate runs.
        readIntent(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_question_activity);
        ActivityInitializer.init(this);
        initViews();
        refreshViews();

        setStatusBarColor(getResources().getColor(R.color.applock_bg_color));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // During first setup, markSkipLock runs each time the screen stops, in addition to its
        // call in applyTitle.
        if (operateType == 0) {
            markSkipLock();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void applyTitle() {
        super.applyTitle();
        // Returns right after the base title work while contentView is null.
        if (contentView == null) {
            return;
        }
        // Modes 0 and 1 each get their own title. Mode 2 and any other value, such as the -1
        // default for a missing extra, get the reset title.
        if (operateType == 0) {
            setTitleRes(R.string.private_protection_set_passwd_question_dlg_title);
            markSkipLock();
        } else if (operateType == 1) {
            setTitleRes(R.string.private_protection_change_passwd_question_dlg_title);
        } else {
            setTitleRes(R.string.resetpwd_title);
        }
        setTitleBackground(new ColorDrawable(getResources().getColor(R.color.applock_bg_color)));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can switch the mode of the running screen, so the views are refreshed. The
        // dropdown adapter and popup, if already built, are kept.
        readIntent(intent);
        refreshViews();
    }

    private void readIntent(Intent intent) {
        if (intent != null) {
            // A missing extra leaves operateType at -1. With -1, submitAnswer does nothing for a
            // filled-in answer, and onBackPressed just finishes.
            operateType = intent.getIntExtra("oprate_type", -1);
            fromSetting = intent.getBooleanExtra("from_setting", false);
        }
    }

    private void initViews() {
        confirmButton = (MaterialRippleTextView) findViewById(R.id.custom_button_text);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer();
            }
        });
        selectDateView = (LocaleTextView) findViewById(R.id.select_date);
        datePicker = (DatePickerView) findViewById(R.id.date_picker_view);
        String year = LocaleManager.getInstance().getString(R.string.year);
        String month = LocaleManager.getInstance().getString(R.string.month);
        String day = LocaleManager.getInstance().getString(R.string.day);
        datePicker.setTagsText(year, month, day);
        // One Calendar is shared with the listener, so each date change overwrites the same
        // instance. Its time-of-day fields stay those from when the screen opened.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Date curDate = calendar.getTime();
        updateDateDisplay(curDate);
        datePicker.setOnDateChangedListener(new DatePickerView.OnDateChangedListener() {
            @Override
            public void onTimeChanged(DatePickerView view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is treated as 1-based, while Calendar's is 0-based. For
                // example, picker month 3 becomes Calendar.MARCH (value 2).
                calendar.set(year, monthOfYear - 1, dayOfMonth);
                Date date = calendar.getTime();
                updateDateDisplay(date);
            }
        });
        headTipsView = (LocaleTextView) findViewById(R.id.applock_head_tips);
        questionLabel = (FloatLabel) findViewById(R.id.applock_float_label_question);
        // The down arrow marks the closed dropdown and the up arrow the open one. Both must be
        // loaded here, because refreshViews uses activeDrawable.
        activeDrawable = getResources().getDrawable(R.mipmap.common_list_bar_down_arrow_new);
        disActiveDrawable = getResources().getDrawable(R.mipmap.common_list_bar_up_arrow_new);
        questionInput = (DrawableClickEditText) questionLabel.getEditText();
        // No input type and no focus in touch mode keep the keyboard away, so tapping the field
        // only toggles the question dropdown.
        questionInput.setInputType(InputType.TYPE_NULL);
        questionInput.setFocusableInTouchMode(false);
        questionInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the popup is showing closes it; otherwise it opens the popup, which
                // is built on first use.
                if (dropdownView != null && dropdownView.isShowing()) {
                    hideDropDown();
                } else {
                    showDropDown(questionInput);
                }
            }
        });
    }

    private void updateDateDisplay(Date date) {
        String showDate = DateFormatter.toDisplay(date);
        selectedDateCode = DateFormatter.toCode(date);
        selectDateView.setText(showDate);
    }

    private void refreshViews() {
        // In mode 2 the field is disabled, so the stored question cannot be swapped. Every other
        // mode keeps it enabled.
        if (2 == operateType) {
            headTipsView.setLocalText(R.string.applock_question_found);
            questionInput.setEnabled(false);
        } else {
            headTipsView.setLocalText(R.string.applock_question_func);
            questionInput.setEnabled(true);
        }
        // The question list is reloaded on each refresh. The field shows the stored question, or
        // the first entry when nothing is stored.
        questions = localeManager.getStringArray(R.array.privacy_question);
        String question = AppLockKeyProvider.getQuestion(this);
        if (TextUtils.isEmpty(question)) {
            question = questions[0];
        }
        questionInput.setLocalText(question);
        // Modes 0 and 1 show the closed-dropdown arrow. Any other mode removes the arrow and the
        // focus.
        if (operateType == 0) {
            setArrowDrawable(activeDrawable);
        } else if (operateType == 1) {
            setArrowDrawable(activeDrawable);
        } else {
            questionInput.setFocusable(false);
            setArrowDrawable(null);
        }
    }

    private void submitAnswer() {
        // answer is the text of the question field, which comes from the dropdown or from the
        // stored question.
        String answer = questionInput.getText().toString();
        // Both the text and the date code must be non-empty; otherwise only the no-answer toast
        // appears.
        if (!TextUtils.isEmpty(answer) && !TextUtils.isEmpty(selectedDateCode)) {
            switch (operateType) {
                case 0:
                    AppLockKeyProvider.setQuestion(context, answer, selectedDateCode);
                    LocaleToast.getInstance().show(R.string.privacy_protection_setting_question_toast_ok, R.drawable.toast_icon_success);
                    // Mode 0 reports a different stats event depending on whether the screen was
                    // opened from settings. Mode 1 always reports the one used from settings.
                    if (fromSetting) {
                        StatsReporter.reportEvent(70025, answer, "");
                    } else {
                        StatsReporter.reportEvent(70050, answer, "");
                    }
                    // answerSaved is set before onBackPressed, so that call posts the success
                    // event and finishes instead of showing the warning dialog.
                    answerSaved = true;
                    onBackPressed();
                    break;
                case 1:
                    AppLockKeyProvider.setQuestion(context, answer, selectedDateCode);
                    LocaleToast.getInstance().show(R.string.privacy_protection_setting_question_toast_ok, R.drawable.toast_icon_success);
                    StatsReporter.reportEvent(70025, answer, "");
                    answerSaved = true;
                    onBackPressed();
                    break;
                case 2:
                    // A mismatch keeps the screen open and shows an error toast.
                    boolean result = AppLockKeyProvider.verifyAnswer(context, answer, selectedDateCode);
                    if (result) {
                        answerSaved = true;
                        onBackPressed();
                    } else {
                        LocaleToast.getInstance().show(R.string.applock_toast_error_answer);
                    }
                    break;
            }
        } else {
            LocaleToast.getInstance().show(R.string.applock_toast_no_answer);
        }
    }

    private String[] questions;
    private QuestionAdapter questionAdapter;
    private Drawable activeDrawable;
    private Drawable disActiveDrawable;
    private PopupWindow dropdownView;


    private void setArrowDrawable(Drawable drawable) {
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its intrinsic size first. A null drawable clears the right-hand icon.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        questionInput.setCompoundDrawables(null, null, drawable, null);
    }

    private void showDropDown(View anchorView) {
        // The adapter and popup are each built once. The adapter wraps the questions array present
        // at that first call, so later refreshes do not change its items.
        if (questionAdapter == null) {
            questionAdapter = new QuestionAdapter();
        }
        if (dropdownView == null) {
            View dropDownLayout = getLayoutInflater().inflate(R.layout.applock_spinner, null);
            ListView listview = (ListView) dropDownLayout.findViewById(R.id.detail);
            listview.setAdapter(questionAdapter);
            // The width is fixed to the anchor's width at first opening. The last argument makes
            // the popup focusable, so it receives key events.
            dropdownView = new PopupWindow(dropDownLayout, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            dropdownView.setOutsideTouchable(true);
            dropdownView.setTouchable(true);
            // Any touch that reaches the popup's root closes it. Returning false leaves the event
            // unconsumed.
            dropDownLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideDropDown();
                    return false;
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an item only writes it into the field; nothing is saved until the
                    // confirm button is pressed.
                    String text = (String) parent.getItemAtPosition(position);
                    questionInput.setLocalText(text);
                    hideDropDown();
                }
            });
            // Any key pressed on the list, back included, closes the popup.
            listview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    hideDropDown();
                    return false;
                }
            });
        }
        showPopup(anchorView);
    }


    /**
     * Needs dropdownView to exist. It is called only from the field's click while the popup shows,
     * and from the popup's own listeners.
     */
    private void hideDropDown() {
        setArrowDrawable(activeDrawable);
        dropdownView.dismiss();
    }

    private void showPopup(View anchor) {
        setArrowDrawable(disActiveDrawable);
        dropdownView.showAsDropDown(anchor);
    }

    private class QuestionAdapter extends BaseAdapter {

        /**
         * Arrays.asList gives a fixed-size view of whichever array questions referred to when the
         * adapter was created.
         */
        private final List<String> questionList = Arrays.asList(questions);

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public Object getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view; a reused row just gets its
            // text replaced.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.applock_spinner_item, null);
            }
            ((LocaleTextView) ViewFinder.findView(convertView, R.id.text)).setLocalText(questionList.get(position));
            return convertView;
        }
    }


    @Override
    public void onBackPressed() {
        // In first setup without a saved answer, this shows the warning dialog and returns without
        // finishing. Mode 1 posts only on success, and mode 2 posts either found or cancel; both
        // then finish.
        switch (operateType) {
            case 0:
                if (answerSaved) {
                    EventBus.getDefault().post(QuestionEvent.QUESTION_SET);
                } else {
                    showForgotPasscodeDialog();
                    return;
                }
                break;
            case 1:
                if (answerSaved) {
                    EventBus.getDefault().post(QuestionEvent.QUESTION_MODIFY);
                }
                break;
            case 2:
                if (answerSaved) {
                    EventBus.getDefault().post(QuestionEvent.QUESTION_FOUND);
                } else {
                    EventBus.getDefault().post(QuestionEvent.QUESTION_CANCEL);
                }
                break;
        }
        super.onBackPressed();
    }

    /**
     * The dialog is not cancelable, so only its buttons close it. Later dismisses it and stays on
     * the question screen. Confirm dismisses it and finishes directly, skipping onBackPressed, so
     * no QuestionEvent is posted.
     */
    private void showForgotPasscodeDialog() {
        final MessageDialog messageDialog = new MessageDialog(ApplockQuestionActivity.this);
        messageDialog.setButtonText(new int[]{R.string.later, R.string.confirm});
        messageDialog.setCancelable(false);
        messageDialog.hideDialogTitle();
        messageDialog.setDialogMessage(localeManager.getString(R.string.applock_forgot_passcode_cancel));
        messageDialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dismissDialog(messageDialog);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dismissDialog(messageDialog);
                ApplockQuestionActivity.this.finish();
            }
        });
        Utils.showDialog(messageDialog);
    }

    /**
     * EventBus delivers to onEventMainThread on the main thread while the activity is registered,
     * from onCreate to onDestroy. Only EXIT has an effect, and it finishes the screen.
     */
    public void onEventMainThread(PasscodeEvent event) {
        if (event != null) {
            switch (event) {
                case EXIT:
                    finish();
                    break;
            }
        }
    }
}
