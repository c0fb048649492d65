/*
 * Callback contract that receives a full-screen detection result as a flag constant.
 */
package com.meldabex.lockscreen.fullscreen;

public interface FullScreenCallBack {
    int UNKNOW_TYPE = 0;
    int FULLSCREEN_TYPE = 1; //全屏模式
    int TYPE_NOT_FULLSCREEN = 2; //非全屏
    void onFullScreenDetected(int flag);
}
