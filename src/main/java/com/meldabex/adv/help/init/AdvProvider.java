/*
 * Contract the host app implements to give the SDK its app id and key, channel ids, a spare mid,
 * VIP status and class registration hooks.
 */
package com.meldabex.adv.help.init;

/**
 * 获取各种参数
 *
 */

public interface AdvProvider {


    void registerOnline(Class<?> cls);

    void unRegisterOnline(Class<?> cls);

    String getMagicAppId();

    String getMagicAppKey();

    String getActiveCid();

    String getCid();

    String getSubCid();

    int getSpareMid();

    boolean isVip();
}
