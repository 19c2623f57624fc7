package com.evvivan.u3d.plugins.facebook;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

/**
 * Asks the Graph for the URL of a photo at the given size, as JSON instead of a redirect.
 */
class PostPhotoRunnable implements Runnable {
	final FacebookManager owner;
	private final String photoId;
	private final int width;
	private final int height;
	private final String userId;
	
	PostPhotoRunnable(FacebookManager owner, String photoId, int width, int height, String userId) {
		this.owner = owner;
		this.photoId = photoId;
		this.width = width;
		this.height = height;
		this.userId = userId;
	}
	
	@Override
	public void run() {
		// Width and height go both into the request and back to the callback, so the answer says
		// which size it was for.
		Request.executeBatchAsync(new Request(Session.getActiveSession(), photoId + "/picture",
				PictureUrlRunnable.pictureParameters(width, height),
				HttpMethod.GET, new PostPhotoCallback(userId, photoId, width, height)));
	}
}
