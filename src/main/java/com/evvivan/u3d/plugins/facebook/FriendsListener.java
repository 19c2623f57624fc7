package com.evvivan.u3d.plugins.facebook;

import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Hears of the friends list: it goes to Unity (getUserListInfo, which also replays a pending story
 * or link).
 */
class FriendsListener {
	final FacebookManager owner;
	
	FriendsListener(FacebookManager owner) {
		this.owner = owner;
	}
	
	void onFriendsLoaded(List<GraphUser> friends) {
		FacebookBridge.getInstance().getUserListInfo(friends);
	}
	
	/**
	 * A load failure reaches Unity as a feed error carrying only the exception's message.
	 */
	void onError(Exception error) {
		FacebookBridge.getInstance().sendFeedError(error.getMessage());
	}
}
