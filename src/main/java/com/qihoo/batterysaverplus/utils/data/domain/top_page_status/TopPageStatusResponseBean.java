/*
 * Immutable result for the home-page status: the chosen enum and two display lines. The strategy
 * passes the title as lineOne, and low-power states put the remaining time there.
 */
package com.qihoo.batterysaverplus.utils.data.domain.top_page_status;

import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

public class TopPageStatusResponseBean implements DataResponse {
	private final TopPageStatusEnum pageStatusEnum;
	/**
	 * Holds the first displayed line, which is the title in the strategy's results.
	 */
	private final String lineOne;
	private final String lineTwo;

	public TopPageStatusResponseBean(TopPageStatusEnum statusEnum, String lineOne, String lineTwo) {
		this.pageStatusEnum = statusEnum;
		this.lineOne = lineOne;
		this.lineTwo = lineTwo;
	}

	public TopPageStatusEnum getPageStatusEnum() {
		return pageStatusEnum;
	}

	public String getLineOne() {
		return lineOne;
	}

	public String getLineTwo() {
		return lineTwo;
	}

	@Override
	public String toString() {
		return "TopPageStatusResponseBean{" +
				"pageStatusEnum=" + pageStatusEnum +
				", lineOne='" + lineOne + '\'' +
				", lineTwo='" + lineTwo + '\'' +
				'}';
	}
}
