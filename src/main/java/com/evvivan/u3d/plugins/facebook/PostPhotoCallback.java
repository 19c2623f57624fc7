/*
 * The request's error comes first and is sent with the photo id. With no error, a graph object
 * with a data object holding "url" is required. For example, {"data":{"url":"u"}} sends u with the
 * user id, width and height. A missing data object or missing url key gets ERROR_INVALID_RESPONSE
 * instead.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;

import org.json.JSONObject;

/**
 * Sends the photo's URL with the user id and size, or the error tagged with the photo id.
 */
class PostPhotoCallback implements Callback {
	private final String userId;
	private final String photoId;
	private final int width;
	private final int height;
	
	PostPhotoCallback(String userId, String photoId, int width, int height) {
		this.userId = userId;
		this.photoId = photoId;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		JSONObject data = response.getGraphObject() == null ? null
				: response.getGraphObject().getInnerJSONObject().optJSONObject("data");
		if (error != null) {
			FacebookBridge.getInstance().sendPhotoQueryError(userId, photoId, width, height, error.getErrorMessage());
		} else if (data == null || !data.has("url")) {
			FacebookBridge.getInstance().sendPhotoQueryError(userId, photoId, width, height, FacebookConstants.ERROR_INVALID_RESPONSE);
		} else {
			FacebookBridge.getInstance().sendPhotoQueryResult(userId, data.optString("url"), width, height);
		}
	}
}
