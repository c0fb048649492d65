/*
 * Drives the app-lock passcode screen, where the user creates, confirms, resets or verifies a PIN
 * or a pattern, depending on the passcode type carried by the launching intent. parseIntent loads
 * the extras, refreshLockMode shows the PIN pad or pattern grid and setupTypeUi adds type-specific
 * text; both input views report entries to handleInput. handleInput sends setting types through a
 * two-step enter-and-confirm flow (handleFirstInput, then confirmInput) and checking types through
 * verifyInput, and both flows end in onPasswordVerified. A forgotten passcode goes through
 * onPasscodeAction: an account check, a reset dialog or a security-question page, whose results
 * return through callbacks or EventBus and switch passcodeType to RESET. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.meldabex.unlock.number.ApplockNumberLockView;
import com.meldabex.unlock.pattern.LockPatternUtils;
import com.meldabex.unlock.pattern.LockPatternView;
import com.seltarix.lockscreen.sdk.DelayedTask;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.applock.util.AppLockSwitcher;
import com.qihoo.batterysaverplus.dialog.MessageDialog;
import com.qihoo.batterysaverplus.eventbus.PasscodeEvent;
import com.qihoo.batterysaverplus.eventbus.QuestionEvent;
import com.qihoo.batterysaverplus.locale.language.LanguageUtil;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.optimization.OptimizationScheduler;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.AppUtils2;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.PackageUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens to the mode switcher click, the number pad and the pattern grid, so every kind of input
 * reaches handleInput or a check from here.
 */
