/*
 * Asks the Graph API for a page or user picture as JSON. The reply goes to PictureUrlCallback,
 * keyed by the trimmed id.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class PictureUrlRunnable implements Runnable {
	final FacebookManager owner;
	private final String pageId;
	private final int width;
	private final int height;
	
	PictureUrlRunnable(FacebookManager owner, String pageId, int width, int height) {
		this.owner = owner;
		this.pageId = pageId;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		// The trimmed id is used for both the path and the callback key, e.g. " 123 " requests
		// "123/picture" and replies under "123".
		String trimmedId = pageId.trim();
		String picturePath = String.format("%s/picture", trimmedId);
		Bundle parameters = pictureParameters(width, height);
		Session session = Session.getActiveSession();
		Request request = new Request(session, picturePath, parameters, HttpMethod.GET, new PictureUrlCallback(this, trimmedId));
		Request.executeBatchAsync(request);
	}

	static Bundle pictureParameters(int width, int height) {
		Bundle parameters = new Bundle();
		// redirect=false makes the picture edge return JSON with the URL instead of redirecting to
		// the image bytes, which PictureUrlCallback needs.
		parameters.putString("redirect", "false");
		// Size is sent only when both sides are positive, e.g. 100x0 sends neither and leaves the
		// default size.
		if (width > 0 && height > 0) {
			parameters.putInt("width", width);
			parameters.putInt("height", height);
		}
		return parameters;
	}
}
