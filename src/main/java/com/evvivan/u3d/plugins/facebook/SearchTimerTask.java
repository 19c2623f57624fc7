/*
 * Timer task that calls the fragment's refreshSearch on each tick, on the Timer's own thread.
 */
package com.evvivan.u3d.plugins.facebook;

import java.util.TimerTask;

class SearchTimerTask extends TimerTask {
	final SearchableFriendPickerFragment searchFragment;
	
	SearchTimerTask(SearchableFriendPickerFragment searchFragment) {
		this.searchFragment = searchFragment;
	}
	
	@Override
	public void run() {
		searchFragment.refreshSearch();
	}
}
