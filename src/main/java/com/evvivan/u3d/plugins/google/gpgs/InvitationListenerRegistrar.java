/*
 * Registers a listener for incoming invitations, then joins the invitation gamesHelper is holding,
 * if any. Joining uses the same room config, room-entered mark and acceptance callback as the
 * other invitation paths.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

/**
 * Internal runnable class for registering the invitation listener and joining a pending invitation.
 *
 */
class InvitationListenerRegistrar implements Runnable {
	final GooglePlayGamesController services;

	InvitationListenerRegistrar(GooglePlayGamesController services) {
		this.services = services;
	}

	@Override
	public void run() {
		services.gamesHelper.getGamesClient()
				.registerInvitationListener(new InvitationReceivedListener(services));
		Invitation invitation = services.gamesHelper.getInvitation();
		// With no pending invitation or no id, only the listener is registered.
		if (invitation == null || invitation.getInvitationId() == null) {
			return;
		}
		RoomConfig.Builder roomConfigBuilder = services.createRoomConfigBuilder();
		roomConfigBuilder.setInvitationIdToAccept(invitation.getInvitationId());
		String inviterId = null;
		Participant inviter = invitation.getInviter();
		if (inviter != null) {
			inviterId = inviter.getParticipantId();
		}
		services.gamesHelper.getGamesClient().joinRoom(roomConfigBuilder.build());
		GpgsUtil.onRoomEntered();
		// The inviter's participant id is passed, or null when the invitation has no inviter.
		services.onInvitationAccepted(inviterId);
	}

}
