/*
 * Shows a lock-screen guide bar whose content and tap action depend on a type read once at
 * construction: 1 for boost, 2 for cooling, 3 for cleaning. Construction inflates the layout and
 * caches the child views and the three SDK helper objects. setData then fills the fixed images and
 * texts and calls refreshMemroyText for the live figure. The first accepted tap runs the type's
 * action and plays a rotating animation; when it ends, the bar may open a toast activity and
 * notifies the OnAniCompleteListener. getClickValue reports which type was tapped, and
 * setGuideViewDeletedTime stores the current time under a per-type preference key.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.report.LockScreenReport;
import com.meldabex.lockscreen.sdk.ILockScreenBooster;
import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.ILockScreenHelper;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.util.FastDoubleClickUtils;
import com.meldabex.lockscreen.util.LockScreenSharedPref;

public class GuideBarView extends LinearLayout implements View.OnClickListener{

    public static final boolean DEBUG = false;

    private static final String TAG = "SpeedBarView";

    private Context mContext;
    private LinearLayout mContent;
    private ImageView mBgImageView;
    private ImageView mFgImageView;
    private OnAniCompleteListener onAniCompleteListener;
    private TextView mBut;
    private TextView mTitleTextView;
    private TextView mMsgTextView;
    private ImageView mRedPointView;


    /**
     * Set only in initView. Values 1 to 3 are handled; any other value leaves the images and texts
     * unset, and a tap then only requests ads and plays the boost animation.
     */
    private int mGuideBarType;

    /**
     * Stays 0 until the first accepted tap, then holds that tap's guide-bar type.
     */
    private int clickedValue = 0;
    /**
     * Set on the first accepted tap and never cleared here, so each view instance runs its action
     * at most once.
     */
    private boolean isClicked = false;
    /**
     * Written only on a type-1 tap and read when the animation ends to choose the "already best"
     * toast.
     */
    private boolean isProtect;

    private ILockScreenHelper mLockScreenHelper;
    private ILockScreenBooster mLockScreenBooster;
    private ILockScreenCommon mLockScreenCommon;

    /**
     * Called once the click animation has finished and any toast activity has been started.
     */
    public interface OnAniCompleteListener{
        void onAniComplete();
    }

    public GuideBarView(Context context) {
        super(context);
        initView();
    }

    public GuideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflating into this must come before the findViewById calls, because the children only exist
     * after inflation.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.smart_lock_speed_bar_view, this);
        mContext = getContext();
        mGuideBarType = ScreenChargingHelper.getInstance().getCurShowGuideBarType();
        mLockScreenHelper = LockScreenSDK.getInstance().getLockScreenHelper();
        mLockScreenBooster = LockScreenSDK.getInstance().getLockScreenBooster();
        mLockScreenCommon = LockScreenSDK.getInstance().getLockScreenCommon();
        mContent = (LinearLayout) findViewById(R.id.speedbar_content);
        mBgImageView = (ImageView) findViewById(R.id.bg_image);
        mFgImageView = (ImageView) findViewById(R.id.fg_image);
        mTitleTextView = (TextView) findViewById(R.id.speedbar_title);
        mMsgTextView = (TextView) findViewById(R.id.speedbar_msg);
        mRedPointView = (ImageView) findViewById(R.id.bubble_icon);
        mBut = (TextView) findViewById(R.id.speed_but);

        // Only the content container takes taps, so the click handler sees only that view.
        mContent.setOnClickListener(this);

    }

    /**
     * Must run after construction. The red point is shown when the stored switch equals 1 but is
     * never hidden here. Type 1 fills the title statically and leaves the message for
     * refreshMemroyText; types 2 and 3 do the reverse.
     */
    public void setData() {
        int switchKey = LockScreenSharedPref.getInt(mContext, "smart_lock_guide_bar_red_point_switch", 0);
        boolean redPointSwitch = switchKey == 1;

        if(redPointSwitch){
            mRedPointView.setVisibility(View.VISIBLE);
        }
        if(mGuideBarType == 1){
            mBgImageView.setBackgroundResource(R.drawable.guide_bg_icon2);
            mFgImageView.setBackgroundResource(R.drawable.boost_icon);
            mTitleTextView.setText(mLockScreenCommon.getLocalString(R.string.speed_bar_notboost_title));
            mBut.setText(mLockScreenCommon.getLocalString(R.string.speed_bar_but_msg));
        }else if(mGuideBarType == 2){
            mBgImageView.setBackgroundResource(R.drawable.guide_bg_icon1);
            mFgImageView.setBackgroundResource(R.drawable.temperature_icon);
            mMsgTextView.setText(mLockScreenCommon.getLocalString(R.string.cool_bar_msg));
            mBut.setText(mLockScreenCommon.getLocalString(R.string.cool_bar_but));
        }else if(mGuideBarType == 3){
            mBgImageView.setBackgroundResource(R.drawable.guide_bg_icon1);
            mFgImageView.setBackgroundResource(R.drawable.clean_icon);
            mMsgTextView.setText(mLockScreenCommon.getLocalString(R.string.clean_bar_msg));
            mBut.setText(mLockScreenCommon.getLocalString(R.string.clean_bar_but));
        }
        // Fills the text view that the branch above left for the live value.
        refreshMemroyText();
    }

    @Override
    public void onClick(View view){
        // Rapid repeat taps are dropped before the one-time flag is checked, so they do not use up
        // the single action.
        if(FastDoubleClickUtils.isFastDoubleClick()){
            return;
        }
        if (!isClicked) {
            isClicked = true;

            mLockScreenHelper.beginRequestNewAdGroup(1);
            findViewById(R.id.charging_boost_ani).setVisibility(View.VISIBLE);
            if (mGuideBarType == 1) {
                clickedValue = 1;
                // During the protection period the boost is skipped, and the animation end shows
                // the "best" result toast instead.
                isProtect = mLockScreenBooster.isBoostProtectionPeriod();
                if(!isProtect){
                    mLockScreenBooster.oneKeyBoost();
                }

                LockScreenReport.dbLog(13334);

            } else if (mGuideBarType == 2) {
                clickedValue = 2;
                // Cooling calls the same boost as type 1 but without checking the protection
                // period.
                mLockScreenBooster.oneKeyBoost();

                LockScreenReport.dbLog(13337);

            } else if (mGuideBarType == 3) {
                clickedValue = 3;
                mLockScreenHelper.hasClickCleanBar();
                mLockScreenHelper.startClean();

                LockScreenReport.dbLog(13339);
            }

            Animation animation;
            // The clean animation is used only for type 3; every other type uses the boost
            // rotation.
            if (mGuideBarType == 3) {
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_clean_anim);
            } else {
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_boost_anim);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.charging_boost_ani).setVisibility(View.GONE);
                    // Type 2 always gets a result toast; type 1 gets one only when the boost was
                    // skipped. Type 3 gets none.
                    if (mGuideBarType == 2) {
                        String toastContent = mLockScreenCommon.getLocalString(R.string.cool_result_str);
                        mLockScreenHelper.skipToAdvToastActivity(mContext,toastContent);
                    } else if (mGuideBarType == 1 && isProtect) {
                        String toastContent = mLockScreenCommon.getLocalString(R.string.boost_result_best_str);
                        mLockScreenHelper.skipToAdvToastActivity(mContext,toastContent);
                    }
                    if(onAniCompleteListener != null){
                        onAniCompleteListener.onAniComplete();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            // The listener is attached before starting, so its end callback runs for this
            // animation.
            findViewById(R.id.iv_shortcut_boost_leaf).startAnimation(animation);
        }

    }

    /**
     * Returns 0 until the bar has been tapped, otherwise 1, 2 or 3.
     */
    public int getClickValue(){
        return clickedValue;
    }

    /**
     * 刷新内存、温度或垃圾大小信息
     */
    public void refreshMemroyText() {

        // Example: a used-memory figure of 72 is formatted as "72%" and inserted into the message
        // string.
        if(mGuideBarType == 1){
            int per = mLockScreenBooster.getMemoryUsedPercent();
            mMsgTextView.setText(mLockScreenCommon.getLocalString(R.string.speed_bar_notboost_msg, per + "%"));
        }else if(mGuideBarType == 2){
            // The battery temperature is formatted by the helper and shown as the title.
            mTitleTextView.setText(mLockScreenHelper.getTemperatureStr(mLockScreenHelper.getBatteryInfo().mTemperature));
        }else if(mGuideBarType == 3){
            // The byte count to clean is turned into a readable size string, then inserted into
            // the title template.
            String needCleanSize = mLockScreenHelper.getHumanReadableFormattedStringTest(mLockScreenHelper.getNeedCleanSize());
            mTitleTextView.setText(mLockScreenCommon.getLocalString(R.string.clean_bar_title, needCleanSize));
        }
    }

    public void setOnAniCompleteListener(OnAniCompleteListener listener) {
        onAniCompleteListener = listener;
    }

    /**
     * Stores the current time in milliseconds under a key chosen by type. Type 1 uses the
     * "boost_article_card_show_time" key, and any other type writes nothing.
     */
    public void setGuideViewDeletedTime(){
        if(mGuideBarType == 1){
            LockScreenSharedPref.setLong(mContext, "boost_article_card_show_time",
                    System.currentTimeMillis());
        }else if(mGuideBarType == 2){
            LockScreenSharedPref.setLong(mContext, "cool_bar_deleted_time",
                    System.currentTimeMillis());
        }else if(mGuideBarType == 3){
            LockScreenSharedPref.setLong(mContext, "clean_bar_deleted_time",
                    System.currentTimeMillis());
        }
    }

}
