/*
 * Opens the leaderboard screen for one id and waits for its result under
 * REQUEST_CODE_LEADERBOARDS, which the activity-result handlers turn into onLeaderboardShown.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.content.Intent;

/**
 * Internal runnable class for showing leaderboard.
 *
 */
class LeaderboardShower implements Runnable {
	final GooglePlayGamesController services;
	private final String leaderboardId;

	LeaderboardShower(GooglePlayGamesController services, String leaderboardId) {
		this.services = services;
		this.leaderboardId = leaderboardId;
	}

	@Override
	public void run() {
		// The id is trimmed before the games client is asked for the screen's Intent.
		Intent intent = services.gamesHelper.getGamesClient().getLeaderboardIntent(leaderboardId.trim());
		// request code of the leaderboard UI
		services.activity.startActivityForResult(intent, GooglePlayGamesController.REQUEST_CODE_LEADERBOARDS);
	}

}
