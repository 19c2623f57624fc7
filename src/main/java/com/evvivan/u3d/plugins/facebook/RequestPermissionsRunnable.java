package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;

import java.util.List;

/**
 * Asks for more read permissions; the session callback reports the granted list. Without an open
 * session there are no permissions to report.
 */
class RequestPermissionsRunnable implements Runnable {
	final FacebookManager owner;
	private final List<String> permissions;
	
	RequestPermissionsRunnable(FacebookManager owner, List<String> permissions) {
		this.owner = owner;
		this.permissions = permissions;
	}
	
	@Override
	public void run() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(owner.activity, permissions);
			// On a grant the session callback sees OPENED_TOKEN_UPDATED, reports the permissions
			// and replays pending requests.
			request.setCallback(owner.sessionCallback);
			// The same request code the friend picker uses.
			request.setRequestCode(FacebookConstants.REQUEST_CODE_FACEBOOK);
			session.requestNewReadPermissions(request);
		} else {
			// Null, not an empty list, means there was no open session.
			FacebookBridge.getInstance().sendPermissions(null);
		}
	}
}
