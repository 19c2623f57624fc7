package com.evvivan.u3d.plugins.google.gpgs;

import android.content.Intent;

/**
 * Internal class for starting the select players Intent. Parameters are the minimum number of players and maximum number of players.
 *
 */
class SelectPlayersStarter implements Runnable {
	final GooglePlayGamesController services;
	private final int minPlayers;
	private final int maxPlayers;

	SelectPlayersStarter(GooglePlayGamesController services, int minPlayers, int maxPlayers) {
		this.services = services;
		this.minPlayers = minPlayers;
		this.maxPlayers = maxPlayers;
	}

	@Override
	public void run() {
		// The same request code must be matched in the activity result handlers, which build the
		// room from the chosen players.
		Intent intent = services.gamesHelper.getGamesClient().getSelectPlayersIntent(minPlayers, maxPlayers);
		// request code of the select players UI
		services.activity.startActivityForResult(intent, GooglePlayGamesController.REQUEST_CODE_SELECT_PLAYERS);
	}

}
