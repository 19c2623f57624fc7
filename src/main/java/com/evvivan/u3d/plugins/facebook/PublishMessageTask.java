package com.evvivan.u3d.plugins.facebook;

/**
 * Posts the message; logged out, it waits as the bridge's pending message, which getUserInfo
 * publishes after the login.
 */
class PublishMessageTask implements Runnable {
	final FacebookBridge bridge;
	private final String message;
	
	PublishMessageTask(FacebookBridge bridge, String message) {
		this.bridge = bridge;
		this.message = message;
	}
	
	@Override
	public void run() {
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.postMessage(message);
		} else {
			// Stored before login starts; the session handler also replays it when new permissions
			// arrive.
			bridge.setPendingMessage(message);
			bridge.facebookSession.login();
		}
	}
}
