package com.evvivan.u3d.plugins.google.gpgs;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

/**
 * Internal class for auto matching players. Parameters are the minimum number of players and maximum number of players.
 *
 */
class AutoMatchRoomCreator implements Runnable {
	final GooglePlayGamesController services;
	private final int minPlayers;
	private final int maxPlayers;

	AutoMatchRoomCreator(GooglePlayGamesController services, int minPlayers, int maxPlayers) {
		this.services = services;
		this.minPlayers = minPlayers;
		this.maxPlayers = maxPlayers;
	}

	@Override
	public void run() {
		// The last argument is the exclusive bit mask; 0 means no role filtering.
		Bundle am = RoomConfig.createAutoMatchCriteria(minPlayers, maxPlayers, 0);
		// build the room config:
		RoomConfig.Builder roomConfigBuilder = services.createRoomConfigBuilder();
		roomConfigBuilder.setAutoMatchCriteria(am);
		RoomConfig roomConfig = roomConfigBuilder.build();
		// onRoomEntered and the success callback run once createRoom returns, before the room is
		// actually connected; only a thrown exception reports failure.
		try {
			// create room:
			services.gamesHelper.getGamesClient().createRoom(roomConfig);
			GpgsUtil.onRoomEntered();
			GooglePlayGamesController.getInstance().onAutoMatchRoomCreated();
		} catch (Exception e) {
			GooglePlayGamesController.getInstance().onAutoMatchRoomFailed(e.getMessage());
		}
	}

}
