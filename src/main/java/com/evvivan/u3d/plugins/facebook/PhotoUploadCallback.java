package com.evvivan.u3d.plugins.facebook;

import android.graphics.Bitmap;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;

/**
 * Handles the result of an image upload and releases the bitmap when the request ends.
 */
class PhotoUploadCallback implements Callback {
	final FacebookManager owner;
	private final byte[] photoData;
	private final String caption;
	private final Bitmap photo;
	
	PhotoUploadCallback(FacebookManager owner, Bitmap photo, byte[] photoData, String caption) {
		this.owner = owner;
		this.photo = photo;
		this.photoData = photoData;
		this.caption = caption;
	}
	
	@Override
	public void onCompleted(Response response) {
		// The bitmap is recycled before anything else, so a retry has to use the stored bytes.
		photo.recycle();
		FacebookRequestError error = response.getError();
		if (error != null) {
			// we got an error
			if (error.getErrorCode() == FacebookConstants.ERROR_CODE_SESSION_EXPIRED) {
				// the current access token is no longer valid: mark it as invalid,
				// keep the image for a retry and start over
				owner.accessTokenValid = false;
				FacebookBridge bridge = FacebookBridge.getInstance();
				bridge.setImage(photoData, caption);
				owner.reauthorize();
				return;
			} else {
				// we got some other type of error, so send it back
				owner.reportCaptureError(error.getException());
			}
		} else {
			FacebookBridge.getInstance().clearImage();
		}
		owner.pendingImageData = null;
		owner.pendingCaption = null;
	}
}
