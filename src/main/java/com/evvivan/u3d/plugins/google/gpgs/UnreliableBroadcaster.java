package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Internal runnable class for broadcasting message to every participant using "Unreliable" method.
 *
 */
class UnreliableBroadcaster implements Runnable {
	final GooglePlayGamesController services;
	private final byte[] message;
	private final String type;

	UnreliableBroadcaster(GooglePlayGamesController services, byte[] message, String type) {
		this.services = services;
		this.message = message;
		this.type = type;
	}

	@Override
	public void run() {
		// Sends to all participants; success is reported right after the call without any delivery
		// confirmation.
		services.gamesHelper.getGamesClient().sendUnreliableRealTimeMessageToAll(message, type);
		services.onUnreliableBroadcastSent(type);
	}

}
