package com.evvivan.u3d.plugins.facebook;

/**
 * Closes the session, clears its cached token and tells Unity the user is logged out.
 */
class LogoutRunnable implements Runnable {
	final FacebookManager owner;
	
	LogoutRunnable(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Reset comes first, so Unity is told only after the session is closed.
		owner.reset();
		FacebookBridge.getInstance().sendLoginResult(FacebookConstants.ERROR_USER_NOT_LOGGED_IN);
	}
}
