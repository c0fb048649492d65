/*
 * A composite view that switches among four areas inflated from one layout: a scanning panel, a
 * suggestion card, a result panel and a gift panel. showCard either binds the card at once, or
 * shows the scanning panel and binds the card 1500 ms later through a shared DelayedRunner. That
 * runner also schedules the button's light sweep, and cancelPendingUpdate passes null to it.
 * bindCard fills the card through updateCardContent, which parses the summary string by card type
 * and loads app icons asynchronously. showResult and showLuck replace the card with the result
 * panel or the gift panel.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.applock.util.AppIconLoadTask;
import com.qihoo.batterysaverplus.applock.util.ApplockResultCardHelper.Card;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.security.adv.AdvAnimationUtil;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.util.DelayedRunner;

import java.util.List;

public class ApplockCardLayout extends FrameLayout {
    private static final String TAG = "ApplockCardLayout";
    private TextView actionButton;
    private TextView summaryText;
    private TextView titleText;
    private TextView resultTitleText;
    private TextView suggestionText;
    private TextView luckSummaryText;
    private TextView trashSumText;
    private ImageView appIconView1;
    private ImageView appIconView2;
    private ImageView appIconView3;
    private ImageView coolDownIcon;
    private ImageView resultImageView;
    private ImageView actionLightImage;
    private ApplockGiftImageView luckImageView;
    private View cardShowLayout;
    private View cardResultLayout;
    private View cardResultClick;
    private View luckLayout;
    private View boostCard;
    private View trashCard;
    private LocaleManager localeManager;
    private ApplockScanLayout scanLayout;
    /**
     * The deferred bind and the light sweep are both posted on this one runner.
     */
    private DelayedRunner scheduler = new DelayedRunner();

    public ApplockCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ApplockCardLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * When defer is true, the scanning panel shows and the other three panels are hidden until the
     * posted bindCard runs 1500 ms later. All arguments are captured by the Runnable as they were
     * at call time.
     */
    public void showCard(final Card card, final boolean defer, final String summary, final String btnText,
            final String title, final int btnBg, final Drawable icon, final View.OnClickListener onClickListener) {
        if (defer) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    bindCard(card, summary, btnText, title, btnBg, icon, onClickListener);
                }
            };
            scheduler.postDelayed(task, 1500);
            cardShowLayout.setVisibility(GONE);
            cardResultLayout.setVisibility(GONE);
            luckLayout.setVisibility(GONE);
            scanLayout.setVisibility(VISIBLE);
        } else {
            bindCard(card, summary, btnText, title, btnBg, icon, onClickListener);
        }
    }

    /**
     * Runs from both constructors before any other method, because every field below is looked up
     * here. An id missing from R.layout.applock_result_card_layout leaves its field null.
     */
    private void initViews() {
        localeManager = LocaleManager.getInstance();
        LayoutInflater.from(getContext()).inflate(R.layout.applock_result_card_layout, this);
        suggestionText = (TextView) findViewById(R.id.card_suggestion);
        cardShowLayout = findViewById(R.id.card_show_layout);
        luckLayout = findViewById(R.id.luck_layout);
        actionButton = (TextView) findViewById(R.id.card_action);
        titleText = (TextView) findViewById(R.id.card_title);
        trashSumText = (TextView) findViewById(R.id.trash_card_sum);
        summaryText = (TextView) findViewById(R.id.card_summary);
        appIconView1 = (ImageView) findViewById(R.id.card_imgview1);
        appIconView2 = (ImageView) findViewById(R.id.card_imgview2);
        appIconView3 = (ImageView) findViewById(R.id.card_imgview3);
        coolDownIcon = (ImageView) findViewById(R.id.card_imgview4);
        actionLightImage = (ImageView) findViewById(R.id.card_action_light);

        boostCard = findViewById(R.id.boost_card);
        trashCard = findViewById(R.id.trash_card);

        cardResultLayout = findViewById(R.id.card_result_layout);
        cardResultClick = findViewById(R.id.card_result_click);
        resultTitleText = (TextView) findViewById(R.id.card_result_title);
        resultImageView = (ImageView) findViewById(R.id.result_imgview);
        luckImageView = (ApplockGiftImageView) findViewById(R.id.luck_imgview);

        luckSummaryText = (TextView) findViewById(R.id.luck_summary);

        scanLayout = (ApplockScanLayout) findViewById(R.id.scanning);
    }

    /**
     * Plays a 300 ms scale-in from 60% to full size about the card's centre, and hides the other
     * three panels.
     */
    private void bindCard(Card card, String summary, String btnText, String title, int btnBg, Drawable icon,
            final View.OnClickListener onClickListener) {
        scanLayout.setVisibility(GONE);
        ScaleAnimation anim = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        cardShowLayout.startAnimation(anim);
        cardShowLayout.setVisibility(VISIBLE);
        scanLayout.setVisibility(GONE);
        cardResultLayout.setVisibility(GONE);
        luckLayout.setVisibility(GONE);

        // CleanAll, RAM and Delay use the trash-style card; every other card uses the boost card.
        // Neither card view is hidden again here.
        if ((card == Card.CleanAll) || (card == Card.RAM) || (card == Card.Delay)) {
            trashCard.setVisibility(VISIBLE);
        } else {
            boostCard.setVisibility(VISIBLE);
        }

        updateCardContent(card, summary);

        // An empty or null btnText or title keeps whatever text the layout or an earlier bind
        // left. The title goes into summaryText; updateCardContent fills titleText.
        if (!TextUtils.isEmpty(btnText)) {
            actionButton.setText(btnText);
        }
        if (!TextUtils.isEmpty(title)) {
            summaryText.setText(title);
        }
        // The card and its three text views share one wrapper that skips a null listener, so a
        // null listener makes taps do nothing.
        View.OnClickListener forwardingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        };
        cardShowLayout.setOnClickListener(forwardingListener);
        actionButton.setOnClickListener(forwardingListener);
        titleText.setOnClickListener(forwardingListener);
        summaryText.setOnClickListener(forwardingListener);
        actionButton.setBackgroundResource(btnBg);
        // getWidth is read when this task runs, 800 ms after the bind, and is 0 if the image has
        // not been laid out yet. The sweep runs from a third of the light's width before the start
        // to a third past the button's dimen width. For example, a width of 90 and a button of 300
        // give -30 to 330.
        scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                actionLightImage.setVisibility(VISIBLE);
                int lightWidth = actionLightImage.getWidth();
                AdvAnimationUtil.playLightSweep(actionLightImage, -lightWidth / 3, mContext.getResources().getDimensionPixelSize(R.dimen.applock_card_action_width) + lightWidth / 3, 2);
            }
        }, 800);
    }

    /**
     * Each branch reads summary according to the card type. CleanAll and RAM use Long.parseLong,
     * so a non-numeric or empty string throws NumberFormatException out of this method and out of
     * bindCard.
     */
    public void updateCardContent(Card card, String summary) {
        switch (card) {
            case CleanAll: {
                long processSum = Long.parseLong(summary);
                // formatSize returns two strings that go to different views: element 0 to
                // titleText and element 1 to trashSumText.
                String[] result = NetworkUtil.formatSize(processSum);
                titleText.setText(result[0]);
                trashSumText.setText(result[1]);
                actionButton.setTextColor(mContext.getResources().getColor(R.color.applock_card_btn_color1));
            }
            break;
            case RAM: {
                // The value is multiplied by 1024 before formatting, so "512" becomes 524288. A
                // parsed value above Long.MAX_VALUE / 1024 overflows.
                long availRam = Long.parseLong(summary) * 1024;
                String[] result = NetworkUtil.formatSize(availRam);
                titleText.setText(result[0]);
                trashSumText.setText(result[1]);
            }
            break;
            case CoolDown: {
                coolDownIcon.setVisibility(VISIBLE);
            }
            break;
            case Delay: {
                titleText.setText(summary);
                trashSumText.setText(localeManager.getString(R.string.avai_time_minute) + "+");
            }
            break;
            case RecToKill: {
                // The text colour is set before the list check, so it changes even when no
                // processes are returned.
                actionButton.setTextColor(mContext.getResources().getColor(R.color.applock_card_btn_color2));
                AppConfig pidsSortService = AppConfig.getInstance(mContext);
                List<ProcessInfo> apps = pidsSortService.getSortedProcesses();
                // A null or empty list leaves all three icon views as they were. Otherwise the
                // first one to three processes, in getSortedProcesses order, fill icons 1 to 3.
                if (apps == null || apps.isEmpty()) {
                    break;
                }
                if (apps.size() > 0) {
                    appIconView1.setVisibility(VISIBLE);
                    loadAppIcon(appIconView1, apps.get(0).packageName);
                }
                if (apps.size() > 1) {
                    appIconView2.setVisibility(VISIBLE);
                    loadAppIcon(appIconView2, apps.get(1).packageName);
                }
                if (apps.size() > 2) {
                    appIconView3.setVisibility(VISIBLE);
                    loadAppIcon(appIconView3, apps.get(2).packageName);
                }
            }
            break;
            case SingleAppNeeOpt: {
                // Icon 1 is shown before the list is checked. With no processes it stays visible
                // with its previous or layout drawable.
                appIconView1.setVisibility(VISIBLE);
                AppConfig pidsSortService = AppConfig.getInstance(mContext);
                List<ProcessInfo> apps = pidsSortService.getSortedProcesses();
                if (apps != null && !apps.isEmpty() && apps.size() > 0) {
                    loadAppIcon(appIconView1, apps.get(0).packageName);
                }
                actionButton.setTextColor(mContext.getResources().getColor(R.color.applock_card_btn_color2));
            }
            break;
            default:
                break;
        }
    }

    /**
     * The drawable arrives later through onPostExecute. A null result leaves the view's current
     * image untouched.
     */
    private void loadAppIcon(final ImageView imageView, String pkg) {
        AppIconLoadTask iconlTask = new AppIconLoadTask(mContext.getApplicationContext()) {
            @Override
            protected void onPostExecute(Drawable iconDrawable) {
                super.onPostExecute(iconDrawable);
                if (imageView == null || iconDrawable == null) {
                    return;
                }
                imageView.setImageDrawable(iconDrawable);
            }
        };
        iconlTask.execute(new String[]{pkg});
    }

    /**
     * Only the card and result panels are toggled; the scanning and gift panels keep their state.
     * An empty summary keeps the previous result title.
     */
    public void showResult(String summary) {
        if (!TextUtils.isEmpty(summary)) {
            resultTitleText.setText(summary);
        }
        cardShowLayout.setVisibility(GONE);
        cardResultLayout.setVisibility(VISIBLE);
    }

    public void showLuck(final View.OnClickListener onClickListener) {
        cardShowLayout.setVisibility(GONE);
        cardResultLayout.setVisibility(GONE);
        scanLayout.setVisibility(GONE);
        luckLayout.setVisibility(VISIBLE);
        String[] strAry = new String[]{localeManager.getString(R.string.applock_luck_recommend), localeManager.getString(R.string.applock_luck_pick)};
        // Math.random returns a value in [0, 1), so the index is 0 or 1. For example, 0.73 * 2 =
        // 1.46 truncates to 1 and picks the second string.
        String sumStr = strAry[(int) (Math.random() * 2)];
        luckSummaryText.setText(sumStr);
        luckImageView.playGiftAnimation();

        suggestionText.setText(localeManager.getString(R.string.applock_result_card_ads));

        // Same null-tolerant forwarding as in bindCard, attached to the gift panel and its two
        // children.
        View.OnClickListener forwardingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        };
        luckLayout.setOnClickListener(forwardingListener);
        luckSummaryText.setOnClickListener(forwardingListener);
        luckImageView.setOnClickListener(forwardingListener);
    }

    /**
     * Passes null to DelayedRunner.cancel. The deferred bind and the light sweep both go through
     * this runner.
     */
    public void cancelPendingUpdate() {
        scheduler.cancel(null);
    }

}
