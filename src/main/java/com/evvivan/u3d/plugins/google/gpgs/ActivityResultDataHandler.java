/*
 * Rebuilds an activity result from one text message and routes it to the controller. The text
 * holds a request code, a result code and an optional Base64 copy of a marshalled Parcel holding
 * the Intent, separated by "|||". The Intent is rebuilt from the Parcel and first passed to
 * gamesHelper. The request code then picks the follow-up: a leaderboard or achievements callback,
 * joining a room from an invitation picked in the inbox, creating a room for selected players, or
 * starting or leaving from the waiting room.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;

/**
 * Internal runnable class for processing activity result.
 *
 */
class ActivityResultDataHandler implements Runnable {
	final GooglePlayGamesController services;
	private final String data;

	ActivityResultDataHandler(GooglePlayGamesController services, String data) {
		this.services = services;
		this.data = data;
	}

	@Override
	public void run() {
		// The pipes are escaped because a bare "|" is regex alternation; "9001|||-1|||QUJD" splits
		// into "9001", "-1" and "QUJD".
		String[] strData = data.split("\\|\\|\\|");
		// Text with no separator gives one element, so nothing is dispatched.
		if (strData == null || strData.length <= 1) {
			return;
		}
		// Non-numeric codes make parseInt throw NumberFormatException, which is not caught here
		// and ends run.
		int requestCode = Integer.parseInt(strData[0]);
		int resultCode = Integer.parseInt(strData[1]);
		// With no third part the text stays empty; any failure while decoding or reading is caught
		// below and leaves intent null.
		String encodedIntent = "";
		if (strData.length > 2) {
			encodedIntent = strData[2];
		}
		Intent intent = null;
		{
			Parcel parcel = null;
			try {
				byte[] bytes = Base64.decode(encodedIntent, Base64.DEFAULT);
				if (bytes != null) {
					parcel = Parcel.obtain();
					if (parcel != null) {
						parcel.unmarshall(bytes, 0, bytes.length);
						// unmarshall leaves the read position at the end of the data, so it is
						// rewound before readValue reads from it.
						parcel.setDataPosition(0);
						{
							// readValue uses this loader to resolve the class of the value stored
							// in the Parcel.
							ClassLoader loader = getClass().getClassLoader();
							intent = (Intent) parcel.readValue(loader);
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Recycling sits in finally so the pooled Parcel goes back to the pool whether or
				// not decoding threw.
				if (parcel != null) {
					parcel.recycle();
				}
			}
		}
		// gamesHelper sees every result first, including sign-in request codes not handled below.
		services.gamesHelper.onActivityResult(requestCode, resultCode, intent);
		// Only the five request codes below get follow-up work; others stop after gamesHelper.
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
			// The invitation is read from the result Intent's extras.
			Bundle extras = intent.getExtras();
			Context context = null;
			try {
				// A context for that package gives a class loader that can resolve its classes; if
				// the package is missing the bundle keeps its own loader.
				context = services.activity.createPackageContext("com.google.android.gms.games.multiplayer", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				context = null;
			}
			// The loader must be set before getParcelable, since the bundle resolves parcelable
			// classes when it reads them.
			if (context != null && extras != null) {
				extras.setClassLoader(context.getClassLoader());
			}
			if (extras != null) {
				Invitation invitation = null;
				try {
					invitation = extras.getParcelable("invitation");
					if (invitation != null) {
						String inviterId = null;
						Participant inviter = invitation.getInviter();
						if (inviter != null) {
							inviterId = inviter.getParticipantId();
						}
						// The invitation id is accepted through joinRoom; onInvitationAccepted
						// receives the inviter's participant id, or null when there is no inviter.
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
			final ArrayList<String> invitees = intent.getStringArrayListExtra("players");

			// get automatch criteria
			Bundle autoMatchCriteria = null;
			// Both counts default to 0 when absent; auto-matching is added only when the minimum
			// is above 0, so min 1 and max 3 give criteria for 1 to 3 players.
			int minAutoMatchPlayers = intent.getIntExtra("min_automatch_players", 0);
			int maxAutoMatchPlayers = intent.getIntExtra("max_automatch_players", 0);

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
			// The second argument is the text used when no localized string is found for the key.
			String msg = GpgsUtil.getLocalizedString("com.evvivan.googlegpgs.roomwait", "Please wait while joining the room...");
			services.onRoomJoining(msg);
			services.onPlayersSelected(invitees);
		} else if (requestCode == GooglePlayGamesController.REQUEST_CODE_WAITING_ROOM) {
			// user clicked our "Start Game" button, so we can start the game
			if (resultCode == Activity.RESULT_OK) {
				// Any result code other than OK, CANCELED and RESULT_LEFT_ROOM does nothing.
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
