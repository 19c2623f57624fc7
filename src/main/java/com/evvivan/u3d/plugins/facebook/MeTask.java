package com.evvivan.u3d.plugins.facebook;

import com.facebook.Request;
import com.facebook.Session;

/**
 * Loads the current user for getUserInfo; logged out, the login loads it.
 */
class MeTask implements Runnable {
	final FacebookBridge bridge;
	
	MeTask(FacebookBridge bridge) {
		this.bridge = bridge;
	}
	
	@Override
	public void run() {
		FacebookManager manager = bridge.facebookSession;
		if (manager.isSessionOpened()) {
			// Uses the active session, with the manager's session callback handling the user as
			// after a login.
			Session session = Session.getActiveSession();
			Request.executeBatchAsync(Request.newMeRequest(session, new CurrentUserCallback(manager.sessionCallback, session)));
		} else {
			manager.login();
		}
	}
}
