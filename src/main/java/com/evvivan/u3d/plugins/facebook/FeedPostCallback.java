/*
 * Ends a feed post started by FeedPostRunnable: a Graph error's message goes to the bridge as a
 * session error, otherwise a session-end event is sent, and in both cases the owner's pending
 * action is cleared.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;

class FeedPostCallback implements Callback {
	final FeedPostRunnable feedPost;
	
	FeedPostCallback(FeedPostRunnable feedPost) {
		this.feedPost = feedPost;
	}
	
	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			// we got an error
			FacebookBridge.getInstance().sendSessionError(error.getErrorMessage());
		} else {
			FacebookBridge.getInstance().sendSessionEnd();
		}
		// Clearing the pending action after a completed post, success or failure, keeps a
		// permission-deferred post from staying stored on the owner.
		if (feedPost.owner.pendingAction != null)
			feedPost.owner.pendingAction = null;
	}
}
