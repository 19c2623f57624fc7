package com.evvivan.u3d.plugins.google.gpgs;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Internal runnable class for showing the waiting room.
 *
 */
class WaitingRoomShower implements Runnable {
	final GooglePlayGamesController services;
	private final Room room;

	WaitingRoomShower(GooglePlayGamesController services, Room room) {
		this.services = services;
		this.room = room;
	}

	@Override
	public void run() {
		// Integer.MAX_VALUE sets the minimum players needed to start so high that the UI never
		// starts automatically; the player must choose to start.
		Intent waitingRoomIntent = services.gamesHelper.getGamesClient().getRealTimeWaitingRoomIntent(room, Integer.MAX_VALUE);
		// request code of the waiting room UI
		services.activity.startActivityForResult(waitingRoomIntent, GooglePlayGamesController.REQUEST_CODE_WAITING_ROOM);
	}

}
