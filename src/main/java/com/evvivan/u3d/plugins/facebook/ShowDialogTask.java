package com.evvivan.u3d.plugins.facebook;

/**
 * Opens the friend picker with a cleared, uncapped multiple selection of all friends.
 */
class ShowDialogTask implements Runnable {
	final FacebookBridge bridge;
	
	ShowDialogTask(FacebookBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public void run() {
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.showFriendPicker(true, true, 0, 0);
		} else {
			// Logged out, no login is started; Unity gets the picker's not-logged-in error.
			bridge.sendFriendPickerError(FacebookConstants.ERROR_USER_NOT_LOGGED_IN);
		}
	}
}
