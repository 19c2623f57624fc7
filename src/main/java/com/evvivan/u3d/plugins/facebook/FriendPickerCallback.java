package com.evvivan.u3d.plugins.facebook;

/**
 * Reports a friend picker failure through showDialog's message.
 */
class FriendPickerCallback {
	final FacebookManager owner;
	
	FriendPickerCallback(FacebookManager owner) {
		this.owner = owner;
	}
	
	/**
	 * Passes the error on unchanged; the manager forms the message.
	 */
	void onError(Exception error) {
		owner.reportFriendPickerError(error);
	}
}
