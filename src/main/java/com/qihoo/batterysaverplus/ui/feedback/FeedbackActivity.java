/*
 * Collects a feedback message, a category picked from a dropdown popup and an optional reply
 * e-mail, checks them, and sends them as one HTTP GET from a background AsyncTask. onCreate
 * restores the last category, draft text and address from SharedPref. The submit click checks the
 * category, text length and e-mail before starting SubmitTask, which shows a progress dialog,
 * builds the query from device, locale and form values, and reports the outcome through
 * publishProgress. Success clears the draft, keeps the address and closes the screen; failure
 * saves the draft and shows an error dialog. The selectedCategory index is shared by the popup,
 * the stored draft and the request.
 */
package com.qihoo.batterysaverplus.ui.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.config.ConfigReader;
import com.qihoo.batterysaverplus.dialog.MessageDialog;
import com.qihoo.batterysaverplus.dialog.ProgressDialog;
import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleEditText;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.ScreenAnalytics;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.ViewFinder;
import com.qihoo.batterysaverplus.widget.DrawableClickEditText;
import com.qihoo.common.ActivitySetup;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DeviceUtils;
import com.qihoo360.mobilesafe.util.TextColorUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.support.RootChecker;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Activity is itself the click listener for the submit button only; the category field gets
 * its own listener in onCreate.
 */
