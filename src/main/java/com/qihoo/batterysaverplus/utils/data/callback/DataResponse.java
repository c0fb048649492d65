package com.qihoo.batterysaverplus.utils.data.callback;

/**
 * 数据响应接口
 */
public interface DataResponse {

}
