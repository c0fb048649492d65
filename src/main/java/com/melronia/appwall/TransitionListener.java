/*
 * Page-change listener that AppwallActivity registers on its IndicatorPager; onPageChanged
 * receives the previous and current page indexes and ignores them.
 */
package com.melronia.appwall;

import support.ui.common.core.view.indicator.IndicatorPager;

class TransitionListener implements IndicatorPager.OnPageChangeListener {
	final AppwallActivity activity;
	TransitionListener(AppwallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPageChanged(int previous, int current) {
	}
}
