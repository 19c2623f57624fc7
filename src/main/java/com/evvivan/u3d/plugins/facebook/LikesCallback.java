package com.evvivan.u3d.plugins.facebook;

import com.facebook.Request.Callback;
import com.facebook.Response;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the ids of the pages the user likes, followed by the page the likes were fetched for.
 */
class LikesCallback implements Callback {
	final GetLikesRunnable outer;
	private final String pageName;
	
	LikesCallback(GetLikesRunnable outer, String pageName) {
		this.outer = outer;
		this.pageName = pageName;
	}
	
	@Override
	public void onCompleted(Response response) {
		List<String> likes = new ArrayList<String>();
		// A missing body or data array still sends an empty list, so Unity always gets an answer
		// with the page name.
		if (response.getGraphObject() != null) {
			JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				// An entry without an id adds an empty string.
				likes.add(data.optJSONObject(i).optString("id"));
			}
		}
		FacebookBridge.getInstance().sendStringList(likes, pageName);
	}
}
