/*
 * Sends one reliable real-time message to a single participant of the current room. The sender's
 * own participant id is looked up first so a message to oneself is refused as
 * SENDER_CANNOT_BE_RECIPIENT.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * Internal runnable class for sending message to one recipient using "Reliable" method.
 *
 */
class ReliableRecipientSender implements Runnable {
	final GooglePlayGamesController services;
	private final String recipientParticipantId;
	private final byte[] message;
	private final String roomId;

	ReliableRecipientSender(GooglePlayGamesController services, String recipientParticipantId, byte[] message, String roomId) {
		this.services = services;
		this.recipientParticipantId = recipientParticipantId;
		this.message = message;
		this.roomId = roomId;
	}

	@Override
	public void run() {
		// Stays null when there is no current player id, in which case the self check below never
		// matches.
		String myParticipantId = null;
		String myId = services.gamesHelper.getGamesClient().getCurrentPlayerId();
		if (myId != null) {
			myParticipantId = services.currentRoom.getParticipantId(myId);
		}
		// Example: when the local player is "p2", sending to "p2" reports the failure and sends
		// nothing.
		if (recipientParticipantId.equals(myParticipantId)) {
			services.onReliableMessageFailed(recipientParticipantId, "SENDER_CANNOT_BE_RECIPIENT");
			return;
		}
		// A send that throws is reported as a failure for this recipient.
		try {
			// Success is reported later through messageSentListener, not here.
			services.gamesHelper.getGamesClient().sendReliableRealTimeMessage(services.messageSentListener, message, roomId.trim(), recipientParticipantId);
		} catch (Exception e) {
			e.printStackTrace();
			services.onReliableMessageFailed(recipientParticipantId, e.getMessage());
		}
	}

}
