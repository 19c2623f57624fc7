/*
 * Each branch sends exactly one result under the request id. A response with neither an error nor
 * a graph object gets the unexpected-response error, so Unity hears back in every case; the error
 * branch is checked first.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;

/**
 * Answers requestGraph with the request id and the Graph's JSON, or the error message.
 */
class GraphRequestCallback implements Callback {
	private final String requestId;
	
	GraphRequestCallback(String requestId) {
		this.requestId = requestId;
	}
	
	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			FacebookBridge.getInstance().sendGraphResult(requestId, error.getErrorMessage());
		} else if (response.getGraphObject() == null) {
			FacebookBridge.getInstance().sendGraphResult(requestId, FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
		} else {
			FacebookBridge.getInstance().sendGraphResult(requestId, response.getGraphObject().getInnerJSONObject().toString());
		}
	}
}
