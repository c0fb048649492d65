package com.qihoo.batterysaverplus.utils.data.callback;

/**
 * 进度信息接口
 *
 */
public interface DataProgress {
}
