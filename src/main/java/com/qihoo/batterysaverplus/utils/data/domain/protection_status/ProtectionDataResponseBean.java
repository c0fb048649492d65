/*
 * Holds three read-only flags saying whether the clear, auto-run and peer-wakeup protections are
 * currently in effect.
 */
package com.qihoo.batterysaverplus.utils.data.domain.protection_status;

import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

public class ProtectionDataResponseBean implements DataResponse {
	public final boolean isPeerWakeupInProtection;
	public final boolean isClearInProtection;
	public final boolean isAutoRunInProtection;

	/**
	 * The argument order (clear, auto-run, peer-wakeup) differs from the field declaration order,
	 * so callers must pass the clear flag first.
	 */
	public ProtectionDataResponseBean(boolean isClearInProtection,
	                                  boolean isAutoRunInProtection,
	                                  boolean isPeerWakeupInProtection) {
		this.isClearInProtection = isClearInProtection;
		this.isAutoRunInProtection = isAutoRunInProtection;
		this.isPeerWakeupInProtection = isPeerWakeupInProtection;
	}

	@Override
	public String toString() {
		// Prints the fields in declaration order, not constructor order.
		return "ProtectionDataResponseBean{" +
				"isPeerWakeupInProtection=" + isPeerWakeupInProtection +
				", isAutoRunInProtection=" + isAutoRunInProtection +
				", isClearInProtection=" + isClearInProtection +
				'}';
	}
}
