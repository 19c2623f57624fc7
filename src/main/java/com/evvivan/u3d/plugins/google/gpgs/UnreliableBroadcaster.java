package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Internal runnable class for broadcasting message to every participant using "Unreliable" method.
 *
 */
class UnreliableBroadcaster implements Runnable {
	final GooglePlayGamesController services;
	private final byte[] message;
	private final String roomId;

	UnreliableBroadcaster(GooglePlayGamesController services, byte[] message, String roomId) {
		this.services = services;
		this.message = message;
		this.roomId = roomId;
	}

	@Override
	public void run() {
		// Sends to all participants; success is reported right after the call without any delivery
		// confirmation.
		services.gamesHelper.getGamesClient().sendUnreliableRealTimeMessageToAll(message, roomId);
		services.onUnreliableBroadcastSent(roomId);
	}

}
