/*
 * Holds a card's data in public fields that callers set directly: two icon and background resource
 * ids, text, a time, a count, two flags and a linked task.
 */
package com.qihoo.batterysaverplus.ui.main.card;

import com.qihoo.batterysaverplus.extratime.task.Task;

import java.io.Serializable;

public class ConditionCard extends ActionCard implements Serializable {

	public int iconSrcId1 = 0;
	public int iconSrcId2 = 0;
	public int iconBgId1 = 0;
	public int iconBgId2 = 0;

	public Object title;
	public Object description = null;
	public String detailDesc = null;
	public String time;

	public int count = 0;
	public boolean isPowerSave = false;
	public boolean isMyTask = false;

	/**
	 * Serializing this card works only if this field is null or holds a serializable object.
	 */
	public Task task;

}
