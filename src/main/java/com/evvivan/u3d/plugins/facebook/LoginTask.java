package com.evvivan.u3d.plugins.facebook;

/**
 * Starts the login that FacebookBridge.login announced to Unity.
 */
class LoginTask implements Runnable {
	final FacebookBridge bridge;
	
	LoginTask(FacebookBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public void run() {
		// With no manager yet, the login is skipped and Unity hears nothing.
		if (bridge.facebookSession != null) {
			bridge.facebookSession.login();
		}
	}
}
