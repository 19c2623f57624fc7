package com.evvivan.u3d.plugins.facebook;

/**
 * Uploads the captured screen; logged out, the image waits in the bridge for the login.
 */
class CaptureScreenTask implements Runnable {
	final FacebookBridge bridge;
	private final byte[] data;
	private final String message;
	
	CaptureScreenTask(FacebookBridge bridge, byte[] data, String message) {
		this.bridge = bridge;
		this.data = data;
		this.message = message;
	}
	
	@Override
	public void run() {
		// Opened: upload now. Otherwise the image is stored before login starts, so it is waiting
		// when the session opens.
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.uploadPhoto(data, message);
		} else {
			bridge.setImage(data, message);
			bridge.facebookSession.login();
		}
	}
}
