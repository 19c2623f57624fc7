/*
 * Fetches the likes of the session user from the Graph "me/likes" endpoint and passes the response
 * to LikesCallback.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class GetLikesRunnable implements Runnable {
	final FacebookManager owner;
	private final String userId;
	
	GetLikesRunnable(FacebookManager owner, String userId) {
		this.owner = owner;
		this.userId = userId;
	}

	@Override
	public void run() {
		Bundle extras = new Bundle();
        Session session = Session.getActiveSession();
        LikesCallback callback;
        
        // The userId given here only reaches the callback; the request path is always "me/likes".
        callback = new LikesCallback(this, userId);
        
        Request request = new Request(session, "me/likes", extras, HttpMethod.GET, callback);
        Request.executeBatchAsync(request);
	}
}