@ScreenAnalytics
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FeedbackActivity";

    /** Product id sent along with the feedback */
    private String sourceId;

    /**
     * These codes double as dialog ids passed to showDialog and mapped to messages in
     * onCreateDialog; success uses 302 as both task result and dialog id.
     */
    private static final int ERROR_NO_CONTENT = 1;
    private static final int ERROR_TOO_LONG_CONTENT = 2;
    private static final int ERROR_NOT_SET_CATEGORY = 3;
    private static final int ERROR_POST = 4;
    private static final int ERROR_EMAIL = 5;
    private static final int ERROR_SEND_NOW = 6;

    private LocaleTextView submitButton;
    private LocaleEditText contentEdit;
    private LocaleEditText addressEdit;

    private InputMethodManager inputMethodManager;

    private DrawableClickEditText categoryEdit;

    /**
     * postFeedback fills in the host and two path segments from ConfigReader and stores the result
     * back in this field.
     */
    private String urlTemplate = "http://%s/%s/%s";

    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;
    private PopupWindow popupWindow;
    private CategoryAdapter categoryAdapter;

    private ProgressDialog progressDialog;

    private SubmitTask postTask;

    /**
     * Sent as the request tag and indexed by selectedCategory, the same index that picks the
     * visible label from the feedback_survey array, so the two stay aligned by position; e.g.
     * position 4 sends "bugs".
     */
    private static final String[] categoryKeys = new String[] {
        "permissions", "floatingbar", "withanother", "suggestion", "bugs", "unlisted" };

    /**
     * Value of the "from" intent extra; 1 selects the category-valued stats report after a
     * successful send.
     */
    private int fromSource;
    /**
     * -1 means no category chosen yet; otherwise a popup position, possibly restored from the
     * "SavedCategory" preference.
     */
    private int selectedCategory;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.feedback);
        ActivitySetup.apply(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        sourceId = "andr_ms_1000";

        Intent intent = getIntent();
        fromSource = intent.getIntExtra("from", 0);

        submitButton = (LocaleTextView) findViewById(R.id.custom_button_text);
        TextColorUtils.setTextColor(submitButton, getResources().getColor(R.color.tx_e));
        submitButton.setLocalText(R.string.feedback_btn_submit);
        submitButton.setOnClickListener(this);

        contentEdit = (LocaleEditText) findViewById(R.id.etContent);

        addressEdit = (LocaleEditText) findViewById(R.id.etAddress);

        categoryEdit = (DrawableClickEditText) findViewById(R.id.selecte_category);

        arrowDownDrawable = getResources().getDrawable(R.mipmap.common_list_bar_down_arrow_new);
        arrowUpDrawable = getResources().getDrawable(R.mipmap.common_list_bar_up_arrow_new);

        setCategoryIcon(arrowDownDrawable);

        categoryEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                showCategoryPopup();
                setCategoryIcon(arrowUpDrawable);
            }
        });

        // The stored index is used directly into the localized label array; the -1 default leaves
        // the category unset so submit shakes the field.
        int saveCategory =
                SharedPref.getInt(BatteryPlusApplication.getAppContext(), "SavedCategory", -1);
        if (saveCategory >= 0) {
            selectedCategory = saveCategory;
            String[] categories = LocaleManager.getInstance().getStringArray(R.array.feedback_survey);
            categoryEdit.setLocalText(categories[selectedCategory]);
            categoryEdit.setTextColor(getResources().getColor(R.color.feedback_edit_color));
        } else {
            selectedCategory = -1;
        }

        // Prefill the address from the saved value, the backup e-mail or the first Google account
        String saveAddress =
                SharedPref.getString(BatteryPlusApplication.getAppContext(), "SaveFeedbackAddress");
        if (!TextUtils.isEmpty(saveAddress)) {
            addressEdit.setLocalText(saveAddress);
        } else {
            String backupEmail =
                    SharedPref.getString(BatteryPlusApplication.getAppContext(), "key_feedback_backup_email");
            // Utils.DES_decrypt decodes the stored backup address; an empty result falls through
            // to the account lookup.
            String decode = Utils.DES_decrypt(backupEmail, "YOUR_DES_KEY");
            if (!TextUtils.isEmpty(decode)) {
                addressEdit.setLocalText(decode);
            } else {
                // Only the first Google account is used, and only when its name is non-empty.
                Account[] accs =
                        AccountManager.get(FeedbackActivity.this).getAccountsByType("com.google");
                if (accs.length > 0) {
                    String account = accs[0].name;
                    if (!TextUtils.isEmpty(account)) {
                        addressEdit.setLocalText(account);
                    }
                }
            }
        }

        // Restore the last draft text
        String feedbackConent =
                SharedPref.getString(BatteryPlusApplication.getAppContext(), "SaveFeedbackContent");
        // A missing or empty draft leaves the message field as it is.
        if (feedbackConent != null && feedbackConent.length() > 0) {
            contentEdit.setLocalText(feedbackConent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapter over the localized category labels; a row inflates feedback_spinner_item only when
     * no recycled view is given, and otherwise just resets its text.
     */
    private class CategoryAdapter extends BaseAdapter {

        private final List<String> items;

        public CategoryAdapter(List<String> items) {
            this.items = items;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            // The id equals the position, so a clicked row maps straight to a category index.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.feedback_spinner_item,
                        parent, false);
            }
            LocaleTextView textView = (LocaleTextView) ViewFinder.findView(convertView, R.id.text);
            textView.setLocalText(this.items.get(position));
            return convertView;
        }
    }

    private void hideKeyboard() {
        try {
            // Failures from the input method service are swallowed so the popup still opens.
            inputMethodManager.hideSoftInputFromWindow(categoryEdit.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    private void setCategoryIcon(Drawable icon) {
        if (icon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
            // intrinsic size first or the arrow would have no size; a null icon just clears the
            // right-hand drawable.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        categoryEdit.setCompoundDrawables(null, null, icon, null);
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        if (titleBar != null) {
            setTitleText(localeManager.getString(R.string.feedback_title));
        }
    }

    @Override
    protected void onDestroy() {
        Utils.dismissDialog(progressDialog);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Rapid repeat taps are dropped before any validation runs.
        if (ClickThrottle.isDoubleTap()) {
            return;
        }

        // Check Category
        if (selectedCategory == -1) {
            // A missing category is flagged by shaking the field rather than by a dialog.
            View category = findViewById(R.id.selecte_category);
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
            category.startAnimation(shakeAnim);
            return;
        }

        // Check Notes
        // The text needs at least two characters
        if (contentEdit.getText().length() < 2) {
            // E.g. "a" has length 1 and shows ERROR_NO_CONTENT; spaces count toward the length.
            showDialog(ERROR_NO_CONTENT);
            return;
        }

        // Check E-mail
        if (addressEdit.getText().length() > 0) {
            if (!isValidEmail(addressEdit.getText().toString())) {
                showDialog(ERROR_EMAIL);
                return;
            }
        }

        // A non-null postTask means a send is in progress, so further clicks start nothing; the
        // field goes back to null when the task finishes or is cancelled.
        if (postTask == null) {
            postTask = new SubmitTask();
            postTask.execute(0);
        }
    }

    /**
     * Toggles the popup: it opens when none exists or it is hidden, otherwise it closes. The
     * labels are fetched on every call, but only the first open builds the adapter from them.
     */
    public void showCategoryPopup() {
        final String[] displayCategories = LocaleManager.getInstance().getStringArray(R.array.feedback_survey);

        // If the user clicks the same spinner while it is open,
        // close it instead of opening it again.
        if (popupWindow == null || (!popupWindow.isShowing())) {
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryAdapter(Arrays.asList(displayCategories));
            }
            showPopup(categoryEdit, categoryAdapter, itemClickListener);
        } else {
            dismissPopup();
        }
    }

    /**
     * Stores the form after a failed send: the category only when one is chosen, the content
     * always (an empty string when blank), and the address only when non-empty, so a blank field
     * keeps the previously stored address.
     */
    private void saveDraft() {
        if (selectedCategory >= 0) {
            SharedPref.putInt(BatteryPlusApplication.getAppContext(), "SavedCategory",
                    selectedCategory);
        }
        if (contentEdit.getText().length() > 0) {
            SharedPref.putString(BatteryPlusApplication.getAppContext(), "SaveFeedbackContent",
                    contentEdit.getText().toString());
        } else {
            SharedPref.putString(BatteryPlusApplication.getAppContext(), "SaveFeedbackContent", "");
        }
        if (addressEdit.getText().length() > 0) {
            SharedPref.putString(BatteryPlusApplication.getAppContext(), "SaveFeedbackAddress",
                    addressEdit.getText().toString());
        }
    }

    /**
     * Clears the visible message and the stored content, and marks the stored category as unset;
     * the selectedCategory field and the address are left alone.
     */
    private void clearDraft() {
        contentEdit.setLocalText("");

        SharedPref.putString(BatteryPlusApplication.getAppContext(), "SaveFeedbackContent", "");
        SharedPref.putInt(BatteryPlusApplication.getAppContext(), "SavedCategory", -1);
    }

    /**
     * Unlike saveDraft, a blank field stores an empty string, so the next start falls back to the
     * backup e-mail or the Google account.
     */
    private void saveAddress() {
        if (addressEdit.getText().length() > 0) {
            SharedPref.putString(BatteryPlusApplication.getAppContext(), "SaveFeedbackAddress",
                    addressEdit.getText().toString());
        } else {
            SharedPref.putString(BatteryPlusApplication.getAppContext(), "SaveFeedbackAddress", "");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        int message;

        switch (id) {
            case ERROR_NO_CONTENT:
                message = R.string.feedback_error_short_content;
                break;
            case ERROR_TOO_LONG_CONTENT:
                message = R.string.feedback_error_max_content;
                break;
            case ERROR_NOT_SET_CATEGORY:
                message = R.string.feedback_error_no_category;
                break;
            case ERROR_EMAIL:
                message = R.string.feedback_error_email;
                break;
            case ERROR_POST:
                message = R.string.feedback_error_post;
                saveDraft();
                break;
            case 302:
                message = R.string.feedback_msg_post_success;
                clearDraft();
                saveAddress();
                break;
            case ERROR_SEND_NOW:
                message = R.string.feedback_error_send_now;
                break;
            default:
                message = R.string.feedback_error_common;
                break;
        }

        final MessageDialog dialog =
                new MessageDialog(this, R.string.feedback_title, message);
        dialog.setButtonText(new int[] {
            R.string.ok
        });
        dialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dismissDialog(dialog);
            }
        });
        return dialog;
    }

    public static boolean isValidEmail(final String email) {
        Matcher matcher;
        Pattern pattern;
        pattern =
                Pattern.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * The dialog is built once and reused. The back key cancels the running task and closes the
     * dialog; the search key is consumed so it has no effect.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog =
                    new ProgressDialog(this, R.string.feedback_title, R.string.feedback_do_posting);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(R.string.feedback_do_posting);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Clearing postTask lets the next submit create a fresh task.
                        if (postTask != null) {
                            postTask.cancel(true);
                            postTask = null;
                        }
                        Utils.dismissDialog(progressDialog);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
        }

        // Errors while showing the dialog are swallowed, e.g. when the window is already gone.
        try {
            if (progressDialog != null) {
                Utils.showDialog(progressDialog);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The Integer result and progress values are the same codes: 302 on success and ERROR_POST
     * otherwise. The params are passed along but not read.
     */
    private class SubmitTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return postFeedback(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgressResult(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onPostResult(result);
        }

        /**
         * Reached after cancel(true), e.g. from the back key; it makes sure the field is null and
         * the progress dialog is closed even when the cancel came from somewhere else.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (postTask != null) {
                postTask.cancel(true);
                postTask = null;
            }

            Utils.dismissDialog(progressDialog);
        }

        protected Integer postFeedback(Integer... params) {

            Context c = getApplicationContext();

            ConfigReader mConfigReader = new ConfigReader(c);
            urlTemplate = String.format(
                    urlTemplate,
                    mConfigReader.getValue("feedback", "host"),
                    mConfigReader.getValue("feedback", "pam1"),
                    mConfigReader.getValue("feedback", "pam2"));

            // Failure by default; only an HTTP 200 reply switches the result to 302.
            Integer result = ERROR_POST;
            HttpURLConnection conn = null;

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                Locale locale = Locale.getDefault();
                // The SIM country ISO is uppercased in the US locale; with no SIM value the
                // default locale's country is used.
                String country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = locale.getCountry();
                } else {
                    country = country.toUpperCase(Locale.US);
                }

                int isRooted = RootChecker.isRooted(context) ? 1 : 0;

                // The device id is passed through Utils.getMD5 before it is sent.
                String device_id = Utils.getMD5(DeviceUtils.getDeviceId(c));
                String data_src = "Android";
                String product = sourceId;
                // selectedCategory is at least 0 here because onClick returns early while it is
                // -1.
                String tag = categoryKeys[selectedCategory];
                String version = "1.7.0.6536";
                // Model, OS release and message are Base64-encoded and trimmed, then URL-encoded
                // in the query because Base64 output can contain +, / and =.
                String devicetype = Utils.encodeBase64(android.os.Build.MODEL).trim();
                String osversion = Utils.encodeBase64(android.os.Build.VERSION.RELEASE).trim();
                String feedback_id = String.valueOf(ClientInfo.getClientId(c));
                String subcid = SharedPref.getStringOrDefault(c, "g_subcid", "");

                String email = addressEdit.getText().toString();
                String messages = Utils.encodeBase64(contentEdit.getText().toString())
                        .trim();
                String language = locale.getLanguage().toUpperCase(Locale.US);

                // The values go out as a GET query string. Tag, version, ids, language and country
                // are inserted as they are, while the e-mail and subcid are URL-encoded. k18 is 1
                // for a rooted device and 0 otherwise.
                String urlstring = urlTemplate
                        + String
                                .format("?k1=%s&k2=%s&k3=%s&k4=%s&k5=%s&k6=%s&k7=%s&k8=%s&k9=%s&k11=%s&k12=%s&k13=%s&k17=%s&k18=%s",
                                        device_id, data_src, product, tag, version, URLEncoder.encode(devicetype, "UTF-8"),
                                        URLEncoder.encode(osversion, "UTF-8"), URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(messages, "UTF-8"),
                                        feedback_id, language, country, URLEncoder.encode(subcid, "UTF-8"), isRooted);
                URL url = new URL(urlstring);
                conn = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set; getResponseCode sends the request and blocks
                // until the reply arrives.
                conn.setConnectTimeout(15 * 1000);

                if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                    result = 302;
                    // The progress update carries the outcome to onProgressResult on the UI
                    // thread, ahead of onPostExecute.
                    publishProgress(302);
                } else {
                    publishProgress(ERROR_POST);
                }
            } catch (Exception e) {
                // Any exception, whether from encoding, building the URL or the network, is
                // reported as ERROR_POST.
                publishProgress(ERROR_POST);
            } finally {
                // The connection is released in finally whatever the outcome.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }

        /**
         * Runs after the progress update. It clears postTask so later clicks can submit again;
         * cancel on a finished task has no effect. Stats are reported only on success: with
         * fromSource 1 the value is selectedCategory + 1, so index 0 reports 1.
         */
        protected void onPostResult(Integer result) {
            super.onPostExecute(result);

            if (postTask != null) {
                postTask.cancel(true);
                postTask = null;
            }

            if (result == 302) {
                if (fromSource == 1) {
                    StatsReporter.reportValue(11006,
                            (long) (selectedCategory + 1));
                } else {
                    StatsReporter.report(15204);
                }
            }

            Utils.dismissDialog(progressDialog);

        }

        /**
         * 302 closes the progress dialog, clears the draft, keeps the address, shows a toast and
         * finishes with no dialog. ERROR_POST closes the progress dialog and falls through to
         * showDialog, where onCreateDialog saves the draft. Codes not listed return without any
         * dialog.
         */
        protected void onProgressResult(Integer... progress) {
            super.onProgressUpdate(progress);

            switch (progress[0]) {
                case 302:
                    try {
                        Utils.dismissDialog(progressDialog);
                    } catch (Exception e) {
                    }
                    clearDraft();
                    saveAddress();

                    LocaleToast.getInstance().showMessageWithIcon(localeManager.getString(R.string.feedback_msg_post_success), R.mipmap.toast_icon_success);
                    finish();
                    return;
                case ERROR_NO_CONTENT:
                case ERROR_TOO_LONG_CONTENT:
                    break;
                case ERROR_POST:
                    try {
                        Utils.dismissDialog(progressDialog);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    return;
            }

            try {
                showDialog(progress[0]);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The clicked position becomes selectedCategory, and its label is shown in the field in the
     * filled-in colour.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            selectedCategory = position;
            final String category = (String) parent.getItemAtPosition(position);

            categoryEdit.setLocalText(category);
            categoryEdit.setTextColor(getResources().getColor(R.color.feedback_edit_color));

            dismissPopup();
        }
    };

    /**
     * Any key on the list closes the popup; returning false lets normal key handling continue.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            dismissPopup();
            return false;
        }
    };

    /**
     * A touch on the popup content closes it; returning false lets normal touch handling continue.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            dismissPopup();
            return false;
        }
    };

    /**
     * The window, list and listeners are created only on the first call; later calls ignore the
     * adapter and listener arguments and reuse the same window.
     */
    private void showPopup(View anchor, BaseAdapter adapter,
                           AdapterView.OnItemClickListener itemClickListener) {
        if (popupWindow == null) {
            View popupView = getLayoutInflater().inflate(
                    R.layout.privacy_spinner, null);

            ListView lv = (ListView) popupView.findViewById(R.id.detail);
            lv.setAdapter(adapter);

            // setting the ListView popup to a fixed width
            int popupWidth = anchor.getWidth() + 5 * 2;
            // The width is the anchor width plus 10, e.g. 300 gives 310; the last argument makes
            // the popup focusable.
            popupWindow = new PopupWindow(popupView, popupWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            popupView.setOnTouchListener(touchListener);

            lv.setOnItemClickListener(itemClickListener);
            lv.setOnKeyListener(keyListener);
        }

        // showPopupAtOffset negates these, so the popup sits 18 to the left of and 8 above the
        // plain drop-down position.
        int xOff = 18;
        int yOff = 8;

        showPopupAtOffset(anchor, xOff, yOff);
    }

    /**
     * Shows the popup below the anchor, shifted left and up by the given offsets.
     */
    private void showPopupAtOffset(View anchor, int xOff, int yOff) {
        // The arrow points up while the popup is open; dismissPopup turns it back down.
        setCategoryIcon(arrowUpDrawable);
        popupWindow.showAsDropDown(anchor, -xOff, -yOff);
    }

    /**
     * Needs popupWindow to exist, which holds here because each caller is reached only after
     * showPopup has created it.
     */
    private void dismissPopup() {
        setCategoryIcon(arrowDownDrawable);
        popupWindow.dismiss();
    }
}
