package com.evvivan.u3d.plugins.facebook;

/**
 * Uploads the photo for its id; logged out, the image waits in the bridge for the login.
 */
class UploadPhotoTask implements Runnable {
	final FacebookBridge bridge;
	private final byte[] data;
	private final String message;
	
	UploadPhotoTask(FacebookBridge bridge, byte[] data, String message) {
		this.bridge = bridge;
		this.data = data;
		this.message = message;
	}
	
	@Override
	public void run() {
		// Signed out, the image is stored on the bridge before login starts, so it is there when
		// the login completes.
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.uploadPhotoData(data, message);
		} else {
			bridge.setImageData(data, message);
			bridge.facebookSession.login();
		}
	}
}
