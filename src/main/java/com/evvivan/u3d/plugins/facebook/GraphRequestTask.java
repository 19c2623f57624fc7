/*
 * With an open session it passes method, path and params to the manager and answers through
 * GraphRequestCallback under the same request id; logged out, it answers at once with the
 * not-logged-in error and starts no login.
 */
package com.evvivan.u3d.plugins.facebook;

class GraphRequestTask implements Runnable {
	final FacebookBridge bridge;
	private final String requestId;
	private final String method;
	private final String graphPath;
	private final String params;
	
	GraphRequestTask(FacebookBridge bridge, String requestId, String method, String graphPath, String params) {
		this.bridge = bridge;
		this.requestId = requestId;
		this.method = method;
		this.graphPath = graphPath;
		this.params = params;
	}
	
	@Override
	public void run() {
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.graphRequest(requestId, method, graphPath, params, new GraphRequestCallback(requestId));
		} else {
			bridge.sendGraphResult(requestId, FacebookConstants.ERROR_USER_NOT_LOGGED_IN);
		}
	}
}
