package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

/**
 * Internal runnable class for leaving room.
 *
 */

class RoomLeaver implements Runnable {
	final GooglePlayGamesController services;
	private final RoomUpdateListener listener;
	private final String roomId;

	RoomLeaver(GooglePlayGamesController services, RoomUpdateListener listener, String roomId) {
		this.services = services;
		this.listener = listener;
		this.roomId = roomId;
	}

	@Override
	public void run() {
		try {
			// A null gamesHelper skips leaving silently; onRoomLeft runs only after leaveRoom
			// returns.
			if (services.gamesHelper != null) {
				services.gamesHelper.getGamesClient().leaveRoom(listener, roomId);
				GpgsUtil.onRoomLeft();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
