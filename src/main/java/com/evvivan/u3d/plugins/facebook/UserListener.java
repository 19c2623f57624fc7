package com.evvivan.u3d.plugins.facebook;

import com.facebook.model.GraphUser;

import java.util.ArrayList;

/**
 * Hears of the current user. The user goes to Unity (getUserInfo, which also publishes a pending
 * message); then what waited for a login runs: notification requests, the friend picker of
 * updateScore, setPendingAction's action, performAction, postFeed and the images to upload.
 */
class UserListener {
	final FacebookManager owner;
	
	UserListener(FacebookManager owner) {
		this.owner = owner;
	}
	
	void onUserLoaded(GraphUser user) {
		FacebookBridge bridge = FacebookBridge.getInstance();
		bridge.getUserInfo(user);
		// A copy is iterated, so changes to pendingRequestIds made while fetching cannot break the
		// loop.
		if (owner.pendingRequestIds != null) {
			for (String requestId : new ArrayList<String>(owner.pendingRequestIds)) {
				owner.fetchGraphObject(requestId);
			}
		}
		// The picker, the action and the share dialog are cleared before they run, so a later user
		// load does not repeat them. shareParams and the images are not cleared here.
		if (bridge.pendingClearSelection != null) {
			boolean clearSelection = bridge.pendingClearSelection.booleanValue();
			bridge.pendingClearSelection = null;
			owner.showFriendPicker(clearSelection, true, bridge.pendingMaxSelected.intValue(), bridge.pendingInstalledFilter.intValue());
		}
		if (bridge.pendingAction != null) {
			String action = bridge.pendingAction;
			bridge.pendingAction = null;
			owner.openPage(action);
		}
		if (bridge.shareParams != null) {
			owner.shareAction(bridge.shareParams);
		}
		if (bridge.listener != null) {
			ActionListener texts = bridge.listener;
			bridge.listener = null;
			owner.showShareDialog(texts);
		}
		if (bridge.pendingImage != null) {
			owner.uploadPhoto(bridge.pendingImage, bridge.pendingImageName);
		}
		if (bridge.pendingImageData != null) {
			owner.uploadPhotoData(bridge.pendingImageData, bridge.pendingImageDataName);
		}
	}
	
	/**
	 * Only the exception's message reaches Unity.
	 */
	void onError(Exception error) {
		FacebookBridge.getInstance().sendBridgeError(error.getMessage());
	}
}
