package com.qihoo.batterysaverplus.utils.data.domain.auto_run;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;

/**
 * 自动运行列表加载请求
 */
public class AutoRunDataRequestBean extends BaseDataRequestBean<AutoRunDataResponseBean> {

}
