/*
 * Routes an activity result, given as request code, result code and Intent, to the controller.
 * Each result goes to gamesHelper first, then the request code picks the follow-up: leaderboard or
 * achievements callbacks, joining a room from an invitation chosen in the inbox, creating a room
 * for players chosen in the select-players screen, or starting or leaving the game from the
 * waiting room.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;

/**
 * Internal runnable class for processing activity result.
 *
 */
class ActivityResultProcessor implements Runnable {
	final GooglePlayGamesController services;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;

	ActivityResultProcessor(GooglePlayGamesController services, int requestCode, int resultCode, Intent data) {
		this.services = services;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public void run() {
		// gamesHelper sees every result first, including request codes that have no case below.
		services.gamesHelper.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GooglePlayGamesController.REQUEST_CODE_LEADERBOARDS) {
			// invoke onLeaderboardShown
			services.onLeaderboardShown();
		} else if (requestCode == GooglePlayGamesController.REQUEST_CODE_ACHIEVEMENTS) {
			// invoke onAchievementsShown
			services.onAchievementsShown();
		} else if (requestCode == GooglePlayGamesController.REQUEST_CODE_INVITATION_INBOX) {
			// handle the result of the invitation inbox UI ...
			if (resultCode != Activity.RESULT_OK) {
				// user canceled
				services.onInvitationInboxClosed();
				return;
			}
			// Extras are read with the bundle's own class loader; no loader is set here before
			// getParcelable.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Invitation invitation = null;
				// A failed read or join is passed on as a message, and the inbox is still reported
				// closed afterwards.
				try {
					invitation = extras.getParcelable("invitation");
					if (invitation != null) {
						String inviterId = null;
						Participant inviter = invitation.getInviter();
						if (inviter != null) {
							inviterId = inviter.getParticipantId();
						}
						RoomConfig roomConfig = services.createRoomConfigBuilder()
								.setInvitationIdToAccept(invitation.getInvitationId())
								.build();
						services.gamesHelper.getGamesClient().joinRoom(roomConfig);
						GpgsUtil.onRoomEntered();
						services.onInvitationAccepted(inviterId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					services.sendMessageX(e.getMessage());
				}
			}
			// Runs whether an invitation was found, joined, missing or failed.
			services.onInvitationInboxClosed();
		} else if (requestCode == GooglePlayGamesController.REQUEST_CODE_SELECT_PLAYERS) {
			// handle the result of the "Select players" UI ...
			if (resultCode != Activity.RESULT_OK) {
				// user canceled
				services.onPlayersSelected(null);
				return;
			}
			// get the invitee list
			final ArrayList<String> invitees = data.getStringArrayListExtra("players");

			// get automatch criteria
			Bundle autoMatchCriteria = null;
			// Both counts default to 0 when the extras are absent; auto-matching is added only
			// when the minimum is above 0, so min 2 and max 2 give criteria for exactly 2 players.
			int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
			int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

			if (minAutoMatchPlayers > 0) {
				autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			} else {
				autoMatchCriteria = null;
			}

			// create the room
			RoomConfig.Builder roomConfigBuilder = services.createRoomConfigBuilder();
			roomConfigBuilder.addPlayersToInvite(invitees);
			if (autoMatchCriteria != null) {
				roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
			}
			RoomConfig roomConfig = roomConfigBuilder.build();
			// create room:
			try {
				// If createRoom throws, the failure is reported and the method returns before
				// onRoomJoining and onPlayersSelected.
				services.gamesHelper.getGamesClient().createRoom(roomConfig);
				GpgsUtil.onRoomEntered();
			} catch (Exception e) {
				GooglePlayGamesController.getInstance().onSelectPlayersRoomFailed(e.getMessage());
				return;
			}
			String msg = GpgsUtil.getLocalizedString("com.evvivan.googlegpgs.roomwait", "Please wait while joining the room...");
			services.onRoomJoining(msg);
			services.onPlayersSelected(invitees);
		} else if (requestCode == GooglePlayGamesController.REQUEST_CODE_WAITING_ROOM) {
			// user clicked our "Start Game" button, so we can start the game
			if (resultCode == Activity.RESULT_OK) {
				// Any result code other than OK, CANCELED and RESULT_LEFT_ROOM is ignored.
				services.onWaitingRoomAccepted();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Waiting room was dismissed with the back button, so leave the room.
				services.leaveRoom(services.roomUpdateCallback, services.currentRoom.getRoomId());
			} else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				// player wants to leave the room.
				services.leaveRoom(services.roomUpdateCallback, services.currentRoom.getRoomId());
			}
		}

	}

}
