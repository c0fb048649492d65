package com.qihoo.batterysaverplus.ui.main;

import android.support.v4.app.Fragment;

import com.nineoldandroids.animation.Animator;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;

/**
 * 扫描卡片的控制器接口
 */
public interface ExamController {
    /**
     * 切换卡片状态
     */
    void setExamStatus(ExamStatus status, boolean animate);

    /**
     * 卡片展开
     */
    void expand();

    /**
     * 卡片缩小
     */
    void collapse();

    /**
     * 卡片是否是处于展开状态
     */
    boolean isExpanded();

    /**
     * 显示卡片
     */
    void showExam();

    /**
     * 隐藏卡片
     */
    void hideExam();

    /**
     * 是否是当前Fragment
     */
    boolean hasFragment(Fragment fragment);

    /**
     * 添加动画监听
     */
    void addAnimatorListener(Animator.AnimatorListener listener, boolean consumeOnce);

    /**
     * 显示扫描title
     */
    void showTitle(String title);

    /**
     * 设置偏移量
     */
    void setOffset(float offset);

    /**
     * 设置头部是否显示
     */
    void setHeaderVisible(boolean visible);

    /**
     * 设置卡片是否可用
     */
    void setScrollable(boolean scrollable);

    /**
     * 设置动画监听器
     */
    void setAnimatorListener(Animator.AnimatorListener listener, boolean notifyImmediately);
}
