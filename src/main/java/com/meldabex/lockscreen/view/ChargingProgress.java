/*
 * Custom View that paints the lock-screen charging readout: a large battery percentage (or an
 * upper-cased label when the value is not real), a thin divider, and below it a "full" message,
 * the remaining charge time with an icon, or a charge prompt, plus a bottom row of status and
 * temperature text that follows a scroll position. Strings, sizes, margins and typefaces are
 * prepared once by initData in the constructor, and onMeasure records the size and places the
 * divider. setCharge must run before the first draw, since drawLineAndPercent reads charge without
 * a null check. onScroll stores the scroll info, recomputes the bottom text baseline and alpha,
 * then invalidates.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.meldabex.lockscreen.Charge;
import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.font.TypeFaceManager;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.ILockScreenHelper;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.util.AppUtils;
import com.qihoo360.mobilesafe.util.ScreenUtil;

/**
 * 锁屏充电进度，显示电量百分比、充电剩余时间等信息
 */
public class ChargingProgress extends View implements MobileChargingScrollView.OnMobileScrollViewScroll {

    private static final String TAG = ChargingProgress.class.getSimpleName();
    
    private static final boolean DEBUG = false;

    private static final float MIDLINE_COLOR_PERCENT = 0.6f;
    /**
     * Default for progressAlpha, and the alpha given to the bottom text when it should be visible.
     */
    private static final float FULL_ALPHA = 1.0f;

    private DisplayMetrics display;

    private String finish;
    private String chargingLeft;

    /**
     * Pixel sizes set in initTextSize: 1 is 72sp for the percent, 6 is 62sp for it on 480px-wide
     * screens, 2 is 24sp for the % sign, 3 is 12sp, 5 is 14sp and 7 is 20sp.
     */
    private int textSize1;
    private int textSize2;
    private int textSize3;
    private int textSize5;
    private int textSize6;
    private int textSize7;

    private int marginBottom;
    private int marginTop;
    private int marginLeft;

    /**
     * Stroke width from the ring dimension, applied at the start of drawLineAndPercent.
     */
    private float drawWidth;
    private float midLineWidth;
    private float midLineLeftX;
    /**
     * Y of the divider: the percent is drawn above it and the status lines below it.
     */
    private float midLineY;

    private Charge charge;

    private Bitmap batteryIcon = null;

    private int width;
    private int height;

    private Typeface fontFaceThin;
    private Typeface fontFaceLight;
    private Typeface fontFaceRegular;

    private Context mContext;

    private ILockScreenHelper mLockScreenHelper;

    private ILockScreenCommon mLockScreenCommon;

    /**
     * Remaining charge time already formatted by the helper in setCharge.
     */
    private String remianingTime;

    private int percentLineWidth;

    /**
     * Multiplier applied to every alpha in the draw code.
     */
    private float progressAlpha = FULL_ALPHA;

    private SimpleStaticLayout mobileChargingStaticLayout;

    private String needCharge;

    private float mTextMarginBottom;

    /**
     * Null until the first onScroll; while null the bottom text row is not drawn.
     */
    private MobileChargingScrollView.ScrollInfo scrollInfo;

    /**
     * Used instead of the view width to right-align the temperature text.
     */
    private int mScreenWidth;

    private int slideButtonHeigth;

    /** 绘制文本基线 **/
    private float baseLineY;
    /**
     * 实时温度：26℃
     **/
    private String mTemperatureStr = "";
    /**
     * 充电状态良好
     */
    private String mChargeGood;
    /**
     * 建议提示文字
     */
    private String mSuggesttion;

    /** 是否需要重绘 **/
    private boolean needDraw = false;

    /** 文本透明度 **/
    private float alphaValue = 1;

