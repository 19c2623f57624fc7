package com.evvivan.u3d.plugins.facebook;

/**
 * Keeps the score as the one to submit, then fetches the scores; submitBestScore submits it only if
 * it beats the stored best.
 */
class LeaderboardTask implements Runnable {
	final FacebookBridge bridge;
	private final int score;
	
	LeaderboardTask(FacebookBridge bridge, int score) {
		this.bridge = bridge;
		this.score = score;
	}
	
	@Override
	public void run() {
		// Stored before fetchState, so the fetched state can be compared with this score.
		bridge.setBestScore(Integer.valueOf(score));
		bridge.facebookSession.fetchState();
	}
}
