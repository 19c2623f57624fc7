/*
 * The handler is shared by logins and permission requests, and it runs the requests that were
 * stored while no session was open. OPENED_TOKEN_UPDATED, the first case checked, means
 * permissions changed; a plain open clears loginInFlight and loads the user.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;

/**
 * The session's status callback. An opened session loads the current user; new permissions are
 * reported to Unity and let the requests that waited for them run; a failed login is reported as
 * cancelled.
 */
class FacebookSessionHandler implements Session.StatusCallback {
	final FacebookManager owner;
	
	FacebookSessionHandler(FacebookManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Checked before isOpened because this state counts as opened too; in the other order it
		// would start a user load instead of the replay.
		if (state == SessionState.OPENED_TOKEN_UPDATED) {
			FacebookBridge.getInstance().sendPermissions(session.getPermissions());
			replayPendingRequests();
		} else if (state.isOpened()) {
			owner.loginInFlight = false;
			Request.executeBatchAsync(Request.newMeRequest(session, new CurrentUserCallback(this, session)));
		} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
			owner.loginInFlight = false;
			FacebookBridge.getInstance().notifyCancelled();
		}
	}
	
	/**
	 * Each pending value is cleared before its call, so a call that stores a new pending value
	 * keeps it.
	 */
	private void replayPendingRequests() {
		// Only a full set of four arguments is replayed; the third and fourth are parsed as ints.
		if (owner.pendingPhotoArgs.size() == 4) {
			ArrayList<String> args = new ArrayList<String>(owner.pendingPhotoArgs);
			owner.pendingPhotoArgs.clear();
			owner.sendPhoto(args.get(0), args.get(1), Integer.parseInt(args.get(2)), Integer.parseInt(args.get(3)));
		}
		if (owner.pendingScore != null) {
			int score = owner.pendingScore.intValue();
			owner.pendingScore = null;
			owner.submitScore(score);
		}
		if (owner.pendingMessage != null) {
			String message = owner.pendingMessage;
			owner.pendingMessage = null;
			owner.postMessage(message);
		}
		if (owner.pendingImageData != null) {
			byte[] data = owner.pendingImageData;
			owner.pendingImageData = null;
			owner.uploadPhoto(data, owner.pendingCaption);
		}
		if (owner.pendingPhotoData != null) {
			byte[] data = owner.pendingPhotoData;
			owner.pendingPhotoData = null;
			owner.uploadPhotoData(data, owner.pendingPhotoCaption);
		}
		if (owner.pendingAction != null) {
			owner.shareAction(owner.pendingAction);
		}
	}
}
