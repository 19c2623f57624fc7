/*
 * Passes the request string to the manager's openNotificationUri whether or not a session is open.
 */
package com.evvivan.u3d.plugins.facebook;

class ProcessRequestTask implements Runnable {
	final FacebookBridge bridge;
	private final String request;
	
	ProcessRequestTask(FacebookBridge bridge, String request) {
		this.bridge = bridge;
		this.request = request;
	}
	
	@Override
	public void run() {
		bridge.facebookSession.openNotificationUri(request);
	}
}
