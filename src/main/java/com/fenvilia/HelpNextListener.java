/*
 * Handles each help page's button by closing help through the adapter's activity.
 */
package com.fenvilia;

import android.view.View;

class HelpNextListener implements View.OnClickListener {

	final HelpPagerAdapter adapter;

	HelpNextListener(final HelpPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		adapter.helpActivity.closeHelp();
	}
}