    public ChargingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData() {
        // Context comes from the SDK, so display metrics and the icon load from its resources,
        // while the ring and line dimensions come from this view's getResources().
        mContext = LockScreenSDK.getInstance().getContext();
        mLockScreenHelper = LockScreenSDK.getInstance().getLockScreenHelper();
        mLockScreenCommon = LockScreenSDK.getInstance().getLockScreenCommon();
        Resources r = getResources();
        drawWidth = r.getDimension(R.dimen.charging_progress_ring_width);
        midLineWidth = r.getDimension(R.dimen.charging_progress_line_width);
        display = mContext.getResources().getDisplayMetrics();
        batteryIcon = ScreenUtil.decodeResBitmap565(mContext, R.drawable.battery_charging_icon);
        // Only used to measure the label layout, with the 20sp size set before the layout is
        // built.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 初始化字符串
        initString();
        // 初始化字体大小
        initTextSize();
        // 初始化边距
        initMargin();
        // 字体获取
        fontFaceThin = TypeFaceManager.getInstance().getTypeface("sans-serif-thin", Typeface.NORMAL);
        fontFaceLight = TypeFaceManager.getInstance().getTypeface("sans-serif-light", Typeface.NORMAL);
        fontFaceRegular = TypeFaceManager.getInstance().getTypeface("sans-serif", Typeface.NORMAL);

        paint.setTextSize(textSize7);
        String label = LockScreenSDK.getInstance().getString(R.string.mobile_charging);
        // A missing string falls back to empty so the layout never gets null.
        if (label != null) {
            label = label.toUpperCase();
        } else {
            label = "";
        }
        // The label wraps within 120dp.
        mobileChargingStaticLayout = new SimpleStaticLayout(paint, label, ScreenUtil.dpToPx(mContext, 120));
    }

    /**
     * 初始化文字
     */
    private void initString() {
        needCharge = LockScreenSDK.getInstance().getString(R.string.plz_charge);
        finish = LockScreenSDK.getInstance().getString(R.string.charge_finish);
        // The tips template is filled with an empty string so only its fixed text remains; the
        // remaining time is drawn as a separate run after it.
        chargingLeft = String.format(LockScreenSDK.getInstance().getString(R.string.charging_left_tips), "");
        // 充电状态良好
        mChargeGood = mLockScreenCommon.getLocalString(R.string.charging_status);
        // 建议提示文字
        mSuggesttion = mLockScreenCommon.getLocalString(R.string.suggest_string);
    }

    /**
     * 初始化字号
     */
    private void initTextSize() {
        textSize1 = ScreenUtil.sp2px(mContext, 72);
        textSize2 = ScreenUtil.sp2px(mContext, 24);
        textSize3 = ScreenUtil.sp2px(mContext, 12);
        textSize5 = ScreenUtil.sp2px(mContext, 14);
        textSize6 = ScreenUtil.sp2px(mContext, 62);
        textSize7 = ScreenUtil.sp2px(mContext, 20);
    }

    private void initMargin() {
        marginBottom = ScreenUtil.dpToPxInt(mContext, 12);
        marginLeft = ScreenUtil.dpToPxInt(mContext, 8);
        marginTop = ScreenUtil.dpToPxInt(mContext, 6);
        // 中线的宽度
        percentLineWidth = ScreenUtil.dpToPxInt(mContext, 1f);
        //文字与底部间距
        mTextMarginBottom = ScreenUtil.dpToPx(mContext, 16);
        mScreenWidth = ScreenUtil.getScreenWidth(mContext);
        // Height of the slide button, kept clear when placing the bottom text baseline.
        slideButtonHeigth = AppUtils.dip2px(mContext, 56);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes regardless of measure mode, so the view takes whatever size the
        // parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Repositions the divider on every measure.
        setBounds(width, height);
    }

    /**
     * 设置屏幕数值
     * 
     * @param width
     * @param height
     */
    public void setBounds(int width, int height) {
        // Example: width 1080 and a 300px line give midLineLeftX 390, centering the divider.
        midLineY = height - LayoutData.getInstance().getLineBottom();
        midLineLeftX = (width - midLineWidth) / 2;
    }

    public void refreshMidLineY() {
        // Uses the last measured height, for when LayoutData's line bottom changes without a new
        // measure.
        midLineY = height - LayoutData.getInstance().getLineBottom();
        invalidate();
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
        // The remaining time is truncated to int before formatting.
        remianingTime = mLockScreenHelper.convertTimeStr((int) charge.getChargingRemainingTime(), 0);
        // 构建要绘制的字符串
        getDrawString();
        invalidate();
    }

