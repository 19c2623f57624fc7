package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Submits a score, or keeps it for onSignedIn while the player is signed out.
 */
class SubmitScoreTask implements Runnable {
	final GooglePlayGamesController controller;
	private final String leaderboardId;
	private final long score;

	SubmitScoreTask(GooglePlayGamesController controller, String leaderboardId, long score) {
		this.controller = controller;
		this.leaderboardId = leaderboardId;
		this.score = score;
	}

	@Override
	public void run() {
		// Signed out, only one score is kept, for any leaderboard. A second score replaces the
		// first, even for another leaderboard.
		if (controller.gamesHelper.isSignedIn()) {
			controller.gamesHelper.getGamesClient().submitScoreImmediate(new ScoreSubmittedListener(controller),
					leaderboardId, score);
		} else {
			controller.pendingScore = new PendingScore(leaderboardId, score);
		}
	}
}
