/*
 * Sends an achievement increment through an AchievementUpdatedListener when the games helper is
 * signed in. Otherwise it stores the id and step count in the controller's pendingIncrement.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Increments an achievement, or keeps the request for onSignedIn while the player is signed out.
 */
class IncrementAchievementTask implements Runnable {
	final GooglePlayGamesController controller;
	private final String achievementId;
	private final int numSteps;

	IncrementAchievementTask(GooglePlayGamesController controller, String achievementId, int numSteps) {
		this.controller = controller;
		this.achievementId = achievementId;
		this.numSteps = numSteps;
	}

	@Override
	public void run() {
		if (controller.gamesHelper.isSignedIn()) {
			controller.gamesHelper.getGamesClient().incrementAchievementImmediate(
					new AchievementUpdatedListener(controller), achievementId, numSteps);
		} else {
			// Only one increment is kept: a second request while signed out replaces the first, so
			// steps 2 and then 3 leave only 3 pending.
			controller.pendingIncrement = new ResultHolder(controller);
			controller.pendingIncrement.value = achievementId;
			controller.pendingIncrement.code = numSteps;
		}
	}
}
