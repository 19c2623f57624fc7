package com.evvivan.u3d.plugins.facebook;

/**
 * Posts the action; logged out, it waits as the bridge's share parameters for the login.
 */
class PerformActionTask implements Runnable {
	final FacebookBridge bridge;
	private final PendingAction action;
	
	PerformActionTask(FacebookBridge bridge, PendingAction action) {
		this.bridge = bridge;
		this.action = action;
	}
	
	@Override
	public void run() {
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.shareAction(action);
		} else {
			// Stored before login starts; the session handler replays it once new permissions
			// arrive.
			bridge.setShareParams(action);
			bridge.facebookSession.login();
		}
	}
}
