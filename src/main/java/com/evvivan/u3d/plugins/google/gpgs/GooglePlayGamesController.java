/*
 * Connects Google Play Games sign-in, leaderboards, achievements, invitations and real-time rooms
 * to a Unity game through one lazily created instance. Public methods check their input and
 * sign-in state, then post task objects to the activity's UI thread. Results and errors return
 * through package-private callbacks, which turn them into strings and send them to one Unity
 * receiver under a short message code. Room data is flattened with "|||" between fields, commas
 * inside a participant and ':' between participants. A score, an achievement unlock or an
 * increment that is held pending is replayed once by onSignedIn after sign-in.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayGamesController implements SignInCallbacks {
	
	/**
	 * Each of these codes names the Unity method that receives one kind of message, and each
	 * sender below uses exactly one of them, so a code changed here must also change on the Unity
	 * side.
	 */
	private static final String MESSAGE_A1 				   = "a1";
	private static final String MESSAGE_B1 				   = "b1";
	private static final String MESSAGE_C1 				   = "c1";
	private static final String MESSAGE_D1 				   = "d1";
	private static final String MESSAGE_E1 				   = "e1";
	private static final String MESSAGE_F1 				   = "f1";
	private static final String MESSAGE_G1 				   = "g1";
	private static final String MESSAGE_H1 				   = "h1";
	private static final String MESSAGE_I1 				   = "i1";
	private static final String MESSAGE_J1 				   = "j1";
	private static final String MESSAGE_K1 				   = "k1";
	private static final String MESSAGE_L1 				   = "l1";
	private static final String MESSAGE_M1 				   = "m1";
	private static final String MESSAGE_N1 				   = "n1";
	private static final String MESSAGE_O1 				   = "o1";
	private static final String MESSAGE_P1 				   = "p1";
	private static final String MESSAGE_Q1 				   = "q1";
	private static final String MESSAGE_R1 				   = "r1";
	private static final String MESSAGE_S1 			   	   = "s1";
	private static final String MESSAGE_T1 				   = "t1";
	private static final String MESSAGE_U1 				   = "u1";
	private static final String MESSAGE_V1 				   = "v1";
	private static final String MESSAGE_W1 				   = "w1";
	private static final String MESSAGE_X1 				   = "x1";
	/**
	 * Fixed error strings, sent as the whole payload of the matching error message.
	 */
	private static final String ERROR_NOT_CONNECTED        = "NOT_CONNECTED";
	private static final String ERROR_USER_NOT_LOGGED_IN   = "USER_NOT_LOGGED_IN";
	private static final String ERROR_INVALID_LEADERBOARD  = "INVALID_LEADERBOARD";
	/**
	 * Name of the Unity GameObject that receives every message sent through sendToUnity.
	 */
	private static final String UNITY_RECEIVER_NAME        = "GoogleGPGSAgent";
	private static final String LOG_TAG                    = "Plugin-Google-GPGS";
	/**
	 * Joins fields inside one message. Unity splits on it, so a field value that contains "|||"
	 * would shift every field after it.
	 */
	private static final String FIELD_SEPARATOR 		   = "|||";
	private static final String RECORD_DELIMITER           = "^^^\n";
	/**
	 * Regex-escaped form of FIELD_SEPARATOR for String.split, because a bare '|' in a regex means
	 * alternation.
	 */
	private static final String FIELD_SEPARATOR_PATTERN    = "\\|\\|\\|";
	/**
	 * Distinct request codes, so each activity result handed to onActivityResult can be matched to
	 * the screen that produced it.
	 */
	static final int REQUEST_CODE_LEADERBOARDS = 19770;
	static final int REQUEST_CODE_ACHIEVEMENTS = 19771;
	static final int REQUEST_CODE_INVITATION_INBOX = 19772;
	static final int REQUEST_CODE_SELECT_PLAYERS = 19773;
	static final int REQUEST_CODE_WAITING_ROOM = 19774;
	static final int REQUEST_CODE_19775 = 19775;
	/**
	 * Single-letter message codes, used like the two-character ones above.
	 */
	private static final String MESSAGE_A = "a", MESSAGE_B = "b", MESSAGE_C = "c", MESSAGE_D = "d";
	private static final String MESSAGE_E = "e", MESSAGE_F = "f", MESSAGE_G = "g", MESSAGE_H = "h";
	private static final String MESSAGE_I = "i", MESSAGE_J = "j", MESSAGE_K = "k", MESSAGE_L = "l";
	private static final String MESSAGE_M = "m", MESSAGE_N = "n", MESSAGE_O = "o", MESSAGE_P = "p";
	private static final String MESSAGE_Q = "q", MESSAGE_R = "r", MESSAGE_S = "s", MESSAGE_T = "t";
	private static final String MESSAGE_U = "u", MESSAGE_V = "v", MESSAGE_W = "w", MESSAGE_X = "x";
	private static final String MESSAGE_Y = "y", MESSAGE_Z = "z";
	/* ================================================================================ Global Fields */
	static GooglePlayGamesController instance = null;
	/**
	 * Read once when the singleton is built. A later change of the Unity activity is not picked
	 * up.
	 */
	Activity activity = UnityPlayer.currentActivity;
	/**
	 * UI flags stored by init. showWelcome and toastGravity are used by onSignInSucceeded for the
	 * welcome toast.
	 */
	boolean showSignInPopup = false, showSignInNotification = false, showSignInSuccess = false;
	/**
	 * Set to false by the constructor when Play Services or the INTERNET permission is missing,
	 * and init then does nothing.
	 */
	private boolean available = true, showWelcome = false;
	private int toastGravity = 0;
	/**
	 * Stays null until assigned. Every use of it in this class checks for null first, and most
	 * public calls also require isSignedIn before they schedule work.
	 */
	GamesHelper gamesHelper = null;
	/**
	 * Room read by getRoomInfo, getCurrentParticipantId and the send methods. A null room makes
	 * the reliable sends and the recipient sends stop early.
	 */
	Room currentRoom = null;
	ProgressDialog progressDialog = null;
	/**
	 * One room-update callback, shared by every room config from createRoomConfigBuilder and by
	 * leaveRoom.
	 */
	RoomUpdateCallback roomUpdateCallback = new RoomUpdateCallback(this);
	ReliableMessageSentListener messageSentListener = new ReliableMessageSentListener(this);
	/**
	 * At most one of each operation is held at a time. onSignedIn submits each one and then clears
	 * it.
	 */
	PendingScore pendingScore = null;
	PendingAchievementUnlock pendingAchievementUnlock = null;
	ResultHolder pendingIncrement = null;
	boolean invitationsEnabled = true;
	/* =================================================================================== Constructor */
	private GooglePlayGamesController() {
		// Availability is decided once, here. A failed Play Services check skips the permission
		// check entirely.
		int resultStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultStatus != ConnectionResult.SUCCESS) {
			this.available = false;
		} 
		else {
			boolean internetPermission = PlayServicesUtils.checkPermission(android.Manifest.permission.INTERNET, 
		       true, "GPGS won't work");
			if (!internetPermission) {
				this.available = false;
			}
		}
	}
	/**
	 * Joins the non-null strings with commas. For ["p1", null, "p2"] the loop builds "p1,p2," and
	 * the trailing comma is then removed, giving "p1,p2". A null or empty list yields "".
	 */
	private String joinList(List<String> list) {
		String string = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String s = list.get(i);
				if (s != null) {
					string += s + ",";
				}
			}
			// Only the single comma left by the loop is stripped. Values are not encoded, so a
			// comma inside an id would split it on the Unity side.
			if (string.charAt(string.length() - 1) == ',') {
				string = string.substring(0, string.length() - 1);
			}
		}
		return string;
	}
	/**
	 * A null id is ignored. Leaving the room runs on the UI thread through RoomLeaver with the
	 * given listener.
	 */
	void leaveRoom(RoomUpdateListener rul, final String roomId) {
		if (roomId != null) {
			this.activity.runOnUiThread(new RoomLeaver(this, rul, roomId));
		}
	}
	/**
	 * Each participant becomes seven comma-separated fields: id, name, status, client address,
	 * icon URI, hi-res URI and the connected flag. Participants are joined with ':', and the final
	 * ':' is trimmed. Text fields go through GpgsUtil.encode so that their own commas and colons
	 * do not break the format. Two participants give "id1,...,1:id2,...,0".
	 */
	private String participantsToString(ArrayList<Participant> participants) {
		String string = "";
		if (participants != null && participants.size() > 0) {
			for (int i = 0; i < participants.size(); i++) {
				Participant participant = participants.get(i);
				if (participant != null) {
					String participantId = GpgsUtil.encode(String.valueOf(participant.getParticipantId()));
					String displayName = GpgsUtil.encode(String.valueOf(participant.getDisplayName()));
					String status = String.valueOf(participant.getStatus());
					String clientAddress = GpgsUtil.encode(String.valueOf(participant.getClientAddress()));
					Uri iconImageUri = participant.getIconImageUri();
					// A missing icon becomes "" rather than the text "null", which String.valueOf
					// would produce.
					String iconImageUriString = (iconImageUri != null) ? 
							String.valueOf(participant.getIconImageUri().toString()) : "";
					iconImageUriString = GpgsUtil.encode(iconImageUriString);
					Uri hiResImageUri = participant.getHiResImageUri();
					String hiResImageUriString = (hiResImageUri != null) ? 
							String.valueOf(participant.getHiResImageUri().toString()) : "";
					hiResImageUriString = GpgsUtil.encode(hiResImageUriString);
					// The connection state is sent as 1 or 0 rather than true or false.
					String connected = (participant.isConnectedToRoom()) ? String.valueOf(1) : String.valueOf(0);
					string += String.format("%s,%s,%s,%s,%s,%s,%s:", participantId, displayName, 
							status, clientAddress, iconImageUriString, hiResImageUriString, connected);
				}
			}
			if (string.charAt(string.length() - 1) == ':') {
				string = string.substring(0, string.length() - 1);
			}
		}
		return string;
	}
	/**
	 * Seven fields joined by FIELD_SEPARATOR: room id, creator id, creation timestamp,
	 * description, status, variant and the participant list. A null room gives "".
	 */
	private String roomToString(Room room) {
		String string = "";
		if (room != null) {
			String roomId = GpgsUtil.encode(String.valueOf(room.getRoomId()));
			String creatorId = GpgsUtil.encode(String.valueOf(room.getCreatorId()));
			// The timestamp, status and variant are numeric, so they are not encoded.
			String creationTimestamp = String.valueOf(room.getCreationTimestamp());
			String description = GpgsUtil.encode(String.valueOf(room.getDescription()));
			String status = String.valueOf(room.getStatus());
			String variant = String.valueOf(room.getVariant());
			String participants = participantsToString(room.getParticipants());
			string = String.format("%s" + FIELD_SEPARATOR + "%s" + FIELD_SEPARATOR + "%s" + FIELD_SEPARATOR + 
									"%s" + FIELD_SEPARATOR + "%s" + FIELD_SEPARATOR + "%s" + FIELD_SEPARATOR + 
									"%s", roomId, creatorId, creationTimestamp, description, status, variant, 
									participants);
		}
		return string;
	}
	/* ========================================================================= Internal Functions */
	final RoomConfig.Builder createRoomConfigBuilder() {
		// The room-update callback is shared, but each config gets fresh message and status
		// listeners bound to this controller.
		return RoomConfig.builder(roomUpdateCallback)
                .setMessageReceivedListener(new RealTimeMessageListener(this))
                .setRoomStatusUpdateListener(new RoomStatusListener(this));
	}
	final void dismissProgressDialog() {
		this.activity.runOnUiThread(new DismissDialogTask(this));
	}
	/**
	 * A null or empty message shows no dialog at all.
	 */
	final void showProgressDialog(String message) {
		if (!GpgsUtil.isEmpty(message)) {
			this.activity.runOnUiThread(new ProgressDialogShower(this, message));
		}
	}
	private void showWaitingRoom(Room room) {
		if (room != null) {
			this.activity.runOnUiThread(new WaitingRoomShower(this, room));
		}
	}
	/**
	 * A created or joined room opens the waiting room.
	 */
	static void updateRoom(GooglePlayGamesController controller, Room room) {
		controller.showWaitingRoom(room);
	}
	/**
	 * Uses UnitySendMessage with the GameObject name, the message code as the method name and the
	 * data string as the argument.
	 */
	private void sendToUnity(String method, String data) {
		UnityPlayer.UnitySendMessage(UNITY_RECEIVER_NAME, method, data);
	}
	/**
	 * Order matters: Unity first gets the signed-in message, then the player record, then the
	 * results of any queued score, unlock and increment.
	 */
	void onSignedIn() {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_A, "");
		if (this.gamesHelper != null) {
			Player player = this.gamesHelper.getGamesClient().getCurrentPlayer();
			if (player != null) {
				this.sendMessageD(player);
			}
		}
		// The pending score is cleared even when gamesHelper is null, so in that case it is
		// dropped instead of being retried.
		if (this.pendingScore != null) {
			if (this.gamesHelper != null) {
				this.gamesHelper.getGamesClient().submitScoreImmediate(new ScoreSubmittedListener(this), 
						this.pendingScore.leaderboardId, this.pendingScore.score);
			}
			this.pendingScore = null;
		}
		if (this.pendingAchievementUnlock != null) {
			if (this.gamesHelper != null) {
				this.gamesHelper.getGamesClient().unlockAchievementImmediate(
						new AchievementUnlockedListener(this), this.pendingAchievementUnlock.achievementId);
			}
			this.pendingAchievementUnlock = null;
		}
		if (this.pendingIncrement != null) {
			if (this.gamesHelper != null) {
				// Passes the pending increment's value and code fields in that order to the
				// immediate increment call.
				this.gamesHelper.getGamesClient().incrementAchievementImmediate(
						new AchievementUpdatedListener(this), this.pendingIncrement.value, this.pendingIncrement.code);
			}
			this.pendingIncrement = null;
		}
	}
	/* ========================================================================================= Send */
	void sendMessageA1(ArrayList<String> list) {
		String string = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				string += list.get(i);
				if (i < list.size() - 1) {
					string += ",";
				}
			}
		}
		this.sendToUnity(GooglePlayGamesController.MESSAGE_A1, string);
	}
	void sendMessageC() {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_C, "");
	}
	/**
	 * Payload is the room id and the participant list, joined by FIELD_SEPARATOR.
	 */
	void sendMessageC1(Room room) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_C1, data);
		}
	}
	/**
	 * Builds a fixed 15-field record so Unity can parse by position. Fields 1, 6 and 15 hold the
	 * player id, the display name and the icon URI, and the other twelve are always empty. Fields
	 * are not encoded.
	 */
	void sendMessageD(Player player) {
		if (player != null) {
			String playerId = "", displayName = "", matchedPlayerId = "",
				   status = "", id = "", profileImageUrl = "",
				   title = "", currentXpTotal = "",
				   lastLevelUpTimestamp = "", prevCurrentXpForLevel = "",
				   nextCurrentXpForLevel = "", level = "", minXpForLevel = "",
				   maxXpForLevel = "";
			String data = "";
			playerId = String.valueOf(player.getPlayerId());
			data += playerId + GooglePlayGamesController.FIELD_SEPARATOR;
			matchedPlayerId = "";
			data += matchedPlayerId + GooglePlayGamesController.FIELD_SEPARATOR;
			status = "";
			data += status + GooglePlayGamesController.FIELD_SEPARATOR;
			id = "";
			data += id + GooglePlayGamesController.FIELD_SEPARATOR;
			profileImageUrl = "";
			data += profileImageUrl + GooglePlayGamesController.FIELD_SEPARATOR;
			displayName = String.valueOf(player.getDisplayName());
			data += displayName + GooglePlayGamesController.FIELD_SEPARATOR;
			title = "";
			data += title + GooglePlayGamesController.FIELD_SEPARATOR;
			currentXpTotal = "";
			data += currentXpTotal + GooglePlayGamesController.FIELD_SEPARATOR;
			lastLevelUpTimestamp = "";
			data += lastLevelUpTimestamp + GooglePlayGamesController.FIELD_SEPARATOR;
			prevCurrentXpForLevel = "";
			data += prevCurrentXpForLevel + GooglePlayGamesController.FIELD_SEPARATOR;
			nextCurrentXpForLevel = "";
			data += nextCurrentXpForLevel + GooglePlayGamesController.FIELD_SEPARATOR;
			level = "";
			data += level + GooglePlayGamesController.FIELD_SEPARATOR;
			minXpForLevel = "";
			data += minXpForLevel + GooglePlayGamesController.FIELD_SEPARATOR;
			maxXpForLevel = "";
			data += maxXpForLevel + GooglePlayGamesController.FIELD_SEPARATOR;
			// A missing icon URI leaves the last field empty, and no separator follows it.
			String iconImageUri = (player.getIconImageUri() != null) ? player.getIconImageUri().toString() : "";
			data += iconImageUri;
			this.sendToUnity(GooglePlayGamesController.MESSAGE_D, data);
		}
	}
	/**
	 * Asks to leave the room before reporting it. The leave itself is only posted to the UI
	 * thread, so it has not finished when Unity receives this message.
	 */
	void sendMessageD1(Room room) {
		if (room != null) {
			this.leaveRoom(this.roomUpdateCallback, room.getRoomId());
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_D1, data);
		}
	}
	/**
	 * Payload is three fields: room id, participant list and the comma-joined invited ids.
	 */
	void sendMessageE1(Room room, List<String> invitedPlayerIds) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String ids = this.joinList(invitedPlayerIds);
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants
					+ GooglePlayGamesController.FIELD_SEPARATOR + ids; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_E1, data);
		}
	}
	void sendMessageB(String error) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_B, error);
	}
	void sendMessageB1(String message) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_B1, message);
	}
	void sendMessageF(String data) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_F, data);
	}
	/**
	 * Same three-field layout as sendMessageE1, with the leaving ids in the last field.
	 */
	void sendMessageF1(Room room, List<String> leavingPlayerIds) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String ids = this.joinList(leavingPlayerIds);
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants
					+ GooglePlayGamesController.FIELD_SEPARATOR + ids; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_F1, data);
		}
	}
	void sendMessageG(String data) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_G, data);
	}
	/**
	 * Same three-field layout, with the joined ids in the last field.
	 */
	void sendMessageG1(Room room, List<String> joinedPlayerIds) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String ids = this.joinList(joinedPlayerIds);
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants
					+ GooglePlayGamesController.FIELD_SEPARATOR + ids; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_G1, data);
		}
	}
	void sendMessageH(String message) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_H, message);
	}
	/**
	 * Same three-field layout, with the leaving ids in the last field.
	 */
	void sendMessageH1(Room room, List<String> leavingPlayerIds) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String ids = this.joinList(leavingPlayerIds);
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants
					+ GooglePlayGamesController.FIELD_SEPARATOR + ids; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_H1, data);
		}
	}
	void sendMessageI(String data) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_I, data);
	}
	/**
	 * Same three-field layout, with the given player ids in the last field.
	 */
	void sendMessageI1(Room room, List<String> playerIds) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String ids = this.joinList(playerIds);
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants
					+ GooglePlayGamesController.FIELD_SEPARATOR + ids; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_I1, data);
		}
	}
	void sendMessageJ(String error) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_J, error);
	}
	/**
	 * Same three-field layout, with the invited ids in the last field.
	 */
	void sendMessageJ1(Room room, List<String> invitedPlayerIds) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String ids = this.joinList(invitedPlayerIds);
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants
					+ GooglePlayGamesController.FIELD_SEPARATOR + ids; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_J1, data);
		}
	}
	void sendMessageK(String error) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_K, error);
	}
	/**
	 * Two-field layout: room id and participant list.
	 */
	void sendMessageK1(Room room) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_K1, data);
		}
	}
	void sendMessageL() {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_L, "");
	}
	/**
	 * Two-field layout: room id and participant list.
	 */
	void sendMessageL1(Room room) {
		if (room != null) {
			String roomId = String.valueOf(room.getRoomId());
			String participants = this.participantsToString(room.getParticipants());
			String data = roomId + GooglePlayGamesController.FIELD_SEPARATOR + participants; 
			this.sendToUnity(GooglePlayGamesController.MESSAGE_L1, data);
		}
	}
	void sendMessageM(String data) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_M, data);
	}
	void sendMessageM1() {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_M1, ""); // No data;
	}
	void sendMessageN() {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_N, "");
	}
	/**
	 * A null id is sent as "", so Unity always receives a string.
	 */
	void sendMessageN1(String roomId) {
		if (roomId == null) {
			roomId = "";
		}
		this.sendToUnity(GooglePlayGamesController.MESSAGE_N1, roomId);
	}
	void sendMessageO(String data) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_O, data);
	}
	/**
	 * Two fields, recipient and error code, each turned into "" when null. A broadcast error uses
	 * the room id in the first field.
	 */
	void sendMessageO1(String toParticipantId, String errorCode) {
		if (toParticipantId == null) {
			toParticipantId = "";
		}
		if (errorCode == null) {
			errorCode = "";
		}
		String data = toParticipantId + GooglePlayGamesController.FIELD_SEPARATOR + errorCode;
		this.sendToUnity(GooglePlayGamesController.MESSAGE_O1, data);
	}
	void sendMessageP(String data) {
		if (data == null) {
			data = "";
		}
		this.sendToUnity(GooglePlayGamesController.MESSAGE_P, data);
	}
	void sendMessageP1(String roomId) {
		if (roomId == null) {
			roomId = "";
		}
		this.sendToUnity(GooglePlayGamesController.MESSAGE_P1, roomId);
	}
	/**
	 * Data followed by the error code, each "" when null.
	 */
	void sendMessageQ(String data, String errorCode) {
		if (data == null) {
			data = "";
		}
		if (errorCode == null) {
			errorCode = "";
		}
		String message = data + GooglePlayGamesController.FIELD_SEPARATOR + errorCode;
		this.sendToUnity(GooglePlayGamesController.MESSAGE_Q, message);
	}
	void sendMessageQ1(String toParticipantId, String errorCode) {
		if (toParticipantId == null) {
			toParticipantId = "";
		}
		if (errorCode == null) {
			errorCode = "";
		}
		String data = toParticipantId + GooglePlayGamesController.FIELD_SEPARATOR + errorCode;
		this.sendToUnity(GooglePlayGamesController.MESSAGE_Q1, data);
	}
	void sendMessageR(String data) {
		if (data == null) {
			data = "";
		}
		this.sendToUnity(GooglePlayGamesController.MESSAGE_R, data);
	}
	void sendMessageR1(String roomId) {
		if (roomId == null) {
			roomId = "";
		}
		this.sendToUnity(GooglePlayGamesController.MESSAGE_R1, roomId);
	}
	void sendMessageS(String data, String errorCode) {
		if (data == null) {
			data = "";
		}
		if (errorCode == null) {
			errorCode = "";
		}
		String message = data + GooglePlayGamesController.FIELD_SEPARATOR + errorCode;
		this.sendToUnity(GooglePlayGamesController.MESSAGE_S, message);
	}
	void sendMessageS1(String toParticipantId, String errorCode) {
		if (toParticipantId == null) {
			toParticipantId = "";
		}
		if (errorCode == null) {
			errorCode = "";
		}
		String data = toParticipantId + GooglePlayGamesController.FIELD_SEPARATOR + errorCode;
		this.sendToUnity(GooglePlayGamesController.MESSAGE_S1, data);
	}
	void sendMessageT(String roomId) {
		if (roomId == null) {
			roomId = "";
		}
		this.sendToUnity(GooglePlayGamesController.MESSAGE_T, roomId);
	}
	/**
	 * Comma-joins the non-null ids and drops the trailing comma, as joinList does.
	 */
	void sendMessageT1(String[] toParticipantIds) {
		String string = "";
		if (toParticipantIds != null && toParticipantIds.length > 0) {
			for (int i = 0; i < toParticipantIds.length; i++) {
				String s = toParticipantIds[i];
				if (s != null) {
					string += s + ",";
				}
			}
			if (string.charAt(string.length() - 1) == ',') {
				string = string.substring(0, string.length() - 1);
			}
		}
		this.sendToUnity(GooglePlayGamesController.MESSAGE_T1, string);
	}
	void sendMessageU(String data, String errorCode) {
		if (data == null) {
			data = "";
		}
		if (errorCode == null) {
			errorCode = "";
		}
		String message = data + GooglePlayGamesController.FIELD_SEPARATOR + errorCode;
		this.sendToUnity(GooglePlayGamesController.MESSAGE_U, message);
	}
	/**
	 * Comma-joined ids, then FIELD_SEPARATOR, then the error code. With no ids the payload starts
	 * with the separator.
	 */
	void sendMessageU1(String[] toParticipantIds, String errorCode) {
		String string = "";
		if (toParticipantIds != null && toParticipantIds.length > 0) {
			for (int i = 0; i < toParticipantIds.length; i++) {
				String s = toParticipantIds[i];
				if (s != null) {
					string += s + ",";
				}
			}
			if (string.charAt(string.length() - 1) == ',') {
				string = string.substring(0, string.length() - 1);
			}
		}
		if (errorCode == null) {
			errorCode = "";
		}
		String data = string + GooglePlayGamesController.FIELD_SEPARATOR + errorCode;
		this.sendToUnity(GooglePlayGamesController.MESSAGE_U1, data);
	}
	/**
	 * Nothing is sent when the id is null.
	 */
	void sendMessageV(String error) {
		if (error != null) {
			this.sendToUnity(GooglePlayGamesController.MESSAGE_V, error);
		}
	}
	void sendMessageV1(String toParticipantId, String errorCode) {
		if (toParticipantId == null) {
			toParticipantId = "";
		}
		if (errorCode == null) {
			errorCode = "";
		}
		String data = toParticipantId + GooglePlayGamesController.FIELD_SEPARATOR + errorCode;
		this.sendToUnity(GooglePlayGamesController.MESSAGE_V1, data);
	}
	void sendMessageW() {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_W, "");
	}
	/**
	 * Nothing is sent without a participant id. The error code and data are concatenated as given.
	 */
	void sendMessageW1(String toParticipantId, String errorCode, String data) {
		if (toParticipantId != null) {
			String message = toParticipantId + GooglePlayGamesController.FIELD_SEPARATOR + errorCode
					+ GooglePlayGamesController.FIELD_SEPARATOR + data;
			this.sendToUnity(GooglePlayGamesController.MESSAGE_W1, message);
		}
	}
	void sendMessageX(String error) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_X, error);
	}
	void sendMessageY() {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_Y, "");
	}
	void sendMessageZ(String error) {
		this.sendToUnity(GooglePlayGamesController.MESSAGE_Z, error);
	}
	/**
	 * Nothing is sent when the id is null.
	 */
	void sendMessageX1(String data) {
		if (data != null) {
			this.sendToUnity(GooglePlayGamesController.MESSAGE_X1, data);
		}
	}
	/* ============================================================================================= */
	public static GooglePlayGamesController getInstance() {
		if (GooglePlayGamesController.instance == null) {
			GooglePlayGamesController.instance = new GooglePlayGamesController();
		}
		return GooglePlayGamesController.instance;
	}
	/**
	 * Stores the display options and then posts InitTask, so the flags are set before the task
	 * runs. When Play Services is unavailable, nothing is stored and nothing is started.
	 */
	public void init(String appId, int toastGravity, boolean showWelcome, boolean showSignInNotification, 
			boolean showSignInSuccess, boolean showSignInPopup) {
		if (this.available) {
			this.showSignInPopup = showSignInPopup;
			this.showSignInNotification = showSignInNotification;
			this.showWelcome = showWelcome;
			this.toastGravity = toastGravity;
			this.showSignInSuccess = showSignInSuccess;
			this.activity.runOnUiThread(new InitTask(this));
		}
	}
	/**
	 * Returns "" when there is no current room, using the roomToString format.
	 */
	public String getRoomInfo() {
		return this.roomToString(this.currentRoom);
	}
	public void connectClient() {
		this.activity.runOnUiThread(new ConnectClientTask(this));
	}
	public void disconnectClient() {
		this.activity.runOnUiThread(new DisconnectClientTask(this));
	}
	/**
	 * Maps the signed-in player to their participant id in the current room. It returns "" when
	 * there is no client or room, or when the player has no id in that room.
	 */
	public String getCurrentParticipantId() {
		String string = "";
		if (this.gamesHelper != null && this.gamesHelper.getGamesClient() != null && this.currentRoom != null) {
			String playerId = this.gamesHelper.getGamesClient().getCurrentPlayerId();
			if (playerId != null) {
				string = this.currentRoom.getParticipantId(playerId);
			}
			if (string == null) {
				string = "";
			}
		}
		return string;
	}
	/**
	 * Without a signed-in helper, the failure goes to Unity as USER_NOT_LOGGED_IN and no UI is
	 * started.
	 */
	public void selectPlayers(int minimumAutomatchingPlayers, int maximumAutomatchingPlayers) {
		if (this.gamesHelper != null && this.gamesHelper.isSignedIn()) {
			this.activity.runOnUiThread(new SelectPlayersStarter(this, minimumAutomatchingPlayers, maximumAutomatchingPlayers));
		}
		else {
			GooglePlayGamesController.getInstance().sendMessageB1(
					GooglePlayGamesController.ERROR_USER_NOT_LOGGED_IN);
		}
	}
	public void autoMatchRoom(int minimumAutomatchingPlayers, int maximumAutomatchingPlayers) {
		if (this.gamesHelper != null && this.gamesHelper.isSignedIn()) {
			this.activity.runOnUiThread(new AutoMatchRoomCreator(this, minimumAutomatchingPlayers, 
					maximumAutomatchingPlayers));
		}
		else {
			GooglePlayGamesController.getInstance().sendMessageZ(
					GooglePlayGamesController.ERROR_USER_NOT_LOGGED_IN);
		}
	}
	/**
	 * The id is trimmed, so " r1 " leaves room "r1". An empty or null id is ignored.
	 */
	public void leaveCurrentRoom(String roomId) {
		if (!GpgsUtil.isEmpty(roomId)) {
			this.leaveRoom(this.roomUpdateCallback, roomId.trim());
		}
	}
	/**
	 * Does nothing before gamesHelper exists.
	 */
	public void signIn() {
		if (this.gamesHelper != null) {
			this.gamesHelper.connect();
		}
	}
	public boolean isSignedIn() {
		return (this.gamesHelper != null) ? this.gamesHelper.isSignedIn() : false;
	}
	public void signOut() {
		if (this.gamesHelper != null) {
			this.gamesHelper.signOut();
		}
	}
	/**
	 * Both result entry points defer all work to the UI thread and return at once.
	 */
	public void handleActivityResultData(String data) {
		this.activity.runOnUiThread(new ActivityResultDataHandler(this, data));
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.activity.runOnUiThread(new ActivityResultProcessor(this, requestCode, resultCode, data));
	}
	public void showAllLeaderboards() {
		if (this.gamesHelper != null && this.gamesHelper.isSignedIn()) {
			this.activity.runOnUiThread(new ShowAllLeaderboardsTask(this));
		}
		else {
			GooglePlayGamesController.getInstance().sendMessageM(
					GooglePlayGamesController.ERROR_USER_NOT_LOGGED_IN);
		}
	}
	/**
	 * An empty id is reported as INVALID_LEADERBOARD before sign-in is checked, so it wins when
	 * both conditions fail.
	 */
	public void loadLeaderboardMetadata(String leaderboardId) {
		if (GpgsUtil.isEmpty(leaderboardId)) {
			GooglePlayGamesController.getInstance().sendMessageM(
					GooglePlayGamesController.ERROR_INVALID_LEADERBOARD);
		}
		else {
			if (this.gamesHelper != null && this.gamesHelper.isSignedIn()) {
				this.activity.runOnUiThread(new LoadLeaderboardMetadataTask(this, leaderboardId));
			}
			else {
				GooglePlayGamesController.getInstance().sendMessageM(
						GooglePlayGamesController.ERROR_USER_NOT_LOGGED_IN);
			}
		}
	}
	public void showLeaderboards() {
		if (this.gamesHelper != null && this.gamesHelper.isSignedIn()) {
			this.activity.runOnUiThread(new ShowInvitationInboxTask(this));
		}
		else {
			GooglePlayGamesController.getInstance().sendMessageX(
					GooglePlayGamesController.ERROR_USER_NOT_LOGGED_IN);
		}
	}
	/**
	 * Schedules the load without checking sign-in here.
	 */
	public void loadTopScores(String leaderboardId, int leaderboardCollection, int leaderboardTimeSpan, 
			int maxResults, boolean forceReload) {
		this.activity.runOnUiThread(new LoadTopScoresTask(this, leaderboardId, leaderboardTimeSpan, 
				leaderboardCollection, maxResults, forceReload));
	}
	public void loadLeaderboardScores(String leaderboardId) {
		this.activity.runOnUiThread(new LeaderboardShower(this, leaderboardId));
	}
	public void loadAchievements() {
		this.activity.runOnUiThread(new LoadAchievementsTask(this));
	}
	public void showAchievements() {
		if (this.gamesHelper != null && this.gamesHelper.isSignedIn()) {
			this.activity.runOnUiThread(new ShowAchievementsTask(this));
		}
		else {
			GooglePlayGamesController.getInstance().sendMessageO(
					GooglePlayGamesController.ERROR_USER_NOT_LOGGED_IN);
		}
	}
	/**
	 * Without an id or a helper, the score is not posted and nothing is reported to Unity.
	 */
	public void submitScore(String leaderboardId, long score) {
		if (!GpgsUtil.isEmpty(leaderboardId) && this.gamesHelper != null) {
			this.activity.runOnUiThread(new SubmitScoreTask(this, leaderboardId, score));
		}
	}
	public void unlockAchievement(String achievementId) {
		if (!GpgsUtil.isEmpty(achievementId) && this.gamesHelper != null) {
			this.activity.runOnUiThread(new UnlockAchievementTask(this, achievementId));
		}
	}
	public void incrementAchievement(String achievementId, int numSteps) {
		if (!GpgsUtil.isEmpty(achievementId) && this.gamesHelper != null) {
			this.activity.runOnUiThread(new IncrementAchievementTask(this, achievementId, numSteps));
		}
	}
	/**
	 * Both calls need a non-empty id and a live games client. Otherwise they do nothing and report
	 * nothing.
	 */
	public void joinInvitation(String invitationId) {
		if (!GpgsUtil.isEmpty(invitationId) && this.gamesHelper != null && this.gamesHelper.getGamesClient() != null) {
			this.activity.runOnUiThread(new InvitationJoiner(this, invitationId));
		}
	}
	public void declineInvitation(String invitationId) {
		if (!GpgsUtil.isEmpty(invitationId) && this.gamesHelper != null && this.gamesHelper.getGamesClient() != null) {
			this.activity.runOnUiThread(new InvitationDecliner(this, invitationId));
		}
	}
	/**
	 * Checks run in order: room id, message data, size, then client and room. Every failure before
	 * the last reports the trimmed room id with an error code.
	 */
	public void sendReliableToAll(String roomId, byte[] message) {
		if (GpgsUtil.isEmpty(roomId)) {
			this.sendMessageO1("", "INVALID_ROOM");
			return;
		}
		roomId = roomId.trim();
		if (message == null || message.length == 0) {
			this.sendMessageO1(roomId, "EMPTY_MESSAGE_DATA");
			return;
		}
		// The size limit is inclusive. A 1400-byte message is sent, and a 1401-byte message gets
		// MESSAGE_EXCEED_LIMIT.
		if (message.length > 1400) {
			this.sendMessageO1(roomId, "MESSAGE_EXCEED_LIMIT");
			return;
		}
		// When the client or room is missing, this returns without sending any message to Unity.
		if (this.gamesHelper == null || this.gamesHelper.getGamesClient() == null || this.currentRoom == null) {
			return;
		}
		this.activity.runOnUiThread(new ReliableBroadcaster(this, message, roomId));
	}
	/**
	 * The recipient is checked first, so its trimmed id is in every later error. The room id is
	 * checked but not trimmed.
	 */
	public void sendReliableToRecipient(String roomId, String recipientId, byte[] message) {
		if (GpgsUtil.isEmpty(recipientId)) {
			this.sendMessageQ1("", "INVALID_RECIPIENT");
			return;
		}
		recipientId = recipientId.trim();
		if (message == null || message.length == 0) {
			this.sendMessageQ1(recipientId, "EMPTY_MESSAGE_DATA");
			return;
		}
		if (message.length > 1400) {
			this.sendMessageQ1(recipientId, "MESSAGE_EXCEED_LIMIT");
			return;
		}
		if (GpgsUtil.isEmpty(roomId)) {
			this.sendMessageQ1(recipientId, "INVALID_ROOM");
			return;
		}
		if (this.gamesHelper == null || this.gamesHelper.getGamesClient() == null || this.currentRoom == null) {
			this.sendMessageQ1(recipientId, "INVALID_ROOM");
			return;
		}
		this.activity.runOnUiThread(new ReliableRecipientSender(this, recipientId, message, roomId));
	}
	/**
	 * Uses a smaller inclusive limit than the reliable path: 1168 bytes pass and 1169 fail.
	 */
	public void sendUnreliableToAll(String roomId, byte[] message) {
		if (GpgsUtil.isEmpty(roomId)) {
			this.sendMessageS1("", "INVALID_ROOM");
			return;
		}
		roomId = roomId.trim();
		if (message == null || message.length == 0) {
			this.sendMessageS1(roomId, "EMPTY_MESSAGE_DATA");
			return;
		}
		if (message.length > 1168) {
			this.sendMessageS1(roomId, "MESSAGE_EXCEED_LIMIT");
			return;
		}
		// Only the helper is checked here. A missing room does not stop the task from being
		// posted.
		if (this.gamesHelper == null) {
			return;
		}
		this.activity.runOnUiThread(new UnreliableBroadcaster(this, message, roomId));
	}
	/**
	 * Errors after the recipient check go through sendMessageU1, carrying the comma-joined
	 * recipient ids.
	 */
	public void sendUnreliableToRecipients(String roomId, String[] recipientsInfo, byte[] message) {
		if (recipientsInfo == null || recipientsInfo.length == 0) {
			this.sendMessageQ1("", "INVALID_RECIPIENTS");
			return;
		}
		if (message == null || message.length == 0) {
			this.sendMessageU1(recipientsInfo, "EMPTY_MESSAGE_DATA");
			return;
		}
		if (message.length > 1168) {
			this.sendMessageU1(recipientsInfo, "MESSAGE_EXCEED_LIMIT");
			return;
		}
		if (GpgsUtil.isEmpty(roomId)) {
			this.sendMessageU1(recipientsInfo, "INVALID_ROOM");
			return;
		}
		if (this.gamesHelper == null || this.currentRoom == null) {
			this.sendMessageU1(recipientsInfo, "INVALID_ROOM");
			return;
		}
		this.activity.runOnUiThread(new UnreliableRecipientsSender(this, recipientsInfo, message, roomId));
	}
	/**
	 * Reports the failure with an empty payload.
	 */
	@Override
	public void onSignInFailed() {
		Log.d(GooglePlayGamesController.LOG_TAG, "onSignInFailed called.");
		this.sendMessageB("");
	}
	public void onDisconnected() {
		
	}
	@Override
	public void onSignInSucceeded() {
		// The welcome toast is shown before onSignedIn, so it appears even while the queued
		// operations are still being sent.
		if (this.showWelcome) {
			String playerName = "";
			if (this.gamesHelper != null && this.gamesHelper.getGamesClient() != null) {
				Player player = this.gamesHelper.getGamesClient().getCurrentPlayer();
				if (player != null && player.getDisplayName() != null) {
					playerName = player.getDisplayName();
				}
			}
			String text = null;
			try {
				// A failed resource lookup is caught, and the text then falls back to the built-in
				// default.
				text = this.activity.getString(ResourceLookup.getResourceId("com.evvivan.googlegpgs.welcometext", "string"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (GpgsUtil.isEmpty(text)) {
				text = "Welcome back, $player";
			}
			// Every "$player" is replaced. With name "Ann" the default becomes "Welcome back,
			// Ann", or "Welcome back, " when no name is available.
			text = text.replace("$player", playerName);
			GpgsUtil.showToast(text, Toast.LENGTH_LONG, toastGravity, 0, 0);
		}
		this.onSignedIn();
		// Loading achievements and registering the invitation listener are queued on the UI thread
		// in that order.
		if (this.gamesHelper != null && this.gamesHelper.getGamesClient() != null) {
			this.activity.runOnUiThread(new LoadAchievementsTask(this));
			this.activity.runOnUiThread(new InvitationListenerRegistrar(this));
		}
	}
	@Override
	public void onSignOutSucceeded() {
		this.sendMessageC();
	}
	/**
	 * Returns a new callback object on each call, bound to the singleton.
	 */
	static UnityCallback getUnityCallback() {
		return new UnityCallback(GooglePlayGamesController.getInstance());
	}
	/**
	 * These hooks are called by the task and listener classes. Each one maps an outcome to a
	 * single message sender or UI action.
	 */
	void reportAchievementsError(String error) {
		this.sendMessageK(error);
	}
	void reportLeaderboardError(String error) {
		this.sendMessageM(error);
	}
	void reportTopScoresError(String error) {
		this.sendMessageJ(error);
	}
	void onLeaderboardShown() {
		this.sendMessageL();
	}
	void onAchievementsShown() {
		this.sendMessageN();
	}
	void onAutoMatchRoomCreated() {
		this.sendMessageY();
	}
	void onAutoMatchRoomFailed(String error) {
		this.sendMessageZ(error);
	}
	void onPlayersSelected(ArrayList<String> playerIds) {
		this.sendMessageA1(playerIds);
	}
	void onSelectPlayersRoomFailed(String error) {
		this.sendMessageB1(error);
	}
	/**
	 * Shows a progress dialog with the given text. An empty text shows nothing.
	 */
	void onRoomJoining(String message) {
		this.showProgressDialog(message);
	}
	void onWaitingRoomAccepted() {
		this.sendMessageM1();
	}
	void onInvitationAccepted(String id) {
		this.sendMessageX1(id);
	}
	void onInvitationDeclined(String id) {
		this.sendMessageV(id);
	}
	void onInvitationInboxClosed() {
		this.sendMessageW();
	}
	/**
	 * Reports a finished reliable broadcast with its room id.
	 */
	void onReliableBroadcastSent(String roomId) {
		this.sendMessageN1(roomId);
	}
	void onReliableMessageFailed(String recipientId, String error) {
		this.sendMessageQ1(recipientId, error);
	}
	void onUnreliableBroadcastSent(String roomId) {
		this.sendMessageR1(roomId);
	}
	/**
	 * Reports the recipients of an unreliable message as one comma-joined list.
	 */
	void onUnreliableMessageSent(String[] recipientIds) {
		this.sendMessageT1(recipientIds);
	}
	void onUnreliableMessageFailed(String[] recipientIds, String error) {
		this.sendMessageU1(recipientIds, error);
	}
	
}
