package com.meldabex.adv;

import android.content.Context;

import com.meldabex.adv.help.init.AdvProvider;
import com.qihoo.batterysaverplus.channel.ServiceActions;
import com.qihoo.batterysaverplus.service.OnlineRegistry;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * <br>功能简述:init提供数据， 包括如下数据:
 *              appid，key，cid，subcid.
 */
public class AdvProviderImpl implements AdvProvider {

    private Context mContext;
    
    public AdvProviderImpl(Context context){
        mContext = context;
    }
    
    /*
    * @excuse 获取MagicAppId
    * @return String
    */
    @Override
    public String getMagicAppId() {
        // The app ID and key are read from the lockscreen module's resources, not from
        // com.meldabex.adv.R.
        return mContext.getResources().getString(com.meldabex.lockscreen.R.string.magic_app_id);
    }
    
    /*
    * @excuse 获取MagicAppKey
    * @return String
    */
    @Override
    public String getMagicAppKey() {
        return mContext.getResources().getString(com.meldabex.lockscreen.R.string.magic_app_key);
    }
    
    /*
    * @excuse 获取cid
    * @return int
    */
    @Override
    public String getActiveCid() {
        return String.valueOf(ServiceActions.getActiveCid(mContext));
    }
    
    /**
     * @excuse 获取cid
     * @return cid
     */
    @Override
    public String getCid() {
        return String.valueOf(ServiceActions.getCid(mContext));
    }

    /**
     * @excuse 获取子cid
     */
    @Override
    public String getSubCid() {
        // Returns an empty string, never the default null, when "g_subcid" has not been stored.
        return SharedPref.getString(mContext, "g_subcid", "");
    }

    @Override
    public int getSpareMid() {
        // The spare mid is always the fixed MID_82.
        return AdvTypeConfig.MID_82;
    }

    @Override
    public void registerOnline(Class clazz) {
        // The entry is keyed by simple name plus the Class hash, so unRegisterOnline must get the
        // same Class object to match it.
        OnlineRegistry.register(clazz.getSimpleName(), clazz.hashCode());
    }

    @Override
    public void unRegisterOnline(Class clazz) {
        OnlineRegistry.unregister(clazz.getSimpleName(), clazz.hashCode());
    }

    /** The app sells no ad-free state, so no user is a VIP. */
    @Override
    public boolean isVip() {
        return false;
    }
}
