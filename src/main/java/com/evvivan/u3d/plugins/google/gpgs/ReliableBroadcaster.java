package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Internal runnable class for broadcasting message to every participant using "Reliable" method.
 *
 */
class ReliableBroadcaster implements Runnable {
	final GooglePlayGamesController services;
	private final byte[] message;
	private final String roomId;

	ReliableBroadcaster(GooglePlayGamesController services, byte[] message, String roomId) {
		this.services = services;
		this.message = message;
		this.roomId = roomId;
	}

	@Override
	public void run() {
		String myParticipantId = null;
		String myId = services.gamesHelper.getGamesClient().getCurrentPlayerId();
		if (myId != null) {
			// If the current player id is null, myParticipantId stays null and no participant is
			// skipped as self.
			myParticipantId = services.currentRoom.getParticipantId(myId);
		}
		ArrayList<Participant> participants = services.currentRoom.getParticipants();
		// An empty room returns early, so onReliableBroadcastSent is never called for it.
		if ((participants == null) || (participants.size() <= 0)) {
			return;
		}
		for (Participant p : participants) {
			if (p != null && p.getParticipantId() != null && p.isConnectedToRoom() && !p.getParticipantId().equals(myParticipantId)) {
				try {
					// A null listener means delivery results are not reported; a send that throws is
					// reported for that participant and does not stop the others.
					services.gamesHelper.getGamesClient().sendReliableRealTimeMessage(null, message, roomId, p.getParticipantId());
				} catch (Exception e) {
					e.printStackTrace();
					services.onReliableMessageFailed(p.getParticipantId(), e.getMessage());
				}
			}
		}
		services.onReliableBroadcastSent(roomId);
	}

}
