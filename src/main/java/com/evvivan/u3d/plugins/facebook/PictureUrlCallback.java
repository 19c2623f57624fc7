/*
 * Handles the reply to PictureUrlRunnable's picture request, keyed by page id. A Graph error sends
 * its message keyed by the id. On success the picture URL is read from the JSON "data.url" field
 * and sent paired with the id, or INVALID_RESPONSE is sent if it is missing.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

class PictureUrlCallback implements Callback {
	final PictureUrlRunnable pictureRequest;
	private final String pageId;
	
	PictureUrlCallback(PictureUrlRunnable pictureRequest, String pageId) {
		this.pictureRequest = pictureRequest;
		this.pageId = pageId;
	}
	
	@Override 
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			// we got an error
			FacebookBridge.getInstance().sendKeyedMessage(pageId, error.getErrorMessage());
		} else {
			GraphObject graphObj = response.getGraphObject();
			JSONObject object;
			String pictureUrl = null;
			if (graphObj != null) {
				object = graphObj.getInnerJSONObject();
				// Expected shape: {"data": {"url": "..."}}; any other shape leaves pictureUrl
				// null.
				if (object != null && object.has("data")) {
					try {
						JSONObject data = object.getJSONObject("data");
						if (data != null && data.has("url")) {
							pictureUrl = data.getString("url");
						}
					} catch (JSONException e) {
						// A JSON failure is only logged; pictureUrl stays null and the
						// INVALID_RESPONSE branch reports it.
						e.printStackTrace();
					}
				}
			}
			
			if (pictureUrl != null) {
				FacebookBridge.getInstance().sendPairIfBoth(pageId, pictureUrl);
			} else {
				FacebookBridge.getInstance().sendKeyedMessage(pageId, FacebookConstants.ERROR_INVALID_RESPONSE);
			}
		}
	}
}
