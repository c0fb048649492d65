package com.qihoo.batterysaverplus.utils.data.domain.mode_item;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;

/**
 * Has no fields of its own; it only binds the request to ModeItemResponseBean.
 */
public class ModeItemRequestBean extends BaseDataRequestBean<ModeItemResponseBean> {
}
