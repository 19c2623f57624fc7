package com.evvivan.u3d.plugins.facebook;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

/**
 * Reads one Graph object, such as a user's full profile, by its id or path.
 */
class RequestUserDataRunnable implements Runnable {
	final FacebookManager owner;
	private final String userId;
	
	RequestUserDataRunnable(FacebookManager owner, String userId) {
		this.owner = owner;
		this.userId = userId;
	}
	
	@Override
	public void run() {
		// No parameters, so the Graph returns its default fields; the id goes to the callback to
		// tag the answer.
		Request.executeBatchAsync(new Request(Session.getActiveSession(), userId, null, HttpMethod.GET, new UserDataCallback(userId)));
	}
}