public class AppLockPasswordActivity extends BaseActivity implements View.OnClickListener,
        ApplockNumberLockView.OnPinNumberListener, LockPatternView.OnPatternListener {
    /**
     * True when the PIN pad is shown; this decides both which stored credential checkPassword
     * compares against and which kind saving methods write.
     */
    private boolean numberLockMode = false;
    /**
     * Current mode; unlike originalPasscodeType it is rewritten to RESET by enterResetMode when a
     * forgot-passcode flow succeeds.
     */
    private PasscodeType passcodeType;
    /**
     * The type the page was opened with, kept so finishIfReset and saveResetPassword can tell a
     * page launched as RESET from one that switched into reset later.
     */
    private PasscodeType originalPasscodeType;
    private AppLockConfig appLockManager;
    /**
     * False while the first entry is expected, true after an accepted first entry that is waiting
     * for the repeat.
     */
    private boolean confirming = false;
    /**
     * Set by refreshLockMode when it sees TEXT_RESET; nothing here clears it, and
     * saveModifyPassword reads it to decide whether to open the locked-app list.
     */
    private final AtomicBoolean resetFromText = new AtomicBoolean(false);
    private String pkgName;
    /**
     * Consecutive failed verifications; verifyInput sets it back to 0 after the third.
     */
    private int wrongAttempts;
    private LockPatternView patternLockView = null;
    private ApplockNumberLockView numberLockView = null;
    private LocaleTextView tipsView = null;
    private LocaleTextView titleView = null;
    private ImageView switcherView = null;
    private View switcherBgView = null;
    /**
     * First entry of the two-step flow, compared by confirmInput against the repeat.
     */
    private String firstInput = "";
    private Animation shakeAnimation = null;
    /**
     * Stored lock mode read at refresh time; saveModifyPassword uses it as the previous mode when
     * reporting the change (values 0, 1 and 2 are handled).
     */
    private int lockMode;
    private boolean switcherFlag;
    private boolean fromAppLock;
    private boolean fromLockedAppText;
    private Menu optionsMenu;
    /**
     * Cleared by onPasscodeAction so that a later menu rebuild inflates no passcode menu while
     * recovery is running.
     */
    private boolean menuEnabled = true;
    /**
     * Read by onResume to close a MODIFY page and open the self-unlock page instead.
     */
    private boolean paused = false;
    private boolean isReset;
    /**
     * True while an account verification started from the forgot dialog has no result yet;
     * onResume and refreshLockMode both look at or clear it.
     */
    private final AtomicBoolean pendingReset = new AtomicBoolean(false);

    /**
     * SET, RESET, TEXT_RESET and MODIFY take a new credential entered twice; LOGIN, SETTING,
     * UNLOCK, UNLOCK_SELF and CLEAR_DATA check one entry against the stored credential.
     */
    public enum PasscodeType {
        SET,
        RESET,
        TEXT_RESET,
        MODIFY,
        SETTING,
        LOGIN,
        UNLOCK,
        UNLOCK_SELF,
        CLEAR_DATA
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before anything else so passcodeType and the flags are set by the time
        // the base class and the UI setup run.
        parseIntent(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_passwd_view);
        // Must run before refreshLockMode, which dereferences the view fields that are null until
        // bound here.
        bindViews();
        refreshLockMode();
        setThemeColor(getResources().getColor(R.color.applock_bg_color));
        // Needed for the onEventMainThread handlers to receive QuestionEvent and PasscodeEvent;
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (null != actionBar) {
            setActionBarBackground(new ColorDrawable(getResources().getColor(R.color.applock_bg_color)));
            setActionBarTitle(R.string.applock);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-reads the new extras and rebuilds the mode-dependent UI, including
        // any type-specific action from setupTypeUi.
        parseIntent(intent);
        refreshLockMode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // EXIT is also delivered to this activity's own PasscodeEvent handler, which calls finish,
        // as well as to other subscribers.
        if (passcodeType == PasscodeType.UNLOCK_SELF) {
            EventBus.getDefault().post(PasscodeEvent.EXIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // toggled on every pause, not simply set
        paused = !paused;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here while an account verification is still pending closes the page, but only
        // if it was opened as RESET.
        if (pendingReset.get()) {
            finishIfReset();
        }
        // A MODIFY page that is resumed after a pause is replaced by the self-unlock password
        // page.
        if (passcodeType == PasscodeType.MODIFY && paused) {
            finish();
            AppLockNavigator.openSelfUnlockPasswordPage(context);
        }
    }

    /**
     * Missing extras give a null package name, a null type and false flags; any exception while
     * reading is swallowed, leaving the fields as they were.
     */
    private void parseIntent(Intent intent) {
        try {
            if (null != intent) {
                pkgName = intent.getStringExtra("pkg_name");
                passcodeType = (PasscodeType) intent.getSerializableExtra("passcode_type");
                // Copied once per intent so later switches to RESET do not alter it.
                originalPasscodeType = passcodeType;
                switcherFlag = intent.getBooleanExtra("switcher_flag", false);
                fromLockedAppText = intent.getBooleanExtra("from_locked_app_text_passwrod", false);
                fromAppLock = intent.getBooleanExtra("from_app_lock", false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both input views are bound and configured, though only one is visible at a time; the shake
     * animation is loaded once and reused by showMismatchError.
     */
    private void bindViews() {
        patternLockView = (LockPatternView) findViewById(R.id.pattern_lock_view);
        patternLockView.setOnPatternListener(this);
        patternLockView.setDotColor(getResources().getColor(R.color.applock_bg_color));
        patternLockView.setTouchedColor(getResources().getColor(R.color.applock_bg_color));
        patternLockView.setRippleColor(getResources().getColor(R.color.applock_bg_color));
        numberLockView = (ApplockNumberLockView) findViewById(R.id.number_lock_view);
        numberLockView.setIndication(R.mipmap.applock_green_pin_ic_normal, R.mipmap
                        .applock_green_pin_ic_press,
                R.mipmap.applock_back_space);
        numberLockView.setLineColor(getResources().getColor(R.color.gray));
        numberLockView.setNumbersColor(Color.BLACK);
        numberLockView.setOnPinNumberListener(this);
        ImageView appIconBg = (ImageView) findViewById(R.id.icon_imgview_bg);
        appIconBg.setImageResource(R.mipmap.applock_icon);
        tipsView = (LocaleTextView) findViewById(R.id.tips);
        tipsView.setLocalText("");
        titleView = (LocaleTextView) findViewById(R.id.title);
        switcherView = (ImageView) findViewById(R.id.switcher_view);
        switcherBgView = findViewById(R.id.switcher_bg_view);
        switcherView.setOnClickListener(this);
        appLockManager = AppLockConfig.getInstance();
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
    }

    private void refreshLockMode() {
        lockMode = AppLockKeyProvider.getLockMode(context);
        // TEXT_RESET always uses the PIN pad whatever mode is stored.
        if (PasscodeType.TEXT_RESET == passcodeType) {
            resetFromText.set(true);
            numberLockMode = true;
        } else {
            // lock mode 1 is the pattern lock
            numberLockMode = lockMode != 1;
        }
        if (numberLockMode) {
            StatsReporter.countEvent(70011);
            numberLockView.setVisibility(View.VISIBLE);
            patternLockView.setVisibility(View.GONE);
            switcherView.setImageResource(R.mipmap.applock_pattern_lock);
            titleView.setLocalText(R.string.applock_enter_pin);
        } else {
            StatsReporter.countEvent(70005);
            numberLockView.setVisibility(View.GONE);
            patternLockView.setVisibility(View.VISIBLE);
            switcherView.setImageResource(R.mipmap.applock_number_lock);
            titleView.setLocalText(R.string.applock_draw_passwd);
        }
        // The switcher's background is shown only when the intent asked for it; input start hides
        // it again.
        if (switcherFlag) {
            switcherBgView.setVisibility(View.VISIBLE);
        } else {
            switcherBgView.setVisibility(View.GONE);
        }
        // Runs after the base titles are set so a type-specific title, such as the reset or
        // clear-data title, overrides them.
        setupTypeUi();
        pendingReset.set(false);
    }

    /**
     * For RESET the recovery flow starts at once, with isReset set so the recovery stats use the
     * reset event ids.
     */
    private void setupTypeUi() {
        switch (passcodeType) {
            case RESET:
                isReset = true;
                titleView.setLocalText(R.string.applock_reset_passwd);
                onPasscodeAction();
                break;
            case TEXT_RESET:
                titleView.setLocalText(R.string.applock_passcode_text_reset_title);
                tipsView.setLocalText(R.string.applock_passcode_text_reset_desc);
                StatsReporter.countEvent(70053);
                break;
            case LOGIN:
            case SETTING:
            case UNLOCK:
                StatsReporter.countEvent(70031);
                break;
            case CLEAR_DATA:
                titleView.setLocalText(R.string.applock_passcode_clear_data_title);
                tipsView.setLocalText(R.string.applock_passcode_clear_data_desc);
                StatsReporter.countEvent(70031);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switcher_view:
                // Flips between PIN and pattern and redraws the same way as refreshLockMode,
                // counting extra switch events.
                numberLockMode = !numberLockMode;
                if (numberLockMode) {
                    StatsReporter.countEvent(70011);
                    StatsReporter.countEvent(70009);
                    numberLockView.setVisibility(View.VISIBLE);
                    patternLockView.setVisibility(View.GONE);
                    switcherView.setImageResource(R.mipmap.applock_pattern_lock);
                    titleView.setLocalText(R.string.applock_enter_pin);
                } else {
                    StatsReporter.countEvent(70005);
                    StatsReporter.countEvent(70015);
                    numberLockView.setVisibility(View.GONE);
                    patternLockView.setVisibility(View.VISIBLE);
                    switcherView.setImageResource(R.mipmap.applock_number_lock);
                    titleView.setLocalText(R.string.applock_draw_passwd);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only checking types offer the passcode menu, and only while menuEnabled is true; the
        // menu is kept so verifyInput can open its overflow later.
        switch (passcodeType) {
            case LOGIN:
            case SETTING:
            case UNLOCK:
            case UNLOCK_SELF:
            case CLEAR_DATA:
                if (menuEnabled) {
                    getMenuInflater().inflate(R.menu.action_menu_applock_passcode, menu);
                    optionsMenu = menu;
                }
                break;
            default:
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The passcode menu item starts the forgot-passcode flow.
            case R.id.menu_item_passcode:
                StatsReporter.countEvent(70033);
                onPasscodeAction();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks one of three recovery routes: an account on the device shows the account-verification
     * dialog; otherwise, with no stored security question, the reset dialog; otherwise the
     * question page, whose answer comes back as a QuestionEvent. isReset only chooses which stat
     * ids are reported.
     */
    private void onPasscodeAction() {
        menuEnabled = false;
        if (AppUtils2.hasGoogleAccount(context)) {
            showForgotDialog();
            if (isReset) {
                StatsReporter.countEvent(70041);
            } else {
                StatsReporter.countEvent(70034);
            }
        } else if (TextUtils.isEmpty(AppLockKeyProvider.getQuestion(context))) {
            showResetDialog();
            if (isReset) {
                StatsReporter.countEvent(70043);
            } else {
                StatsReporter.countEvent(70036);
            }
        } else {
            // LOGIN, MODIFY and SET open the regular question page; every other type opens the
            // instance variant.
            if (PasscodeType.LOGIN == passcodeType || PasscodeType.MODIFY == passcodeType ||
                    PasscodeType.SET == passcodeType) {
                AppLockNavigator.openQuestionPage(context, 2, false);
            } else {
                AppLockNavigator.openInstanceQuestionPage(context, 2, false);
            }
            if (isReset) {
                StatsReporter.countEvent(70042);
                StatsReporter.reportValue(70044, 1L);
            } else {
                StatsReporter.countEvent(70035);
                StatsReporter.reportValue(70037, 1L);
            }
        }
    }

    /**
     * A non-cancelable dialog; its confirm, cancel and back-key paths each dismiss it themselves.
     */
    private void showForgotDialog() {
        final MessageDialog dialog = new MessageDialog(this, R.string.applock_forgot_passcode,
                R.string.applock_google_reset_message);
        dialog.setButtonText(new int[]{R.string.confirm, R.string.cancel});
        dialog.setCancelable(false);
        dialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LanguageUtil.isNetworkAvailable(context)) {
                    // Flagged before the request so onResume can tell that the user came back
                    // without a verification result.
                    pendingReset.set(true);
                    requestPasscodeReset();
                } else {
                    LocaleToast.getInstance().showMessage(R.string.user_toast_network_exception);
                    // Without a network the toast is shown and, when opened from app lock, the
                    // page closes.
                    if (fromAppLock) {
                        finish();
                    }
                }
                Utils.dismissDialog(dialog);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIfReset();
                Utils.dismissDialog(dialog);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finishIfReset();
                    Utils.dismissDialog(dialog);
                    return true;
                }
                // Search is consumed so it does nothing; other keys are left to the dialog.
                return KeyEvent.KEYCODE_SEARCH == keyCode;
            }
        });
        Utils.showDialog(dialog);
    }

    /**
     * On success the title becomes the reset title and enterResetMode prepares the two-step entry
     * of a new credential; on failure a page opened as RESET closes.
     */
    private void requestPasscodeReset() {
        AppUtils2.requestAccountVerification(this, new AppUtils2.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                pendingReset.set(false);
                if (result) {
                    titleView.setLocalText(R.string.applock_reset_passwd);
                    enterResetMode();
                    if (isReset) {
                        StatsReporter.reportValue(70044, 0L);
                    } else {
                        StatsReporter.reportValue(70037, 0L);
                    }
                } else {
                    finishIfReset();
                }
            }
        });
    }

    /**
     * Used when no account and no security question exist; confirm switches straight into reset
     * mode, cancel or back close a page opened as RESET.
     */
    private void showResetDialog() {
        final MessageDialog dialog = new MessageDialog(this, R.string.applock_reset_title,
                R.string.applock_reset_message);
        dialog.setButtonText(new int[]{R.string.confirm, R.string.cancel});
        dialog.setCancelable(false);
        dialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setLocalText(R.string.applock_passcode_text_reset_title);
                enterResetMode();
                if (isReset) {
                    StatsReporter.reportValue(70044, 2L);
                } else {
                    StatsReporter.reportValue(70037, 2L);
                }
                Utils.dismissDialog(dialog);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIfReset();
                Utils.dismissDialog(dialog);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finishIfReset();
                    Utils.dismissDialog(dialog);
                    return true;
                }
                return KeyEvent.KEYCODE_SEARCH == keyCode;
            }
        });
        Utils.showDialog(dialog);
    }

    /**
     * Clearing confirming makes the next entry count as the first one; setting RESET routes input
     * to the two-step flow and success to saveResetPassword.
     */
    private void enterResetMode() {
        confirming = false;
        passcodeType = PasscodeType.RESET;
        // Rebuilds the menu; since RESET is not a type that inflates it and menuEnabled is already
        // false, the passcode menu goes away.
        supportInvalidateOptionsMenu();
        // Shows the switcher so the user can choose PIN or pattern for the new credential.
        switcherBgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPatternStart() {
        // The switcher is hidden as soon as drawing starts.
        switcherBgView.setVisibility(View.GONE);
        switch (passcodeType) {
            case RESET:
            case TEXT_RESET:
            case SET:
            case MODIFY:
                tipsView.setLocalText(R.string.applock_draw_passwd_tips_drop);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The pattern is turned into a string so both input kinds share handleInput and the same
        // storage calls.
        handleInput(LockPatternUtils.patternToString(pattern));
    }

    @Override
    public void onCheckPattern(List<LockPatternView.Cell> pattern) {
        // Lets the grid show right or wrong against the stored pattern; nothing is saved here.
        boolean result = checkPassword(LockPatternUtils.patternToString(pattern));
        patternLockView.setCorrectness(result);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onNumberStart() {
        // A new PIN entry clears any earlier tip and hides the switcher.
        tipsView.setLocalText("");
        switcherBgView.setVisibility(View.GONE);
    }

    @Override
    public void onNumberDetected(String pin) {
        handleInput(pin);
    }

    @Override
    public void onCheckNumber(String pin) {
    }

    @Override
    public void onNumberChanged(String pin) {
    }


    /**
     * Setting types alternate between first entry and confirmation using confirming; checking
     * types go straight to verifyInput; other values do nothing.
     */
    private void handleInput(String password) {
        switch (passcodeType) {
            case RESET:
            case TEXT_RESET:
            case SET:
            case MODIFY:
                if (!confirming) {
                    handleFirstInput(password);
                } else {
                    confirmInput(password);
                }
                break;
            case LOGIN:
            case SETTING:
            case UNLOCK:
            case UNLOCK_SELF:
            case CLEAR_DATA:
                verifyInput(password);
                break;
            default:
                break;
        }
    }

    /**
     * Since && binds tighter than ||, only one side applies: in PIN mode only verifyPassword is
     * consulted, in pattern mode only verifyPattern.
     */
    private boolean checkPassword(String password) {
        return numberLockMode && AppLockKeyProvider.verifyPassword(context, password) ||
                !numberLockMode && AppLockKeyProvider.verifyPattern(context, password);
    }

    /**
     * Posts SET, reports the locked-package count and the mode stored before this write, then
     * stores the credential, enables app lock and opens the locked-app list.
     */
    private void savePassword(String password) {
        EventBus.getDefault().post(PasscodeEvent.SET);
        // The report is skipped when there is no locked-package list, so size() is never called on
        // null.
        if (null != AppLockConfig.getInstance().getLockedPackages()) {
            StatsReporter.reportEvent(70017,
                    AppLockConfig.getInstance().getLockedPackages().size() + "",
                    AppLockKeyProvider.getLockMode(context) == 1 ? "0" : "1",
                    AppUtils2.hasGoogleAccount(context) ? 1L : 0L);
        }
        // lock mode 2 is the PIN, 1 the pattern
        AppLockKeyProvider.setCredential(context, password, numberLockMode ? 2 : 1);
        AppLockSwitcher.enable(context);
        AppLockNavigator.openAppLockList(context);
    }

    /**
     * Writes the credential of the visible kind with its matching mode; a page opened as RESET
     * just closes, while one that switched into reset from another type opens the locked-app list.
     */
    private void saveResetPassword(String password) {
        if (numberLockMode) {
            AppLockKeyProvider.setPassword(context, password);
            AppLockKeyProvider.setLockMode(context, 2);
        } else {
            AppLockKeyProvider.setPattern(context, password);
            AppLockKeyProvider.setLockMode(context, 1);
        }
        if (PasscodeType.RESET == originalPasscodeType) {
            finish();
        } else {
            AppLockNavigator.openAppLockList(context);
        }
    }

    /**
     * Stores the new credential like saveResetPassword, then reports the change keyed on the
     * previous mode.
     */
    private void saveModifyPassword(String password) {
        if (numberLockMode) {
            AppLockKeyProvider.setPassword(context, password);
            AppLockKeyProvider.setLockMode(context, 2);
        } else {
            AppLockKeyProvider.setPattern(context, password);
            AppLockKeyProvider.setLockMode(context, 1);
        }
        // The list opens only for the text reset route when the page was not reached from the
        // locked app's text link.
        if (resetFromText.get() && !fromLockedAppText) {
            AppLockNavigator.openAppLockList(context);
        }
        if (PasscodeType.MODIFY == passcodeType) {
            EventBus.getDefault().post(PasscodeEvent.MODIFY);
        }
        // Example: previous mode 1 (pattern) and now the PIN pad reports value 2; previous 2 with
        // a pattern reports 3; previous 0 reports whether the page came from the locked-app text.
        switch (lockMode) {
            case 0:
                StatsReporter.reportValue(70054, fromLockedAppText ? 1L : 0L);
                break;
            case 1:
                if (numberLockMode) {
                    StatsReporter.reportValue(70023, 2L);
                } else {
                    StatsReporter.reportValue(70023, 0L);
                }
                break;
            case 2:
                if (numberLockMode) {
                    StatsReporter.reportValue(70023, 1L);
                } else {
                    StatsReporter.reportValue(70023, 3L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty entry shorter than 4 is rejected: "123" calls showLengthLimit and confirming
     * stays false, so the next entry replaces firstInput. An empty entry passes the check.
     */
    private void handleFirstInput(String password) {
        firstInput = password;
        if (!TextUtils.isEmpty(password) && password.length() < 4) {
            showLengthLimit();
        } else {
            // An accepted entry clears the input view and switches the title to the repeat prompt
            // before waiting for the confirmation.
            if (numberLockMode) {
                StatsReporter.countEvent(70013);
                numberLockView.clearNumbers();
                titleView.setLocalText(R.string.applock_enter_pin_again);
                tipsView.setLocalText("");
                confirming = true;
            } else {
                StatsReporter.countEvent(70007);
                patternLockView.clearPatternPath();
                titleView.setLocalText(R.string.applock_draw_passwd_again);
                tipsView.setLocalText("");
                confirming = true;
            }
        }
    }

    /**
     * Puts the title back to the draw prompt, shows the length tip and clears the grid.
     */
    private void showLengthLimit() {
        titleView.setLocalText(R.string.applock_draw_passwd);
        tipsView.setLocalText(R.string.lock_length_limit);
        patternLockView.clearPattern();
        patternLockView.shock(300);
    }

    private void confirmInput(String password) {
        // TextUtils.equals also treats two nulls as equal; on a match the credential is handled by
        // onPasswordVerified and the page closes.
        if (TextUtils.equals(password, firstInput)) {
            if (numberLockMode) {
                StatsReporter.countEvent(70014);
            } else {
                StatsReporter.countEvent(70008);
                StatsReporter.reportValue(70063, (long) password.length());
            }
            onPasswordVerified(password);
            finish();
        } else {
            // On a mismatch the flow restarts from the first entry and the switcher reappears so
            // the mode can be changed.
            showMismatchError();
            firstInput = "";
            switcherBgView.setVisibility(View.VISIBLE);
            confirming = false;
        }
    }

    /**
     * A correct entry acts on the type and closes the page; a wrong one shows the error and counts
     * the failure.
     */
    private void verifyInput(String password) {
        if (checkPassword(password)) {
            onPasswordVerified(password);
            StatsReporter.countEvent(70032);
            finish();
        } else {
            showMismatchError();
            wrongAttempts++;
            // after three wrong attempts open the overflow menu with the recovery options
            if (wrongAttempts > 2) {
                // The overflow only opens when the menu was created, which happens only for
                // checking types while the menu is enabled.
                if (null != optionsMenu) {
                    optionsMenu.performIdentifierAction(R.id.menu_overflow, 0);
                }
                wrongAttempts = 0;
            }
        }
    }

    /**
     * Carries out the type's action after a successful check or confirmation; the caller then
     * finishes the page.
     */
    private void onPasswordVerified(String password) {
        switch (passcodeType) {
            case RESET:
                saveResetPassword(password);
                break;
            case TEXT_RESET:
            case MODIFY:
                saveModifyPassword(password);
                break;
            case LOGIN:
                AppLockNavigator.openAppLockList(context);
                break;
            case SETTING:
                AppLockNavigator.openAppLockSettings(context);
                break;
            case UNLOCK:
                // UNLOCK shows a toast with the app's label, removes the package from the locked
                // set and posts UNLOCK.
                LocaleToast.getInstance().showText(resources.getFormattedString(R.string.applock_unlock_success,
                        new Object[]{PackageUtils.getAppLabel(context, pkgName)}));
                appLockManager.unlockPackage(pkgName);
                EventBus.getDefault().post(PasscodeEvent.UNLOCK);
                StatsReporter.reportEvent(70046, pkgName, "");
                break;
            case CLEAR_DATA:
                SystemCleanDataSettingActivity.start(AppLockPasswordActivity.this);
                break;
            case SET:
                savePassword(password);
                break;
            default:
                break;
        }
        // Every type, even one with no action, schedules an optimization check as a DelayedTask of
        // 400.
        LockScreenManager.getInstance().runTask(new DelayedTask(400L) {
            @Override
            public void run() {
                OptimizationScheduler.getInstance().checkAndOptimize(AppLockPasswordActivity.this.context);
            }
        });
    }

    /**
     * Resets the title to the mode's prompt, shows a mismatch tip chosen by whether a confirmation
     * failed, clears the input and shakes the tip.
     */
    private void showMismatchError() {
        if (numberLockMode) {
            titleView.setLocalText(R.string.applock_enter_pin);
            if (confirming) {
                tipsView.setLocalText(R.string.applock_draw_passwd_not_match);
            } else {
                tipsView.setLocalText(R.string.applock_draw_passwd_not_match_short);
            }
            tipsView.setLocalText(R.string.applock_pin_not_match);
            numberLockView.clearNumbers();
            patternLockView.shock(300);
            tipsView.startAnimation(shakeAnimation);
        } else {
            titleView.setLocalText(R.string.applock_draw_passwd);
            if (confirming) {
                tipsView.setLocalText(R.string.applock_draw_passwd_not_match);
            } else {
                tipsView.setLocalText(R.string.applock_draw_passwd_not_match_short);
            }
            patternLockView.clearPattern();
            patternLockView.shock(300);
            tipsView.startAnimation(shakeAnimation);
        }
    }

    /**
     * Result of the question page: a found answer switches into reset mode, a cancel closes a page
     * opened as RESET.
     */
    public void onEventMainThread(QuestionEvent event) {
        if (null != event) {
            switch (event) {
                case QUESTION_FOUND:
                    titleView.setLocalText(R.string.applock_passcode_text_reset_title);
                    enterResetMode();
                    break;
                case QUESTION_CANCEL:
                    finishIfReset();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * EXIT from any poster, including the back path of UNLOCK_SELF, closes this page.
     */
    public void onEventMainThread(PasscodeEvent event) {
        if (null != event) {
            switch (event) {
                case EXIT:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Only a page opened as RESET is closed; pages of other types stay on their entry screen after
     * a cancelled recovery.
     */
    private void finishIfReset() {
        if (PasscodeType.RESET == originalPasscodeType) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so events no longer reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
