package com.meldabex.lockscreen.sdk;

import java.util.List;

/**
 * Events arrive through LockScreenSDK, which drops them while no callback is set.
 */
public interface ILcokBoostDataCallBack {
    /**
     * 获取动力锁屏加速数据回调
     * @param pkgNames app包名列表
     */
    public void onBoostListLoaded(List<String> pkgNames);
    
    /**
     * 加速球一键清理完成
     * @param clearNum 清理个数
     */
    public void onOneKeyClearFinish(int clearNum);
}
