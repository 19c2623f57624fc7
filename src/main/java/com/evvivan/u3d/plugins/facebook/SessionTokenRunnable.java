/*
 * Builds a session for the owner's app id, reads the cached access token if the session loaded
 * one, and passes it, or null, to a ResolveRequestTask.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionTokenRunnable implements Runnable {
	final FacebookManager owner;
	
	SessionTokenRunnable(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Session s = new Session.Builder(owner.activity).setApplicationId(owner.appId).build();
		String token = null;
		// Only a session in the CREATED_TOKEN_LOADED state gives a token; any other state passes
		// null.
		if (s != null && SessionState.CREATED_TOKEN_LOADED.equals(s.getState())) {
			token = s.getAccessToken();
		}
		
		// hand the cached token (or null) to the background task
		new ResolveRequestTask(owner).execute(token);
	}
}
