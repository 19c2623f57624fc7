/*
 * Sends one unreliable real-time message to a list of participants in the current room. The local
 * player's participant id is looked up and dropped from the list before sending; the callbacks
 * then receive the list as given by the caller, self included.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Internal runnable class for sending message to one recipient or a group of recipients using "Unreliable" method.<br>
 *
 */
class UnreliableRecipientsSender implements Runnable {
	final GooglePlayGamesController services;
	private final String[] recipientParticipantIds;
	private final byte[] message;
	private final String roomId;

	UnreliableRecipientsSender(GooglePlayGamesController services, String[] recipientParticipantIds, byte[] message, String roomId) {
		this.services = services;
		this.recipientParticipantIds = recipientParticipantIds;
		this.message = message;
		this.roomId = roomId;
	}

	@Override
	public void run() {
		// Stays null when there is no current player id, and then no recipient is removed.
		String myParticipantId = null;
		String myId = services.gamesHelper.getGamesClient().getCurrentPlayerId();
		if (myId != null) {
			myParticipantId = services.currentRoom.getParticipantId(myId);
		}
		try {
			// Copied into an ArrayList because the list from Arrays.asList has a fixed size and
			// would throw on remove.
			ArrayList<String> recipients = new ArrayList<String>(Arrays.asList(recipientParticipantIds));
			// remove drops only the first match, so "p1", "me", "p2" becomes "p1", "p2", and a
			// repeated own id would stay.
			if (myParticipantId != null && recipients.contains(myParticipantId)) {
				// remove myself
				recipients.remove(myParticipantId);
			}
			services.gamesHelper.getGamesClient().sendUnreliableRealTimeMessage(message, roomId.trim(), recipients);
			// The caller's original array is reported, including any own id that was removed
			// before sending.
			services.onUnreliableMessageSent(recipientParticipantIds);
		} catch (Exception e) {
			e.printStackTrace();
			services.onUnreliableMessageFailed(recipientParticipantIds, e.getMessage());
		}
	}

}
