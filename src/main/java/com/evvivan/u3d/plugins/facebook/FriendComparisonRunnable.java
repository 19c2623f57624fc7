package com.evvivan.u3d.plugins.facebook;

/**
 * Posts that the player beat the best friend: the win title and message, with the level as
 * description. The texts for the beaten friend stay unused here.
 */
class FriendComparisonRunnable implements Runnable {
	final FacebookManager owner;
	private final String winTitle;
	private final String level;
	private final String winMessage;
	
	/**
	 * loseTitle and loseMessage are accepted but dropped, so the post is always the win.
	 */
	FriendComparisonRunnable(FacebookManager owner, String winTitle, String loseTitle, String level,
			String loseMessage, String winMessage) {
		this.owner = owner;
		this.winTitle = winTitle;
		this.level = level;
		this.winMessage = winMessage;
	}
	
	@Override
	public void run() {
		new PostFeedRunnable(owner, winMessage, null, null, winTitle, level).run();
	}
}
