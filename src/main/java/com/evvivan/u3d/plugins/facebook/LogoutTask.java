/*
 * Logs out through the bridge's manager; does nothing while the bridge has no manager yet.
 */
package com.evvivan.u3d.plugins.facebook;

class LogoutTask implements Runnable {
	final FacebookBridge bridge;
	
	LogoutTask(FacebookBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public void run() {
		if (bridge.facebookSession != null) {
			bridge.facebookSession.logout();
		}
	}
}
