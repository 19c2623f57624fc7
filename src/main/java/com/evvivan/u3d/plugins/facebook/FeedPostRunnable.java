/*
 * Posts to the user's feed through the Graph "me/feed" endpoint with the active session. Without
 * an open session it reports USER_NOT_LOGGED_IN; without publish permissions it stores its action
 * on the owner and asks for them instead of posting. When allowed, it builds the POST parameters
 * and sends the request asynchronously, leaving the outcome to FeedPostCallback.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

// posts a message to the user's feed
class FeedPostRunnable implements Runnable {
	final FacebookManager owner;
	private final String message;
	private final PendingAction action;
	private final String link;
	private final String picture;
	private final String name;
	private final String description;
	
	FeedPostRunnable(FacebookManager owner, PendingAction action, String message, String link, String picture, String name, String description) {
		this.owner = owner;
		this.action = action;
		this.message = message;
		this.link = link;
		this.picture = picture;
		this.name = name;
		this.description = description;
	}
	
	@Override
	public void run() {
		Session session = Session.getActiveSession();
        // The session must be both present and open; a closed or missing session falls through to
        // the not-logged-in error.
        if (session != null && session.isOpened()) {
        	// check for publish permissions
        	if (!owner.hasRequestedPermissions(session)) {
        		// The action is stored before the permission request starts, so the owner holds it
        		// while the permission flow runs; this run ends without posting.
        		owner.pendingAction = action;
        		owner.requestPublishPermissions(session);
        		return;
        	}
        	Bundle parameters = new Bundle();
        	// Null and empty fields are left out of the request entirely, e.g. message "" with
        	// link "" sends an empty parameter bundle.
        	if (message != null && !message.equals(FacebookConstants.EMPTY_STRING))
        		parameters.putString("message", message);
        	if (link != null && !link.equals(FacebookConstants.EMPTY_STRING))
        		parameters.putString("link", link);
        	// picture, name and description are only sent along with a link
        	if (link != null && !link.equals(FacebookConstants.EMPTY_STRING))
        		parameters.putString("picture", picture);
        	// These extras are put even when they are null, as long as a link is present.
        	if (link != null && !link.equals(FacebookConstants.EMPTY_STRING))
        		parameters.putString("name", name);
        	if (link != null && !link.equals(FacebookConstants.EMPTY_STRING))
        		parameters.putString("description", description);
        	
        	Request request = new Request(session, "me/feed", parameters, 
        			HttpMethod.POST, new FeedPostCallback(this));
        	      
        	// Returns at once; the response arrives later in FeedPostCallback, which gets this
        	// runnable so it can reach the owner.
        	Request.executeBatchAsync(request);
        } else {
        	FacebookBridge.getInstance().sendSessionError(FacebookConstants.ERROR_USER_NOT_LOGGED_IN);
        }   
	}
}
