/*
 * With an open session it fetches one Graph object by id; logged out, it answers at once with the
 * not-logged-in error titled with that id and starts no login.
 */
package com.evvivan.u3d.plugins.facebook;

class FetchObjectTask implements Runnable {
	final FacebookBridge bridge;
	private final String objectId;
	
	FetchObjectTask(FacebookBridge bridge, String objectId) {
		this.bridge = bridge;
		this.objectId = objectId;
	}
	
	@Override
	public void run() {
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.fetchGraphObject(objectId);
		} else {
			bridge.sendTitled(objectId, FacebookConstants.ERROR_USER_NOT_LOGGED_IN);
		}
	}
}
