/*
 * Request for the home-page status that can optionally force the result to EXCELLENT, skipping the
 * exam, battery and process classification.
 */
package com.qihoo.batterysaverplus.utils.data.domain.top_page_status;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;

public class TopPageStatusRequestBean
		extends BaseDataRequestBean<TopPageStatusResponseBean> {
	/**
	 * The default constructor leaves this false, so normal classification runs.
	 */
	private boolean isForceExcellent = false;

	public TopPageStatusRequestBean() {

	}

	public TopPageStatusRequestBean(boolean isForceExcellent) {
		this.isForceExcellent = isForceExcellent;
	}

	public boolean isForceExcellent() {
		return isForceExcellent;
	}
}
