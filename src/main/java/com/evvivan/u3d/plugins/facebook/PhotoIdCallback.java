package com.evvivan.u3d.plugins.facebook;

import android.graphics.Bitmap;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONObject;

/**
 * Handles a photo publish result and reports the new photo id.
 */
class PhotoIdCallback implements Callback {
	final FacebookManager owner;
	private final byte[] photoData;
	private final String caption;
	private final Bitmap photo;
	
	PhotoIdCallback(FacebookManager owner, Bitmap photo, byte[] photoData, String caption) {
		this.owner = owner;
		this.photo = photo;
		this.photoData = photoData;
		this.caption = caption;
	}
	
	@Override
	public void onCompleted(Response response) {
		photo.recycle();
		FacebookRequestError error = response.getError();
		if (error != null) {
			// we got an error
			if (error.getErrorCode() == FacebookConstants.ERROR_CODE_SESSION_EXPIRED) {
				// the current access token is no longer valid: mark it as invalid,
				// keep the image for a retry and start over
				owner.accessTokenValid = false;
				FacebookBridge bridge = FacebookBridge.getInstance();
				bridge.setImageData(photoData, caption);
				owner.reauthorize();
				return;
			} else {
				// we got some other type of error, so send it back
				owner.reportPhotoResult(error.getException());
			}
		} else {
			GraphObject graphObj = response.getGraphObject();
			JSONObject object;
			// When the response has no id or cannot be parsed, an empty id is still sent, so the
			// receiver must treat "" as failure.
			String photoId = FacebookConstants.EMPTY_STRING;
			
			try {
				if (graphObj != null) {
					object = graphObj.getInnerJSONObject();
					if (object != null && object.has("id")) {
						photoId = object.getString("id");
						if (photoId == null) photoId = FacebookConstants.EMPTY_STRING;
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			FacebookBridge.getInstance().sendUploadedPhotoId(photoId);
		}
		owner.pendingPhotoData = null;
		owner.pendingPhotoCaption = null;
	}
}
