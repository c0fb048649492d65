package com.qihoo.batterysaverplus.utils.data.callback;

/**
 * <p/>
 * 进度数据接口
 */
public interface ProgressBean {

}
