package com.meldabex.lockscreen.sdk;

import android.content.Context;
import android.view.View;

import com.meldabex.lockscreen.view.LockScreenViewAdapter;

/**
 * Ad hooks handed to LockScreenSDK.init. Ads are passed as Object, so each implementation casts to
 * its own ad type. typeLock on bindAdView selects the edge-style lock layout.
 */
public interface ILockScreenAd {

    /**
     * 是否需要显示全部内容
     */
    public boolean needShowAll(Object ad);

    /**
     * 点击卡片，进入详情页之后，应当如何隐藏掉它以及存储记录等
     */
    public void onCardShowAll();

    /**
     * 上滑的时候，应当如何隐藏它。
     *
     * @param v
     */
    public void onSlidAd(View v);

    /**
     * 点击广告之后的反应
     *
     * @param response
     */
    public void onClickAd(View response);

    /**
     * 获取指定Ad对应的View
     *
     * @param ad
     * @param typeLock (是否是贴边锁屏)
     */
    public View bindAdView(Context context, Object ad, boolean typeLock);

    /**
     * 广告是否过期
     */
    public boolean isOverDue(Context context);

    /**
     * 充电屏幕停止
     */
    public void onChargingDestory(Context context);

    /**
     * 充电屏幕创建
     *
     * @param context
     * @param lockScreenViewAdapter
     */
    public void onChargingViewCreate(Context context, LockScreenViewAdapter lockScreenViewAdapter);

    /**
     * 获取广告组
     */
    public void requestAdvGroup(Context context);

}
