/*
 * With an open session it shows the share dialog at once; otherwise the texts are stored on the
 * bridge and a login starts, so they can be shown after it.
 */
package com.evvivan.u3d.plugins.facebook;

/**
 * Shows the share dialog; logged out, the texts wait in the bridge for the login.
 */
class FeedPostTask implements Runnable {
	final FacebookBridge bridge;
	/**
	 * Filled once in the constructor, text1 to text7 in postFeed's order, and handed on unchanged.
	 */
	private final ActionListener texts = new ActionListener();
	
	FeedPostTask(FacebookBridge bridge, String message, String link, String pictureLink, String name,
			String caption, String description, String nativeDialogMessage) {
		this.bridge = bridge;
		texts.text1 = message;
		texts.text2 = link;
		texts.text3 = pictureLink;
		texts.text4 = name;
		texts.text5 = caption;
		texts.text6 = description;
		texts.text7 = nativeDialogMessage;
	}
	
	@Override
	public void run() {
		if (bridge.facebookSession.isSessionOpened()) {
			bridge.facebookSession.showShareDialog(texts);
		} else {
			bridge.setListener(texts);
			bridge.facebookSession.login();
		}
	}
}
