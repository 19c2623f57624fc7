/*
 * Gives the games listeners one object to report through. Each method forwards its arguments
 * unchanged to a single controller method and adds no logic of its own, so message formatting and
 * delivery live in the controller. Its only state is the controller it was built with.
 */
package com.evvivan.u3d.plugins.google.gpgs;

import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;

/**
 * What the games listeners report to: each call ends in the controller's Unity message for it.
 * Results and their errors go out in pairs (score P/Q, unlock R/S, increment T/U, achievements
 * F/K, leaderboards G/M, scores I/J); room status events follow the listener's order (C1 to L1),
 * and messages P1/Q1 (sent, failed), V1 (received), invitations W1.
 */
class UnityCallback {
	final GooglePlayGamesController controller;

	UnityCallback(GooglePlayGamesController controller) {
		this.controller = controller;
	}

	/**
	 * Score and achievement results carry the id they concern, so Unity can match a reply to its
	 * request; the error variants add the response code as text.
	 */
	void notifyScoreSubmitted(String leaderboardId) {
		controller.sendMessageP(leaderboardId);
	}

	void reportScoreSubmitError(String leaderboardId, String errorCode) {
		controller.sendMessageQ(leaderboardId, errorCode);
	}

	void notifyAchievementUnlocked(String achievementId) {
		controller.sendMessageR(achievementId);
	}

	void reportAchievementUnlockError(String achievementId, String errorCode) {
		controller.sendMessageS(achievementId, errorCode);
	}

	void notifyAchievementUpdated(String achievementId) {
		controller.sendMessageT(achievementId);
	}

	void reportAchievementUpdateError(String achievementId, String errorCode) {
		controller.sendMessageU(achievementId, errorCode);
	}

	void notifyAchievementsLoaded(String data) {
		controller.sendMessageF(data);
	}

	/**
	 * The load errors carry only the error text, no id, and go to named controller methods rather
	 * than lettered send methods.
	 */
	void reportAchievementsError(String error) {
		controller.reportAchievementsError(error);
	}

	void notifyLeaderboardsLoaded(String data) {
		controller.sendMessageG(data);
	}

	void reportLeaderboardError(String error) {
		controller.reportLeaderboardError(error);
	}

	void notifyScoresLoaded(String data) {
		controller.sendMessageI(data);
	}

	void reportTopScoresError(String error) {
		controller.reportTopScoresError(error);
	}

	/**
	 * Message results are keyed by participant id, not by room.
	 */
	void notifyMessageSent(String participantId) {
		controller.sendMessageP1(participantId);
	}

	void reportMessageSendError(String participantId, String errorCode) {
		controller.sendMessageQ1(participantId, errorCode);
	}

	/**
	 * The payload is forwarded as the String it arrives as; any encoding is done before this call
	 * or in the controller.
	 */
	void notifyMessageReceived(String senderParticipantId, String data) {
		controller.sendMessageV1(senderParticipantId, data);
	}

	/**
	 * Three fields, forwarded in this order: invitation id, inviter's display name and inviter's
	 * participant id.
	 */
	void notifyInvitationReceived(String invitationId, String inviterName, String inviterParticipantId) {
		controller.sendMessageW1(invitationId, inviterName, inviterParticipantId);
	}

	/**
	 * Room events pass the Room object itself; turning it into text is left to the controller's
	 * send method.
	 */
	void notifyConnectedToRoom(Room room) {
		controller.sendMessageC1(room);
	}

	void notifyDisconnectedFromRoom(Room room) {
		controller.sendMessageD1(room);
	}

	/**
	 * Peer events add the list of affected participant ids, forwarded as given, alongside the
	 * room.
	 */
	void notifyPeerDeclined(Room room, List<String> participantIds) {
		controller.sendMessageE1(room, participantIds);
	}

	void notifyPeerInvitedToRoom(Room room, List<String> participantIds) {
		controller.sendMessageF1(room, participantIds);
	}

	void notifyPeerJoined(Room room, List<String> participantIds) {
		controller.sendMessageG1(room, participantIds);
	}

	void notifyPeerLeft(Room room, List<String> participantIds) {
		controller.sendMessageH1(room, participantIds);
	}

	void notifyPeersConnected(Room room, List<String> participantIds) {
		controller.sendMessageI1(room, participantIds);
	}

	void notifyPeersDisconnected(Room room, List<String> participantIds) {
		controller.sendMessageJ1(room, participantIds);
	}

	void notifyRoomAutoMatching(Room room) {
		controller.sendMessageK1(room);
	}

	void notifyRoomConnecting(Room room) {
		controller.sendMessageL1(room);
	}
}
