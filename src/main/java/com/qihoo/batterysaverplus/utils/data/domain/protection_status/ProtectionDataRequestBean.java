/*
 * Request type for protection status that carries no fields of its own and only binds the expected
 * response type.
 */
package com.qihoo.batterysaverplus.utils.data.domain.protection_status;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;

public class ProtectionDataRequestBean
		extends BaseDataRequestBean<ProtectionDataResponseBean> {
}
