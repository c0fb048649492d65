/*
 * Turns every mode that ModeManager reports into a ModeItem through
 * ModeItem.createModeItemWithMode and returns the items in a ModeItemResponseBean. getData reaches
 * ModeManager through the inherited context field after the base getData has run. A null mode list
 * is reported as a failure, and anything else is reported as a success.
 */
package com.qihoo.batterysaverplus.utils.data.domain.mode_item;

import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategy;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;

import java.util.ArrayList;
import java.util.List;

public class ModeItemDataStrategy extends BaseDataStrategy<ModeItemRequestBean, ModeItemResponseBean> {
	@Override public void getData(ModeItemRequestBean dataRequestBean, DataCallBack<ModeItemResponseBean> callBack) {
		super.getData(dataRequestBean, callBack);

		List<Mode> allModeList = ModeManager.getInstance(context).getAllModes();
		if (allModeList == null) {
			onFailure(new DataError(DataErrorEnum.MODE_ITEM_IS_NULL_ERROR));
		} else {
			List<ModeItem> modeItemList = new ArrayList<>();
			for (Mode mode : allModeList) {
				// Null entries are skipped, so the response can hold fewer items than there are
				// modes; an empty mode list still succeeds, with no items.
				if (mode == null) {
					continue;
				}
				modeItemList.add(ModeItem.createModeItemWithMode(mode));
			}
			onSuccess(new ModeItemResponseBean(modeItemList));
		}
	}
}
