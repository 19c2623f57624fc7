package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Unlocks an achievement, or keeps the request for onSignedIn while the player is signed out.
 */
class UnlockAchievementTask implements Runnable {
	final GooglePlayGamesController controller;
	private final String achievementId;

	UnlockAchievementTask(GooglePlayGamesController controller, String achievementId) {
		this.controller = controller;
		this.achievementId = achievementId;
	}

	@Override
	public void run() {
		if (controller.gamesHelper.isSignedIn()) {
			controller.gamesHelper.getGamesClient().unlockAchievementImmediate(
					new AchievementUnlockedListener(controller), achievementId);
		} else {
			controller.pendingAchievementUnlock = new PendingAchievementUnlock(achievementId);
		}
	}
}
