/*
 * Declares callbacks for pattern drawing events, some of which take the lock window mode, and
 * callbacks that receive the coordinate password string for creating or comparing a pattern.
 */
package com.meldabex.unlock.pattern;

public interface OnPatternCallback {
    // 通知开始画图
    public void onPatternStarted(LockPattern.LockWindowMode lockMode);

    // 通知画图完成
    public void onPatternCleared(LockPattern.LockWindowMode lockMode);

    /**
     * This overload takes no mode argument, so implementers must provide both forms of
     * onPatternCleared.
     */
    public void onPatternCleared();

    // 回调操作结果 password即坐标密码字符串
    public void onCreatePattern(String password);

    // 比较密码正确与否
    public void onComparePattern(String password);
}
