/*
 * Computes lock-screen layout measurements in pixels once, from display metrics and dimension
 * resources, and keeps them in one shared instance. create must run before getInstance, which
 * returns null until then. create is synchronized and ignores later calls, so the first Context's
 * metrics stay in use. Most values are fixed at construction; lineBottom stays 0 until
 * setLineBottom is called.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.meldabex.lockscreen.R;
import com.qihoo360.mobilesafe.util.ScreenUtil;

public class LayoutData {

    private final Resources res;
    private float headHeight;
    private int adCardHeight;
    private int scrollViewHeight;
    private int speedBarY;
    private int topFadeViewMarginBottom;
    private int lineBottom;
    private int slidLockHeight;
    private int waveTop;
    private float oneAdCardScrollSlop;
    private int showHeadHeight;
    private int overScrollHeight;
    private int minScrollY;
    private float slidDelete;
    private int mCardMarginLeft;
    private int bottomFadeHeight;
    private int topFadeHeight;
    private float density;
    private int cardDividerHeight;

    /**
     * Width-to-height ratio of the ad image, so the image height is the card width divided by
     * 1.918.
     */
    public static final float IMG_WIDTH_HEIGHT = 1.918f;
    /**
     * Holds the single instance built by create.
     */
    public static LayoutData instance;

    public static  synchronized void create(Context context){
        if(instance == null){
            instance = new LayoutData(context);
        }
    }

    public static LayoutData getInstance(){
        return instance;
    }

    /**
     * Uses the order: card width, then ad card height, then scroll height, then positions derived
     * from the scroll height.
     */
    private LayoutData(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        res = context.getResources();
        // 卡片和 展开都有间距
        int confortableCardMargin = ScreenUtil.dpToPxInt(context, 8)*2;
        // Example: a 1080 px wide screen at density 3 gives a 48 px total margin and a card width
        // of 1032 px.
        int cardWidth = dm.widthPixels - confortableCardMargin;

        headHeight = res.getDimension(R.dimen.charging_card_head_height);
        // 广告卡片的总高度
        adCardHeight = (int) ((cardWidth / IMG_WIDTH_HEIGHT) + headHeight);
        //scrollView的固定高度
        int confortableScollHeight = adCardHeight + ScreenUtil.dpToPxInt(context, 16);
        // Sets the floor for the scroll height; 480 px wide screens use a lower floor of 260 dp.
        int minScrollHeight = ScreenUtil.dpToPxInt(context, 310);
        if(dm.widthPixels == 480){
            minScrollHeight = ScreenUtil.dpToPxInt(context, 260);
        }

        // Takes the larger of the card-based height and the floor, so a short ad card never
        // shrinks the scroll area below it.
        scrollViewHeight = confortableScollHeight >= minScrollHeight ? confortableScollHeight :minScrollHeight;

        //scroollview下面显示滑动解锁的高度
        slidLockHeight = (int) res.getDimension(R.dimen.slid_unlock_height);
        waveTop = (int) res.getDimension(R.dimen.wave_top);
        // The speed bar sits directly below the scroll view and the slide-to-unlock strip.
        speedBarY = scrollViewHeight + slidLockHeight;
        // Places the top fade view so that it ends one fade height above the speed bar position.
        topFadeViewMarginBottom = (int) (scrollViewHeight + slidLockHeight - res.getDimension(R.dimen.top_fade_height));
        //充电加速卡片Touch小于这个值时认为是卡片的点击
        oneAdCardScrollSlop = res.getDimension(R.dimen.one_ad_card_scroll_slop);
        //摇摇手机露出的广告卡片的高度
        showHeadHeight = (int) res.getDimension(R.dimen.charging_show_head_card_height);
        //锁屏过度滑动的高度
        overScrollHeight = (int) res.getDimension(R.dimen.over_scroll);
        //ScrollView最小可以滑动的距离
        minScrollY = scrollViewHeight - overScrollHeight;
        //滑动删除需要滑动的最小距离
        slidDelete = res.getDimension(R.dimen.slid_delete);
        //卡片左右的最小间距
        mCardMarginLeft = (int) res.getDimension(R.dimen.card_margin_left);
        //设置底部渐变透明的高度
        bottomFadeHeight = (int) res.getDimension(R.dimen.bottom_fade_height);
        //Empty卡片顶部渐变透明的高度
        topFadeHeight = (int) res.getDimension(R.dimen.top_fade_height);
        //像素密度
        density = res.getDisplayMetrics().density;
        //空白卡片高度
        cardDividerHeight = (int) res.getDimension(R.dimen.card_divider_height);
    }

    public int getCardDividerHeight() {
        return cardDividerHeight;
    }

    public float getDensity() {
        return density;
    }


    public int getTopFadeHeight() {
        return topFadeHeight;
    }

    public int getBottomFadeHeight() {
        return bottomFadeHeight;
    }

    public float getSlidDelete() {
        return slidDelete;
    }

    public int getMinScrollY() {
        return minScrollY;
    }

    public int getOverScrollHeight() {
        return overScrollHeight;
    }

    public int getTopFadeViewMarginBottom() {
        return topFadeViewMarginBottom;
    }

    /**
     * Returns 0 until setLineBottom has been called.
     */
    public int getLineBottom() {
        return lineBottom;
    }

    public int getSpeedBarY() {
        return speedBarY;
    }

    /**
     * Example: a scroll height of 700, an unlock strip of 100, a 20 px top margin and addBottom 30
     * give 850 after truncation.
     */
    public void setLineBottom(int addBottom) {
        lineBottom = (int) (scrollViewHeight + slidLockHeight + res.getDimension(R.dimen.line_scrollview_top_margin)+ addBottom);
    }

    public int getScrollViewHeight() {
        return scrollViewHeight;
    }

    public float getOneAdCardScrollSlop() {
        return oneAdCardScrollSlop;
    }

    public int getWaveTop() {
        return waveTop;
    }

    public int getShowHeadHeight() {
        return showHeadHeight;
    }

    public int getCardMarginLeft() {
        return mCardMarginLeft;
    }

    public int getSlidLockHeight() {
        return slidLockHeight;
    }
}
