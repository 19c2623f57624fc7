package com.evvivan.u3d.plugins.google.gpgs;

/**
 * A score submitted while signed out, sent once sign-in succeeds.
 */
class PendingScore {
	final String leaderboardId;
	/**
	 * Only the latest score waits at a time. An earlier pending one is replaced.
	 */
	final long score;

	PendingScore(String leaderboardId, long score) {
		this.leaderboardId = leaderboardId;
		this.score = score;
	}
}
