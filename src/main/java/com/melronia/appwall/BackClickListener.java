/*
 * Click listener that forwards a tap on AppwallActivity's back view to the activity's
 * onBackPressed.
 */
package com.melronia.appwall;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
	final AppwallActivity activity;
	BackClickListener(AppwallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
