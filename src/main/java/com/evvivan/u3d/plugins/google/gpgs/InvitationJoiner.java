/*
 * Accepts a room invitation by id through joinRoom, then marks the room entered and notifies the
 * controller.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

/**
 * Internal runnable class for joining a room from an invitation.
 *
 */
class InvitationJoiner implements Runnable {
	final GooglePlayGamesController services;
	private final String invId;

	InvitationJoiner(GooglePlayGamesController services, String invId) {
		this.services = services;
		this.invId = invId;
	}

	@Override
	public void run() {
		// Surrounding spaces are trimmed before the id is used.
		String invitationId = invId.trim();
		// configure the invitation room
		RoomConfig.Builder roomConfigBuilder = services.createRoomConfigBuilder();
		roomConfigBuilder.setInvitationIdToAccept(invitationId);
		services.gamesHelper.getGamesClient().joinRoom(roomConfigBuilder.build());
		GpgsUtil.onRoomEntered();
		// Here the invitation id itself is passed, where the inbox and pending-invitation paths
		// pass the inviter's participant id.
		services.onInvitationAccepted(invitationId);
	}

}
