/*
 * Holds the device model lists decoded from the model adaptation asset, one list per JSON key;
 * AutorunHelper.loadModelAdaptation fills them through the getters. Each getter creates its list
 * on first access and returns that same mutable list. A getter therefore never returns null, and
 * adding to the returned list changes the stored one.
 */
package com.qihoo.batterysaverplus.autorun;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelAdaptation implements Serializable {

	private List<String> samsungA4;

	private List<String> samsungS3;

	private List<String> samsungS4;

	private List<String> samsungS5;
	
	private List<String> samsungNote2;
	
	private List<String> samsungNote3;
	
	private List<String> samsungNote4;
	
	private List<String> lg;
	
	/**
	 * Models listed under the notSupport key; AutorunHelper.getNotSupportList returns this list
	 * itself.
	 */
	private List<String> notSupport;

	public List<String> getSamsungA4() {
		if (samsungA4 == null) {
			samsungA4 = new ArrayList<String>();
		}
		return samsungA4;
	}

	public List<String> getSamsungS3() {
		if (samsungS3 == null) {
			samsungS3 = new ArrayList<String>();
		}
		return samsungS3;
	}

	public List<String> getSamsungS4() {
		if (samsungS4 == null) {
			samsungS4 = new ArrayList<String>();
		}
		return samsungS4;
	}

	public List<String> getSamsungS5() {
		if (samsungS5 == null) {
			samsungS5 = new ArrayList<String>();
		}
		return samsungS5;
	}

	public List<String> getSamsungNote2() {
		if (samsungNote2 == null) {
			samsungNote2 = new ArrayList<String>();
		}
		return samsungNote2;
	}

	public List<String> getSamsungNote3() {
		if (samsungNote3 == null) {
			samsungNote3 = new ArrayList<String>();
		}
		return samsungNote3;
	}

	public List<String> getSamsungNote4() {
		if (samsungNote4 == null) {
			samsungNote4 = new ArrayList<String>();
		}
		return samsungNote4;
	}

	public List<String> getLG() {
		if (lg == null) {
			lg = new ArrayList<String>();
		}
		return lg;
	}

	public List<String> getNotSupport() {
		if (notSupport == null) {
			notSupport = new ArrayList<String>();
		}
		return notSupport;
	}



}