    /**
     * 获取绘制字符串
     **/
    public void getDrawString() {
        // Only the temperature string is rebuilt here; when info is null the previous string
        // (initially empty) is kept.
        BatteryInfo info = mLockScreenHelper.getBatteryInfo();
        if (info != null) {
            // A non-positive remaining value in the returned info is replaced with the helper's
            // standby time.
            if (info.mRemaining <= 0) {
                info.mRemaining = mLockScreenHelper.getAllStandbyTimeByProtection();
            }
            String temperature = mLockScreenHelper.getTemperatureStr(info.mTemperature);
            mTemperatureStr = String.format(mLockScreenCommon.getLocalString(R.string.temper_strings), temperature);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One fresh Paint per frame is shared by both draw helpers, so each sets the properties it
        // relies on.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Drawing goes into an offscreen layer the size of the view, composited back by
        // restoreToCount.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        // 画百分比数字
        drawLineAndPercent(canvas, paint);
        // 画文字
        drawProgressText(canvas, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setXfermode(null);
        canvas.restoreToCount(count);
        paint.setAlpha(255);
    }

    private boolean isBitampCanDraw(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        return bitmap.isRecycled() ? false : true;
    }

    private void drawLineAndPercent(Canvas canvas, Paint paint) {
        paint.setColor(getColor());
        Charge.ChargingValueType chargingType = charge.getChargingValueType();
        // The charge value is a fraction, e.g. 0.876 rounds to 88.
        int percent = Math.round(charge.getChargingValue() * 100f);
        paint.setStrokeWidth(drawWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha((int) (progressAlpha * 255f));
        String percentStr = "" + percent;
        // 写电池百分比
        paint.setTypeface(fontFaceThin);
        int dimen = 0;
        // Screens exactly 480px wide get the smaller 62sp percent.
        if (display.widthPixels == 480) {
            paint.setTextSize(textSize6);
        } else {
            paint.setTextSize(textSize1);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        if (charge.isRealValue()) {
            // The number's baseline sits marginBottom above the divider.
            canvas.drawText(percentStr, width / 2, midLineY - marginBottom, paint);
            // 百分号位于数字右侧
            int percentOffset = (int) paint.measureText(percentStr) / 2 + marginLeft;
            paint.setTypeface(fontFaceLight);
            paint.setTextSize(textSize2);
            canvas.drawText("%", width / 2 + percentOffset, midLineY - marginBottom, paint);
        } else {
            paint.setTextSize(textSize7);
            paint.setTypeface(null);
            mobileChargingStaticLayout.draw(canvas, width / 2, midLineY - marginBottom);
        }

        // Without a value type no divider or lower text is drawn.
        if (chargingType == null) {
            return;
        }
        // 充满显示文字
        if (chargingType.equals(Charge.ChargingValueType.Trickle)) {
            paint.setAlpha((int) (255 * progressAlpha));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(fontFaceRegular);
            paint.setTextSize(textSize3);
            dimen = textSize3;
            canvas.drawText(finish, width / 2, midLineY + dimen, paint);
        } else {
            // 充电状态
            final int midlinecolor = 153;
            paint.setAlpha((int) (midlinecolor * progressAlpha));
            paint.setStrokeWidth(percentLineWidth);
            canvas.drawLine(midLineLeftX, midLineY, midLineLeftX + midLineWidth, midLineY, paint);
            if (charge.isCharging()) {
                paint.setAlpha((int) (midlinecolor * progressAlpha));
                paint.setTypeface(fontFaceRegular);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(textSize5);
                dimen = textSize5;
                int baseMargin = dimen;
                int batteryIconWidth = 0;
                if (batteryIcon != null && !batteryIcon.isRecycled()) {
                    batteryIconWidth = batteryIcon.getWidth();
                }
                float remainingWidth = paint.measureText(remianingTime);
                float textWidth = paint.measureText(chargingLeft);
                float blankSpace = width - remainingWidth - textWidth;
                // Icon, label and time form one centered row: width 1080, time 200, label 300,
                // icon 40 gives offset 270.
                float offset = (blankSpace - batteryIconWidth) / 2;
                if (isBitampCanDraw(batteryIcon)) {
                    // The icon's top is at midLineY plus marginTop; the text baseline is one text
                    // size lower.
                    canvas.drawBitmap(batteryIcon, offset, midLineY + marginTop, paint);
                }
                canvas.drawText(chargingLeft, offset + batteryIconWidth, midLineY + marginTop + baseMargin, paint);

                // The time itself is drawn at full alpha so it stands out from the dimmer label.
                paint.setAlpha((int) (255 * progressAlpha));
                canvas.drawText(remianingTime, offset + textWidth + batteryIconWidth, midLineY + marginTop + baseMargin,
                        paint);
            } else if (percent < 90) { // 未充电并且电量小于90%
                paint.setAlpha((int) (midlinecolor * progressAlpha));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(fontFaceRegular);
                paint.setTextSize(textSize3);
                dimen = textSize3;
                canvas.drawText(needCharge, width / 2, midLineY + marginTop + dimen, paint);
            }
        }
    }

    /**
     * 绘制底部的状态与温度文字
     * 
     * @param canvas
     * @param paint
     */
    private void drawProgressText(Canvas canvas, Paint paint) {
        if (scrollInfo == null) {
            return;
        }
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextSize(textSize5);
        paint.setColor(mContext.getResources().getColor(R.color.fafafa));
        // Combines the scroll-driven alphaValue with progressAlpha.
        paint.setAlpha((int) (255 * alphaValue * progressAlpha));

        String rightString = "";
        String leftString = "";

        // Only the OneAd and OneOther card states get text; other states draw empty strings.
        if (scrollInfo.currentCardStatus == MobileChargingScrollView.CardStatus.OneAd) {
            leftString = mChargeGood;
            rightString = mTemperatureStr;
        } else if (scrollInfo.currentCardStatus == MobileChargingScrollView.CardStatus.OneOther) {
            leftString = mSuggesttion;
            rightString = mTemperatureStr;
        }

        paint.setTextAlign(Paint.Align.LEFT);
        // Left text is inset by mTextMarginBottom from the left edge, and the right text by the
        // same amount from the screen width.
        canvas.drawText(leftString, mTextMarginBottom, baseLineY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(rightString, mScreenWidth - mTextMarginBottom, baseLineY, paint);

        paint.setTextAlign(oldAlign);
    }

    /**
     * 计算数值位置等
     **/
    private void calculaTextLocation() {
        if (scrollInfo == null) {
            // With no scroll info the baseline rests at the bottom and no redraw is asked for.
            baseLineY = height;
            needDraw = false;
            return;
        }
        // 距离底部的距离 离开顶部 上滑的时候
        float bottomLeave = scrollInfo.value + mTextMarginBottom;
        // Full opacity only when scrolled up past zero and still under the top line; the other
        // branches make the text transparent, and all three request a redraw.
        if (scrollInfo.value > 0 && bottomLeave < scrollInfo.scrollTopLine) {
            needDraw = true;
            alphaValue = FULL_ALPHA;
        } else if (bottomLeave > scrollInfo.scrollTopLine) {
            needDraw = true;
            alphaValue = 0;
        } else {
            needDraw = true;
            alphaValue = 0;
        }
        // Example: height 1920, value 100, margin 48, slide button 168 gives baseline 1604.
        baseLineY = height - bottomLeave - slideButtonHeigth;
    }

    @Override
    public void onAdCardShow(MobileChargingView.CardType type) {
    }

    @Override
    public void onScroll(MobileChargingScrollView.ScrollInfo scorllInfo) {
        // 计算文本数据
        this.scrollInfo = scorllInfo;
        // Reset first so calculaTextLocation alone decides whether to invalidate.
        needDraw = false;
        calculaTextLocation();
        if (needDraw) {
            invalidate();
        }
    }

    @Override
    public void onRemove(View view, MobileChargingView.CardType type) {
    }

    @Override
    public void onRemoveAllCards() {
    }

    /**
     * 安全地回收位图
     * 
     * @param bitmap
     */
    private void recyleSafely(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped, so repeated calls do nothing.
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * 界面销毁时回收电池图标
     */
    public void onActivityDestory() {
        // Afterwards the draw code treats the icon as absent and centers the charging row without
        // it.
        recyleSafely(batteryIcon);
    }

    private int getColor() {
        // All text and lines in drawLineAndPercent use white, with alpha set separately.
        return Color.WHITE;
    }

    @Override
    public void onSlideOpenSuggestedCard() {
    }
}
