package com.evvivan.u3d.plugins.facebook;

/**
 * An action to post to the user's feed, kept while a login or a permission request runs.
 */
class PendingAction {
	final FacebookBridge bridge;
	/**
	 * Set by the caller after construction; none is required here.
	 */
	String link;
	String message;
	String picture;
	String action;
	String name;
	
	PendingAction(FacebookBridge bridge) {
		this.bridge = bridge;
	}
}
