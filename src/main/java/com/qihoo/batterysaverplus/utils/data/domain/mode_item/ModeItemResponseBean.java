/*
 * Wraps the mode items in its own list, filled from the constructor argument.
 */
package com.qihoo.batterysaverplus.utils.data.domain.mode_item;

import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

import java.util.ArrayList;
import java.util.List;

public class ModeItemResponseBean implements DataResponse {
	/**
	 * The field is final but the list is mutable and public, so readers act on it directly.
	 */
	public final List<ModeItem> modeItems = new ArrayList<>();

	public ModeItemResponseBean(List<ModeItem> modeItemList) {
		// Null or empty input leaves the list empty rather than null.
		if (modeItemList != null && !modeItemList.isEmpty()) {
			modeItems.addAll(modeItemList);
		}
	}
}
