package com.evvivan.u3d.plugins.facebook;

/**
 * Loads the friends for getUserListInfo; logged out, the login loads them.
 */
class FriendsTask implements Runnable {
	final FacebookBridge bridge;
	
	FriendsTask(FacebookBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public void run() {
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.fetchFriends();
		} else {
			// Logged out, only the login starts; this call does not load the friends.
			bridge.facebookSession.login();
		}
	}
}
