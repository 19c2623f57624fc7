/*
 * Turns a finished Graph request into one JSON string and hands it, keyed by the path given at
 * construction, to the bridge singleton's sendKeyValue. When a response has an error, the error is
 * sent instead of any graph object.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;

import org.json.JSONObject;

/**
 * Sends the path with the Graph's JSON answer: the object, or {"error": {"code", "message"}}.
 */
class UserDataCallback implements Callback {
	private final String path;
	
	UserDataCallback(String path) {
		this.path = path;
	}
	
	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		String json = null;
		try {
			if (error != null) {
				json = new JSONObject().put("error", new JSONObject().put("code", error.getErrorCode())
						.put("message", error.getErrorMessage())).toString();
			} else if (response.getGraphObject() != null) {
				json = response.getGraphObject().getInnerJSONObject().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when json is still null, meaning there was no error and no graph object, or
		// building the JSON threw, so Unity always gets an answer for the path.
		FacebookBridge.getInstance().sendKeyValue(path, json);
	}
}
