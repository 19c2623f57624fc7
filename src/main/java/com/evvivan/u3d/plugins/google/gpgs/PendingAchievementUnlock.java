package com.evvivan.u3d.plugins.google.gpgs;

/**
 * An unlock requested while signed out, sent once sign-in succeeds.
 */
class PendingAchievementUnlock {
	/**
	 * Only one waits at a time. A newer unlock replaces it.
	 */
	final String achievementId;

	PendingAchievementUnlock(String achievementId) {
		this.achievementId = achievementId;
	}
}
