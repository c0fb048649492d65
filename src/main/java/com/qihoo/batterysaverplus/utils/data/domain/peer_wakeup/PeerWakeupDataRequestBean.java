/*
 * Request for peer wake-up data that carries two flags, isGetAppSize and isGetActionDesc. The
 * flags are package-private, so only code in this package reads them. The no-argument constructor
 * sets both to false.
 */
package com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;

public class PeerWakeupDataRequestBean extends BaseDataRequestBean<PeerWakeupDataResponseBean> {

	final boolean isGetAppSize;
	final boolean isGetActionDesc;

	public PeerWakeupDataRequestBean() {
		this.isGetAppSize = false;
		this.isGetActionDesc = false;
	}

	public PeerWakeupDataRequestBean(boolean isGetAppSize, boolean isGetActionDesc) {
		this.isGetAppSize = isGetAppSize;
		this.isGetActionDesc = isGetActionDesc;
	}
}
