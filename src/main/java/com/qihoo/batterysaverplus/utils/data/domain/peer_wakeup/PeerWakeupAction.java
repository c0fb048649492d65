/*
 * Value holder for one wake-up link: the package that starts it, the package it wakes, the action
 * used and its description. toString prints all four fields.
 */
package com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup;

class PeerWakeupAction {
	public final String action;
	public final String desc;
	public final String targetPkg;
	public final String originatePkg;

	/**
	 * Arguments come in the order originatePkg, targetPkg, action, desc, which differs from the
	 * order the fields are declared in.
	 */
	public PeerWakeupAction(String originatePkg, String targetPkg, String action, String desc) {
		this.originatePkg = originatePkg;
		this.targetPkg = targetPkg;
		this.action = action;
		this.desc = desc;
	}

	@Override public String toString() {
		return "PeerWakeupAction{" +
				"originatePkg='" + originatePkg + '\'' +
				", targetPkg='" + targetPkg + '\'' +
				", action='" + action + '\''+
				", desc='" + desc + '\'' +
				'}';
	}
}
